/*
 * Describes a product discount: its type, amount, display and tooltip texts, ids, offer type,
 * percent and an optional future discount. Gson fills the private fields by name, and reads go
 * through getters, except for discountPercent, which has none. equals, the hash and toString all
 * cover every one of the nine fields.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class DiscountData {

  /**
   * equals compares Number fields with their own equals, so values of different Number classes,
   * such as Integer 10 and Double 10.0, do not match.
   */
  private Number discountType;
  private Number discountAmount;
  private DiscountText discountText;
  private DiscountText discountToolTipText;
  private Number discountId;
  private Number discountRuleId;
  private String offerType;
  private Number discountPercent;
  private FutureDiscount futureDiscount;

  public FutureDiscount getFutureDiscount() {
    return futureDiscount;
  }

  public Number getDiscountType() {
    return discountType;
  }

  public Number getDiscountAmount() {
    return discountAmount;
  }

  public DiscountText getDiscountText() {
    return discountText;
  }

  public DiscountText getDiscountToolTipText() {
    return discountToolTipText;
  }

  public Number getDiscountId() {
    return discountId;
  }

  public Number getDiscountRuleId() {
    return discountRuleId;
  }

  public String getOfferType() {
    return offerType;
  }

  /**
   * Each field is printed with its name; the nested texts and the future discount print through
   * their own toString.
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("discountType", discountType)
        .add("discountAmount", discountAmount)
        .add("discountText", discountText)
        .add("discountToolTipText", discountToolTipText)
        .add("discountId", discountId)
        .add("discountRuleId", discountRuleId)
        .add("offerType", offerType)
        .add("discountPercent", discountPercent)
        .add("futureDiscount", futureDiscount).toString();
  }

  /**
   * Exact-class check: subclasses never equal a plain DiscountData, and null or a different type
   * returns false before any field is read.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DiscountData that = (DiscountData) o;
    return Objects.equal(discountType, that.discountType) &&
        Objects.equal(discountAmount, that.discountAmount) &&
        Objects.equal(discountText, that.discountText) &&
        Objects.equal(discountToolTipText, that.discountToolTipText) &&
        Objects.equal(discountId, that.discountId) &&
        Objects.equal(discountRuleId, that.discountRuleId) &&
        Objects.equal(offerType, that.offerType) &&
        Objects.equal(discountPercent, that.discountPercent) &&
        Objects.equal(futureDiscount, that.futureDiscount);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(discountType, discountAmount, discountText, discountToolTipText,
        discountId, discountRuleId, offerType, discountPercent, futureDiscount);
  }

}
