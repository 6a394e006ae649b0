/*
 * Holds a user's city, state and country, bound by annotation to JSON keys of the same names; city
 * and state have getters, while country is used only by toString, equals and hashCode.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class UserLocation {
  @SerializedName("city")
  private String city;
  @SerializedName("country")
  private String country;
  @SerializedName("state")
  private String state;

  public String getUserCity() {
    return city;
  }

  public String getUserState() {
    return state;
  }


  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .addValue(city)
        .addValue(state)
        .addValue(country)
        .toString();
  }

  /**
   * Two locations are equal when all three fields match, with a null matching only a null, which
   * keeps equals consistent with the three fields hashed below.
   */
  @Override
  public boolean equals(Object obj) {
    boolean isEqual = false;

    if (obj != null && obj instanceof UserLocation) {
      UserLocation usrLocation = (UserLocation) obj;

      if (Objects.equal(state, usrLocation.state) && Objects.equal(city, usrLocation.city)
          && Objects.equal(country, usrLocation.country)) {
        isEqual = true;
      }
    }
    return isEqual;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(country, state, city);
  }

}
