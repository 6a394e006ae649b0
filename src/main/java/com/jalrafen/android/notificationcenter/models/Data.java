/*
 * Models a response body with a list of notification wrappers, a success flag and an Actions
 * object, each read by Gson from the JSON key on its annotation. Equality, hash and toString cover
 * all three fields.
 */
package com.jalrafen.android.notificationcenter.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Data {

  /**
   * Starts as an empty list; list equality is element by element and in order, so the same
   * wrappers in a different order make two Data unequal.
   */
  @SerializedName("notifications")
  public ArrayList<NotificationWrapper> notificationWrapperArrayList = new ArrayList<NotificationWrapper>();
  @SerializedName("success")
  public Boolean success;
  /**
   * The JSON key is the singular "action", though the field is named actions.
   */
  @SerializedName("action")
  public Actions actions;

  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      return true;

    if (!(obj instanceof Data))
      return false;

    Data objInstance = (Data) obj;

    return (Objects.equal(notificationWrapperArrayList, objInstance.notificationWrapperArrayList)
        && Objects.equal(success, objInstance.success)
        && Objects.equal(actions, objInstance.actions));
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(notificationWrapperArrayList, success, actions);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(notificationWrapperArrayList)
        .addValue(success)
        .addValue(actions)
        .toString();
  }
}
