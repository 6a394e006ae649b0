/*
 * Holds a discount's label, description, percentage and display text mapped from JSON, and
 * compares, hashes and prints instances by all four values.
 */
package com.jalrafen.retail.sdk.model.minipdp.response;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Discount implements Serializable {

  @SerializedName("label")
  public String label;
  @SerializedName("description")
  public String description;
  @SerializedName("discountPercent")
  public Integer discountPercent;
  @SerializedName("discountText")
  public String discountText;

  @Override
  public String toString() {
    // Output follows this call order, so discountText comes before discountPercent, as in
    // Discount{L, D, 10% off, 10}.
    return MoreObjects.toStringHelper(this)
        .addValue(label)
        .addValue(description)
        .addValue(discountText)
        .addValue(discountPercent)
        .toString();
  }


  @Override
  public int hashCode() {
    return Objects.hashCode(label, description, discountPercent, discountText);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (!(obj instanceof Discount)) {
      return false;
    } else {
      Discount rhs = (Discount) obj;
      return Objects.equal(label, rhs.label)
          && Objects.equal(description, rhs.description)
          && Objects.equal(discountPercent, rhs.discountPercent)
          && Objects.equal(discountText, rhs.discountText);
    }
  }
}
