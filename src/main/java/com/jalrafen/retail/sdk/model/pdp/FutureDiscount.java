/*
 * Describes a discount yet to begin: the price after the discount and its start date, held as a
 * plain string.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;

public class FutureDiscount
{

  public Number mrpAfterDiscount;
  public String discountStartDate;

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("mrpAfterDiscount", mrpAfterDiscount)
        .add("discountStartDate", discountStartDate).toString();
  }

  /**
   * Equal only to another FutureDiscount of the exact same class whose price and start date both
   * match, with nulls matching nulls.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FutureDiscount that = (FutureDiscount) o;
    return Objects.equal(mrpAfterDiscount, that.mrpAfterDiscount) &&
        Objects.equal(discountStartDate, that.discountStartDate);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(mrpAfterDiscount, discountStartDate);
  }
}
