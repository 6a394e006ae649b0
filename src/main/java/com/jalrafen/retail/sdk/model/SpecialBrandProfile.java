/*
 * Links a uidx to a public profile id as a serializable value that is compared and hashed on both
 * fields together.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;

import java.io.Serializable;

public class SpecialBrandProfile implements Serializable {

  public String uidx;
  public String publicProfileId;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SpecialBrandProfile that = (SpecialBrandProfile) o;
    // Both fields must match, each checked null-safe, so two profiles with both fields null are
    // equal.
    return Objects.equal(uidx, that.uidx) &&
      Objects.equal(publicProfileId, that.publicProfileId);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(uidx, publicProfileId);
  }
}
