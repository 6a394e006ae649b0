/*
 * Holds response metadata from the JSON keys "status" and "xid": a boxed integer status and a
 * string id, with null-safe value equality and hash over both.
 */
package com.jalrafen.android.notificationcenter.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

public class Meta {

  @SerializedName("status")
  public Integer status;
  @SerializedName("xid")
  public String xid;

  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      return true;

    if (!(obj instanceof Meta))
      return false;

    Meta objInstance = (Meta) obj;

    return (Objects.equal(status, objInstance.status)
        && Objects.equal(xid, objInstance.xid));
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(status, xid);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(status)
        .addValue(xid)
        .toString();
  }
}
