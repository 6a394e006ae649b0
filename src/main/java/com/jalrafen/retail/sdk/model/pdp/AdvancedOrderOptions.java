/*
 * Wraps an optional pre-order setting read from the preOrder JSON key; the annotation marks a null
 * value as allowed.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import javax.annotation.Nullable;

public class AdvancedOrderOptions implements Serializable {

  @SerializedName("preOrder")
  @Nullable
  public PreOrder preOrder;

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .addValue(preOrder)
        .toString();
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(preOrder);
  }

  /**
   * Two instances are equal when their preOrder values are equal or both null; null or any other
   * type gives false.
   */
  @Override
  public boolean equals(Object obj) {
    boolean isEqual = false;

    if (obj != null && obj instanceof AdvancedOrderOptions) {
      AdvancedOrderOptions advancedOrderOptions = (AdvancedOrderOptions) obj;

      isEqual = Objects.equal(preOrder, advancedOrderOptions.preOrder);
    }

    return isEqual;
  }
}
