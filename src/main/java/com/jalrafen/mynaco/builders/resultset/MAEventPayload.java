/*
 * Groups what an event acted on: the screen, widget and widget items, user data, one data set, and
 * two blocks of custom data, each serialized under the key in its annotation. Nothing is filled
 * here, so every field stays null until a caller sets it.
 */
package com.jalrafen.mynaco.builders.resultset;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * Mynaco payload model
 */
public class MAEventPayload implements Serializable {

  @SerializedName("action_on_entity") public String actionOnEntity;
  @SerializedName("screen") public Screen screen;
  @SerializedName("widget") public Widget widget;
  /**
   * Widget items use the same Widget type as the widget itself, under a separate key.
   */
  @SerializedName("widget_items") public Widget widgetItems;
  @SerializedName("user_data") public Map<String, Object> userData;
  @SerializedName("data_set") public SingleDataSet dataSet;
  @SerializedName("custom") public CustomData customData;
  @SerializedName("mapping") public CustomData mappingData;

  /**
   * Custom and mapping data are labelled by their JSON keys rather than their field names.
   */
  @Override public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("actionOnEntity", actionOnEntity)
        .add("screen", screen)
        .add("widget", widget)
        .add("widgetItems", widgetItems)
        .add("userData", userData)
        .add("dataSet", dataSet)
        .add("custom", customData)
        .add("mapping", mappingData)
        .toString();
  }

  /**
   * The exact class check means an instance of a subclass never equals a plain payload;
   * Objects.equal treats two null fields as a match.
   */
  @Override public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final MAEventPayload that = (MAEventPayload) o;
    return Objects.equal(actionOnEntity, that.actionOnEntity) &&
        Objects.equal(screen, that.screen) &&
        Objects.equal(widget, that.widget) &&
        Objects.equal(widgetItems, that.widgetItems) &&
        Objects.equal(userData, that.userData) &&
        Objects.equal(dataSet, that.dataSet) &&
        Objects.equal(customData, that.customData) &&
        Objects.equal(mappingData, that.mappingData);
  }

  @Override public int hashCode() {
    return Objects.hashCode(
        actionOnEntity,
        screen,
        widget,
        widgetItems,
        userData,
        dataSet,
        customData,
        mappingData
    );
  }
}
