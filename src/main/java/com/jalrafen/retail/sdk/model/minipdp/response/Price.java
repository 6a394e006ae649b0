/*
 * Holds a product's mrp and discounted amounts as doubles, together with an optional Discount, and
 * compares, hashes and prints instances by all three.
 */
package com.jalrafen.retail.sdk.model.minipdp.response;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Price implements Serializable {

  /**
   * Primitive doubles default to 0.0, so an amount the JSON omits reads the same as an explicit
   * 0.0.
   */
  @SerializedName("mrp")
  public double mrp;
  @SerializedName("discount")
  public Discount discount;
  @SerializedName("discounted")
  public double discounted;

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(mrp)
        .addValue(discount)
        .addValue(discounted)
        .toString();
  }


  @Override
  public int hashCode() {
    return Objects.hashCode(mrp, discount, discounted);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (!(obj instanceof Price)) {
      return false;
    } else {
      Price rhs = (Price) obj;
      // The doubles are boxed and compared with Double.equals, which goes by bit pattern: NaN
      // equals NaN, while 0.0 and -0.0 are unequal.
      return Objects.equal(mrp, rhs.mrp)
          && Objects.equal(discount, rhs.discount)
          && Objects.equal(discounted, rhs.discounted);
    }
  }
}
