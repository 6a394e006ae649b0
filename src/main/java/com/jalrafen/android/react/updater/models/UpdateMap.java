/*
 * Update metadata parsed from JSON by Gson. It holds the version, bundle name, expected content
 * hash and minimum app version, with value equality and a positional string form.
 */
package com.jalrafen.android.react.updater.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class UpdateMap {
  public String version;
  public String name;
  public String hash;
  /**
   * Gson fills this field from the JSON key min_app_version, while the other fields use their own
   * names as keys.
   */
  @SerializedName("min_app_version")
  public String minAppVersion;

  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof UpdateMap)) {
      return false;
    }
    UpdateMap that = (UpdateMap) o;
    return Objects.equal(this.version, that.version) && Objects.equal(this.name, that.name) && Objects.equal(
        this.minAppVersion, that.minAppVersion) && Objects.equal(this.hash, that.hash);
  }

  /**
   * Only version, name and minAppVersion feed the hash. Objects equal under this class's equals
   * agree on those three, so they also get the same hash.
   */
  @Override public final int hashCode() {
    return Arrays.hashCode(new Object[] {
        version, name, minAppVersion
    });
  }

  /**
   * This method is not final, so subclasses such as BundlePatchMap can replace the field list.
   */
  @Override public String toString() {
    MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
    toStringHelper.addValue(this.version);
    toStringHelper.addValue(this.name);
    toStringHelper.addValue(this.minAppVersion);
    toStringHelper.addValue(this.hash);
    return toStringHelper.toString();
  }
}
