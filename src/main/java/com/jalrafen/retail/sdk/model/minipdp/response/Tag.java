/*
 * A typed label attached to a style, read from the JSON keys type and label, with equality,
 * hashing and printing over both strings.
 */
package com.jalrafen.retail.sdk.model.minipdp.response;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tag implements Serializable {

  @SerializedName("type")
  public String type;
  @SerializedName("label")
  public String label;

  @Override
  public String toString() {
    // Gives Tag{type, label}, for example Tag{NEW, Trending} for type NEW and label Trending; a
    // null part prints as null.
    return MoreObjects.toStringHelper(this)
        .addValue(type)
        .addValue(label)
        .toString();
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(type, label);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (!(obj instanceof Tag)) {
      return false;
    } else {
      Tag rhs = (Tag) obj;
      return Objects.equal(type, rhs.type)
          && Objects.equal(label, rhs.label);
    }
  }
}
