/*
 * A MediaType carrying one image URL, compared, hashed and printed by that URL alone.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class AnimatedImageDetail extends MediaType {

  public String imageURL;

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(imageURL)
        .toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (!(obj instanceof AnimatedImageDetail)) {
      return false;
    } else {
      AnimatedImageDetail rhs = (AnimatedImageDetail) obj;
      // Only imageURL counts and fields inherited from MediaType play no part, so two instances
      // with null URLs are equal.
      return Objects.equal(imageURL, rhs.imageURL);
    }
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(imageURL);
  }
}
