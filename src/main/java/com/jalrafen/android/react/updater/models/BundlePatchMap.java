/*
 * Server response for a bundle patch. It adds the base64-encoded binary diff to the version, name
 * and hash fields it inherits.
 */
package com.jalrafen.android.react.updater.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class BundlePatchMap extends UpdateMap {
  public String diff;

  @Override public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof, unlike a getClass check, also accepts subclasses. Unlike the parent's equals,
    // this one compares diff and leaves out minAppVersion.
    if (!(o instanceof BundlePatchMap)) {
      return false;
    }
    BundlePatchMap that = (BundlePatchMap) o;
    return Objects.equal(this.version, that.version) && Objects.equal(this.name, that.name) && Objects.equal(
        this.diff, that.diff) && Objects.equal(this.hash, that.hash);
  }

  /**
   * The hash is listed before the diff, and minAppVersion is left out of the string form.
   */
  @Override public final String toString() {
    MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
    toStringHelper.addValue(this.version);
    toStringHelper.addValue(this.name);
    toStringHelper.addValue(this.hash);
    toStringHelper.addValue(this.diff);
    return toStringHelper.toString();
  }
}
