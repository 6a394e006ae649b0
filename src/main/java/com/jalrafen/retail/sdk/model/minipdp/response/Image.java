/*
 * Describes one image by its plain and secure source addresses as a media item extending
 * MediaType, and bases equality, hashing and printing on just those two strings.
 */
package com.jalrafen.retail.sdk.model.minipdp.response;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.retail.sdk.model.pdp.MediaType;

import java.io.Serializable;

public class Image extends MediaType implements Serializable {

  @SerializedName("src")
  public String src;
  @SerializedName("secureSrc")
  public String secureSrc;

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(src)
        .addValue(secureSrc)
        .toString();
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(src, secureSrc);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (!(obj instanceof Image)) {
      return false;
    } else {
      Image rhs = (Image) obj;
      // Nothing inherited from MediaType is compared here, so two images with the same src and
      // secureSrc are equal whatever else they carry.
      return Objects.equal(secureSrc, rhs.secureSrc)
          && Objects.equal(src, rhs.src);
    }
  }
}
