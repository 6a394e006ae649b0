/*
 * Holds the albums list that Gson reads and bases the string form, hash and equality on that list
 * alone, so two instances with equal album lists are equal.
 */
package com.jalrafen.retail.sdk.model.minipdp.response;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson-bound media of a style: its albums of images.
 */
public class Media implements Serializable {

  @SerializedName("albums")
  public List<Album> albums;

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(albums)
        .toString();
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(albums);
  }

  @Override
  public boolean equals(Object obj) {
    // Null and objects of other types are unequal; Objects.equal treats two null album lists as
    // equal.
    if (!(obj instanceof Media)) {
      return false;
    }
    return Objects.equal(albums, ((Media) obj).albums);
  }
}
