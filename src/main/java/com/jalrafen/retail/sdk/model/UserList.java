/*
 * Holds one page of users together with its total and page counts and an offset string for
 * fetching the next page; Gson binds totalCount and count to those JSON keys by annotation, and
 * nextOffset by its field name.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserList implements Serializable {
  @SerializedName("totalCount")
  private Number totalCount;

  @SerializedName("count")
  private Number count;


  private String nextOffset;

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .addValue(users)
        .toString();
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(users);
  }

  private List<User> users;

  public Number getTotalCount() {
    return totalCount;
  }

  public void setTotalCount(Number totalCount) {
    this.totalCount = totalCount;
  }

  public Number getCount() {
    return count;
  }

  public List<User> getUsers() {
    return users;
  }

  public String getNextOffset() {
    return nextOffset;
  }

  public void setNextOffset(String nextOffset) {
    this.nextOffset = nextOffset;
  }

  /**
   * Equality and hash use only the user list, so two pages with the same users but different
   * counts or offsets compare equal and hash alike.
   */
  @Override
  public boolean equals(Object obj) {
    boolean isEqual = false;

    if (obj != null && obj instanceof UserList) {
      UserList other = (UserList) obj;

      isEqual = Objects.equal(users, other.getUsers());
    }

    return isEqual;
  }
}
