/*
 * Holds an album decoded from JSON: a name plus its list of images. Equality, hashing and the
 * compact string form are all built from both fields.
 */
package com.jalrafen.retail.sdk.model.minipdp.response;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Album implements Serializable {

  @SerializedName("name")
  public String name;
  @SerializedName("images")
  public List<Image> images;

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(name)
        .addValue(images)
        .toString();
  }


  @Override
  public int hashCode() {
    return Objects.hashCode(name, images);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (!(obj instanceof Album)) {
      return false;
    } else {
      // The image lists are compared element by element, in order, using Image.equals, so the same
      // images in a different order make two albums unequal.
      Album rhs = (Album) obj;
      return Objects.equal(name, rhs.name)
          && Objects.equal(images, rhs.images);
    }
  }
}
