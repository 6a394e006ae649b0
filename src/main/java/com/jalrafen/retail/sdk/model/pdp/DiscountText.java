/*
 * A discount's display text with its type, a params object and a free-item flag; only the text and
 * params have getters.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;

public class DiscountText {

  private String text;
  private String discountType;
  private Params params;
  private Boolean hasFreeItem;

  public String getText() {
    return text;
  }

  public Params getParams() {
    return params;
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .addValue(text)
        .addValue(discountType)
        .addValue(params)
        .addValue(hasFreeItem)
        .toString();
  }

  /**
   * All four fields decide equality; they are compared in a different order than they are hashed,
   * but it is the same set, so equal objects hash alike.
   */
  @Override
  public boolean equals(Object obj) {
    boolean isEqual = false;

    if (obj != null && obj instanceof DiscountText) {
      DiscountText other = (DiscountText) obj;

      if (Objects.equal(text, other.text) && Objects.equal(discountType, other.discountType)
          && Objects.equal(hasFreeItem, other.hasFreeItem) && Objects.equal(params, other.params)) {
        isEqual = true;
      }
    }
    return isEqual;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(text, discountType, params, hasFreeItem);
  }

}
