/*
 * Wraps a single phone number string with value equality, so lists of phones compare by the
 * numbers they hold.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;

import java.io.Serializable;

public class Phone implements Serializable {
  public String number;

  /**
   * Stores the number exactly as given, null included. Because comparison uses String.equals, the
   * same number written with different spacing gives two unequal phones.
   */
  public Phone(String number) {
    this.number = number;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Phone phone = (Phone) o;
    return Objects.equal(number, phone.number);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(number);
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this).add("number", number).toString();
  }
}
