/*
 * Value object for install attribution that never holds null strings and compares by all four
 * fields.
 */
package com.jalrafen.android.analytics;

import com.google.common.base.Objects;

public class InstallTrackData {
  public String attribution;
  public String advertiserId;
  public int advertiserTrackingEnabled;
  public int applicationTrackingEnabled;

  /**
   * A null attribution or advertiser id becomes "", and both tracking flags start at 1, so objects
   * built from null and from "" are equal.
   */
  public InstallTrackData(final String attribution, final String advertiserId) {
    this.attribution = attribution == null ? "" : attribution;
    this.advertiserId = advertiserId == null ? "" : advertiserId;
    this.advertiserTrackingEnabled = 1;
    this.applicationTrackingEnabled = 1;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact-class check means a subclass instance never equals a plain one, even with the same
    // fields.
    if (o == null || getClass() != o.getClass()) return false;
    InstallTrackData that = (InstallTrackData) o;
    return advertiserTrackingEnabled == that.advertiserTrackingEnabled &&
        applicationTrackingEnabled == that.applicationTrackingEnabled &&
        Objects.equal(attribution, that.attribution) &&
        Objects.equal(advertiserId, that.advertiserId);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, so equal objects share a hash code.
    return Objects.hashCode(attribution, advertiserId, advertiserTrackingEnabled, applicationTrackingEnabled);
  }

  @Override
  public String toString() {
    return "InstallTrackData{" +
        "attribution='" + attribution + '\'' +
        ", advertiserId='" + advertiserId + '\'' +
        ", advertiserTrackingEnabled=" + advertiserTrackingEnabled +
        ", applicationTrackingEnabled=" + applicationTrackingEnabled +
        '}';
  }
}
