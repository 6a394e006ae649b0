/*
 * Maps two serviceability blocks from JSON, one under pdp and one under serviceability_check. Each
 * block holds an availability flag, a title and a list of sub-options. Both the outer and the
 * nested class define value equality, hash and text form over all their fields.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServiceabilityOptions implements Serializable {

  @SerializedName("pdp")
  public ServiceabilityOption onPdp;

  @SerializedName("serviceability_check")
  public ServiceabilityOption onPincodeCheckPopup;

  /**
   * A non-static inner class, so each instance holds a reference to an enclosing
   * ServiceabilityOptions object.
   */
  public class ServiceabilityOption implements Serializable {
    /**
     * A primitive boolean, so a missing available key leaves it false, not null.
     */
    @SerializedName("available")
    public boolean isAvailable;

    public String title;

    @SerializedName("sub_options")
    public List<String> subOptions;

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      ServiceabilityOption that = (ServiceabilityOption) o;

      // Objects.equal boxes isAvailable and compares it by value. subOptions is compared element
      // by element in order, and null matches only null.
      return Objects.equal(isAvailable, that.isAvailable) &&
          Objects.equal(title, that.title) &&
          Objects.equal(subOptions, that.subOptions);
    }

    @Override
    public int hashCode() {
      return Objects.hashCode(title, subOptions, isAvailable);
    }

    @Override
    public String toString() {
      return Objects.toStringHelper(this)
          .add("title", title)
          .add("subOptions", subOptions)
          .add("isAvailable", isAvailable)
          .toString();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ServiceabilityOptions that = (ServiceabilityOptions) o;

    // Each block is compared through the nested class's equals, so two options objects are equal
    // only when both their pdp blocks and their check blocks match field for field.
    return Objects.equal(onPdp, that.onPdp) &&
        Objects.equal(onPincodeCheckPopup, that.onPincodeCheckPopup);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(onPdp, onPincodeCheckPopup);
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("onPdp", onPdp)
        .add("onPincodeCheckPopup", onPincodeCheckPopup)
        .toString();
  }
}
