/*
 * Describes a collection by its owner user id, collection id, name, tags and access, all as public
 * fields. equals requires the exact same class, so a subclass instance never equals a plain one,
 * and it compares tags as ordered lists.
 */
package com.jalrafen.retail.sdk.model.collections;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.ArrayList;

public class CollectionCreate {
  public ArrayList<String> tags;
  public String access;
  public String userID; //user id
  public String listID; //collection id
  public String name;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CollectionCreate that = (CollectionCreate) o;
    return Objects.equal(userID, that.userID) &&
        Objects.equal(listID, that.listID) &&
        Objects.equal(name, that.name) &&
        Objects.equal(tags, that.tags) &&
        Objects.equal(access, that.access);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(userID, listID, name, tags, access);
  }

  /**
   * Each value is labelled with its field name, and null fields still appear, printed as null.
   */
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("userID", userID)
        .add("listID", listID)
        .add("name", name)
        .add("tags", tags)
        .add("access", access)
        .toString();
  }
}
