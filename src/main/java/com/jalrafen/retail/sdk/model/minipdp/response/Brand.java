/*
 * Carries a brand's name as read from the JSON key name; equality, hash and string form all depend
 * on that one field.
 */
package com.jalrafen.retail.sdk.model.minipdp.response;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Brand implements Serializable {

  @SerializedName("name")
  public String name;

  @Override
  public String toString() {
    // Prints as Brand{value}, for example Brand{Foo} for name "Foo", and Brand{null} when no name
    // was set.
    return MoreObjects.toStringHelper(this)
        .addValue(name)
        .toString();
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(name);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (!(obj instanceof Brand)) {
      return false;
    } else {
      Brand rhs = (Brand) obj;
      return Objects.equal(name, rhs.name);
    }
  }
}
