/*
 * Holds one contact's names, type, image URI and phone numbers as a serializable record, and bases
 * its equality, hash and identity on the phones alone.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactEntryList implements Serializable {
  public String firstName;
  public String lastName;
  public String type;
  public String imageUri;
  public List<Phone> phones = new ArrayList<>();

  @Override
  public int hashCode() {
    return Objects.hashCode(phones);
  }

  /**
   * Two entries with equal phones lists, meaning the same numbers in the same order, are equal
   * even when names, type or imageUri differ, which keeps equals in step with hashCode.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof ContactEntryList)) {
      return false;
    }
    ContactEntryList entryList = (ContactEntryList) obj;
    return Objects.equal(phones, entryList.phones);
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this).addValue(firstName).addValue(lastName).addValue(phones).toString();
  }
}
