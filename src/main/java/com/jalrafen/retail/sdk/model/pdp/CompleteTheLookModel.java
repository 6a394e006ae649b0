/*
 * Holds the image list produced by CompleteTheLookDeserializer, which puts at most one ImageDetail
 * into lookGoodAlbum.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.List;

public class CompleteTheLookModel implements Serializable {
  public List<ImageDetail> lookGoodAlbum;

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .addValue(lookGoodAlbum)
        .toString();
  }

  /**
   * Equality and hash rest on lookGoodAlbum alone, so a null list equals only another null list.
   */
  @Override
  public boolean equals(Object obj) {
    boolean isEqual = false;

    if (obj != null && obj instanceof CompleteTheLookModel) {
      CompleteTheLookModel other = (CompleteTheLookModel) obj;

      isEqual = Objects.equal(lookGoodAlbum, other.lookGoodAlbum);
    }

    return isEqual;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(lookGoodAlbum);
  }

}
