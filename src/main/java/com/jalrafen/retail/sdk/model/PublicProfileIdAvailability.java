/*
 * Records whether a public profile id is available for an app. Equality is written by hand with
 * null checks, and the hash uses the 31-multiplier scheme.
 */
package com.jalrafen.retail.sdk.model;

public class PublicProfileIdAvailability {

  public String appName;
  public String publicProfileId;
  public Boolean available;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PublicProfileIdAvailability that = (PublicProfileIdAvailability) o;

    if (appName != null ? !appName.equals(that.appName) : that.appName != null) return false;
    if (publicProfileId != null ? !publicProfileId.equals(that.publicProfileId) : that.publicProfileId != null)
      return false;
    // The double negation yields true only when available matches, meaning both are null or both
    // hold the same Boolean value.
    return !(available != null ? !available.equals(that.available) : that.available != null);
  }

  @Override
  public int hashCode() {
    int result = appName != null ? appName.hashCode() : 0;
    // Each step multiplies the running result by 31 and adds the next field's hash, counting null
    // as 0. With all three fields null, the result is 0.
    result = 31 * result + (publicProfileId != null ? publicProfileId.hashCode() : 0);
    result = 31 * result + (available != null ? available.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PublicProfileIdAvailability{" +
      "appName='" + appName + '\'' +
      ", publicProfileId='" + publicProfileId + '\'' +
      ", available=" + available +
      '}';
  }
}
