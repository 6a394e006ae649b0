/*
 * Groups the three display cards of an article under an id, read from the JSON keys core, social
 * and explore; the explore card lands in the field named xplore.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.retail.sdk.model.PDPCoreCard;

public class ArticleDisplayAttr {

  public Integer id;
  @SerializedName("core")
  public PDPCoreCard core;
  @SerializedName("social")
  public PDPSocialCard social;
  @SerializedName("explore")
  public PDPXploreCard xplore;

  @Override
  public String toString() {

    return Objects
        .toStringHelper(this)
        .add("id", id)
        .add("core", core)
        .add("social", social)
        .add("xplore", xplore)
        .toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass comparison means only exact ArticleDisplayAttr instances can be equal; null or
    // any subclass returns false.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ArticleDisplayAttr that = (ArticleDisplayAttr) o;
    return Objects.equal(id, that.id) &&
        Objects.equal(core, that.core) &&
        Objects.equal(social, that.social) &&
        Objects.equal(xplore, that.xplore);
  }

  /**
   * The hash covers the same four fields as equals.
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(id, core, social, xplore);
  }

}
