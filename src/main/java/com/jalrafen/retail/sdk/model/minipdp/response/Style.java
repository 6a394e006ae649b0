/*
 * Gathers one style's id, name, price, media, flags, tags, sizes and brand from JSON into nested
 * objects. A style is compared, hashed and printed through those objects' own equals, hashCode and
 * toString.
 */
package com.jalrafen.retail.sdk.model.minipdp.response;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Style implements Serializable {

  @SerializedName("id")
  public Integer id;
  @SerializedName("name")
  public String name;
  @SerializedName("price")
  public Price price;
  @SerializedName("media")
  public Media media;
  @SerializedName("flags")
  public Flags flags;
  @SerializedName("tags")
  public List<Tag> tags;
  /**
   * Elements are typed as plain Object, so Gson builds generic values matching the JSON. This
   * field is not part of toString, hashCode or equals, so two styles differing only in sizes are
   * equal.
   */
  @SerializedName("sizes")
  public List<Object> sizes;
  @SerializedName("brand")
  public Brand brand;

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(id)
        .addValue(name)
        .addValue(price)
        .addValue(media)
        .addValue(flags)
        .addValue(tags)
        .addValue(brand)
        .toString();
  }


  @Override
  public int hashCode() {
    return Objects.hashCode(id, name, price, media,flags,tags,brand);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (!(obj instanceof Style)) {
      return false;
    } else {
      Style rhs = (Style) obj;
      // Tag lists are compared in order through Tag.equals, and the chain stops at the first field
      // that differs.
      return Objects.equal(id, rhs.id)
          && Objects.equal(name, rhs.name)
          && Objects.equal(price, rhs.price)
          && Objects.equal(media, rhs.media)
          && Objects.equal(flags, rhs.flags)
          && Objects.equal(tags, rhs.tags)
          && Objects.equal(brand, rhs.brand);
    }
  }
}
