/*
 * Groups eleven yes/no properties of a product read from JSON. Two instances are equal only when
 * every flag matches, and toString and hashCode walk the same eleven flags in declaration order.
 */
package com.jalrafen.retail.sdk.model.minipdp.response;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Flags implements Serializable {

  /**
   * All flags are primitive booleans, so a key missing from the JSON leaves its flag at false, and
   * a missing flag cannot be told apart from an explicit false.
   */
  @SerializedName("exchangeable")
  public boolean exchangeable;
  @SerializedName("codEnabled")
  public boolean codEnabled;
  @SerializedName("fragile")
  public boolean fragile ;
  @SerializedName("globalStore")
  public boolean globalStore;
  @SerializedName("hazmat")
  public boolean hazmat;
  @SerializedName("jewellery")
  public boolean jewellery;
  @SerializedName("large")
  public boolean large;
  @SerializedName("outOfStock")
  public boolean outOfStock;
  @SerializedName("pickupEnabled")
  public boolean pickupEnabled;
  @SerializedName("returnable")
  public boolean returnable;
  @SerializedName("tryable")
  public boolean tryable;

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(exchangeable)
        .addValue(codEnabled)
        .addValue(fragile)
        .addValue(globalStore)
        .addValue(hazmat)
        .addValue(jewellery)
        .addValue(large)
        .addValue(outOfStock)
        .addValue(pickupEnabled)
        .addValue(returnable)
        .addValue(tryable)
        .toString();
  }


  @Override
  public int hashCode() {
    // Each boolean is boxed before hashing; Boolean.hashCode gives 1231 for true and 1237 for
    // false, and these are combined the way Arrays.hashCode combines array elements.
    return Objects.hashCode(exchangeable, codEnabled, fragile, globalStore, hazmat,jewellery,large,outOfStock,pickupEnabled,returnable,tryable);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (!(obj instanceof Flags)) {
      return false;
    } else {
      Flags rhs = (Flags) obj;
      // Objects.equal boxes both primitives and calls Boolean.equals, which matches plain == on
      // the values; the && chain stops at the first flag that differs.
      return Objects.equal(exchangeable, rhs.exchangeable)
          && Objects.equal(codEnabled, rhs.codEnabled)
          && Objects.equal(fragile, rhs.fragile)
          && Objects.equal(globalStore, rhs.globalStore)
          && Objects.equal(hazmat, rhs.hazmat)
          && Objects.equal(jewellery, rhs.jewellery)
          && Objects.equal(large, rhs.large)
          && Objects.equal(outOfStock, rhs.outOfStock)
          && Objects.equal(pickupEnabled, rhs.pickupEnabled)
          && Objects.equal(returnable, rhs.returnable)
          && Objects.equal(tryable, rhs.tryable);
    }
  }
}
