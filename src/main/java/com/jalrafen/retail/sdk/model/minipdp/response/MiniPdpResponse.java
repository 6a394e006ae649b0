/*
 * Top-level result of the JSON response, wrapping a single Style under the key style; equality,
 * hash and string form all delegate to that style.
 */
package com.jalrafen.retail.sdk.model.minipdp.response;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MiniPdpResponse implements Serializable {

  @SerializedName("style")
  public Style style;

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(style)
        .toString();
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(style);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (!(obj instanceof MiniPdpResponse)) {
      return false;
    } else {
      MiniPdpResponse rhs = (MiniPdpResponse) obj;
      // Null-safe: two responses that both lack a style are equal, and otherwise Style.equals
      // decides.
      return Objects.equal(style, rhs.style);
    }
  }
}
