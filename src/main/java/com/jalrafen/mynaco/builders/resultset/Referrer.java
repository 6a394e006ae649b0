/*
 * Records where the user came from: the previous screen, the widget and sub-widget touched on it,
 * the entities they showed, and hashes of the current and previous screens. Every field is a
 * String, so positions and depths travel as JSON text; a scroll depth of 50, for example, is sent
 * as "50". The copy constructor lets a holder such as Screen keep an instance of its own, and
 * equality, hash and string form work field by field over one shared set of fields.
 */
package com.jalrafen.mynaco.builders.resultset;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Mynaco referrer payload model
 */
public class Referrer implements Serializable {

  @SerializedName("label") public String label;
  /**
   * The prev_screen_ fields describe the earlier screen by type, name, URL, scroll and load depth,
   * and the entity it showed.
   */
  @SerializedName("prev_screen_type") public String screenType;
  @SerializedName("prev_screen_name") public String screenName;
  @SerializedName("prev_screen_url") public String screenUrl;
  /**
   * Depths are text, not numbers, so nothing here checks their range or format; any string a
   * caller passes is sent as is.
   */
  @SerializedName("prev_screen_scroll_depth") public String screenScrollDepth;
  @SerializedName("prev_screen_load_depth") public String screenLoadDepth;
  @SerializedName("prev_screen_entity_type") public String screenEntityType;
  @SerializedName("prev_screen_entity_id") public String screenEntityId;
  @SerializedName("prev_screen_entity_name") public String screenEntityName;
  /**
   * Widget fields place the touched widget on that screen, with vertical and horizontal positions
   * kept as separate text values.
   */
  @SerializedName("prev_widget_type") public String widgetType;
  @SerializedName("prev_widget_name") public String widgetName;
  @SerializedName("prev_widget_v_position") public String widgetVerticalPosition;
  @SerializedName("prev_widget_h_position") public String widgetHorizontalPosition;
  /**
   * Sub-widget fields repeat the widget pattern one level down, with their own entity type, id and
   * name.
   */
  @SerializedName("prev_sub_widget_type") public String subWidgetType;
  @SerializedName("prev_sub_widget_name") public String subWidgetName;
  @SerializedName("prev_sub_widget_v_position") public String subWidgetVerticalPosition;
  @SerializedName("prev_sub_widget_h_position") public String subWidgetHorizontalPosition;
  @SerializedName("prev_sub_widget_entity_type") public String subWidgetEntityType;
  @SerializedName("prev_sub_widget_entity_id") public String subWidgetEntityId;
  @SerializedName("prev_sub_widget_entity_name") public String subWidgetEntityName;
  /**
   * The entity of the widget itself is kept apart from the sub-widget entity, so both can be sent
   * in one event.
   */
  @SerializedName("prev_widget_entity_type") public String widgetEntityType;
  @SerializedName("prev_widget_entity_id") public String widgetEntityId;
  @SerializedName("prev_widget_entity_name") public String widgetEntityName;

  /**
   * These two hashes carry no prev_ prefix in JSON, unlike the screen, widget and sub-widget
   * fields.
   */
  @SerializedName("current_screen_hash") public String currentScreenHash;
  @SerializedName("previous_screen_hash") public String previousScreenHash;
  /**
   * Builds a copy by assigning field by field; the source must be non-null, since its fields are
   * read directly. Because strings are immutable, a later change to a field of either referrer
   * never shows in the other.
   */
  public Referrer(Referrer referrer) {
    screenType = referrer.screenType;
    screenName = referrer.screenName;
    screenUrl = referrer.screenUrl;
    screenScrollDepth = referrer.screenScrollDepth;
    screenLoadDepth = referrer.screenLoadDepth;
    screenEntityType = referrer.screenEntityType;
    screenEntityId = referrer.screenEntityId;
    screenEntityName = referrer.screenEntityName;
    widgetType = referrer.widgetType;
    widgetName = referrer.widgetName;
    widgetVerticalPosition = referrer.widgetVerticalPosition;
    widgetHorizontalPosition = referrer.widgetHorizontalPosition;
    subWidgetType = referrer.subWidgetType;
    subWidgetName = referrer.subWidgetName;
    subWidgetVerticalPosition = referrer.subWidgetVerticalPosition;
    subWidgetHorizontalPosition = referrer.subWidgetHorizontalPosition;
    subWidgetEntityType = referrer.subWidgetEntityType;
    subWidgetEntityId = referrer.subWidgetEntityId;
    subWidgetEntityName = referrer.subWidgetEntityName;
    currentScreenHash = referrer.currentScreenHash;
    previousScreenHash = referrer.previousScreenHash;
    widgetEntityType = referrer.widgetEntityType;
    widgetEntityId = referrer.widgetEntityId;
    widgetEntityName = referrer.widgetEntityName;
  }

  /**
   * Leaves every field null; Screen uses this to give each new screen an empty referrer.
   */
  public Referrer() {}

  /**
   * The exact class check makes a subclass instance unequal to a plain referrer; Objects.equal
   * treats null on both sides as a match, so two freshly built referrers are equal.
   */
  @Override public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // The && chain checks the fields in turn and stops at the first mismatch, so the later
    // comparisons run only when every earlier one matched.
    final Referrer referrer = (Referrer) o;
    return Objects.equal(screenType, referrer.screenType) &&
        Objects.equal(screenName, referrer.screenName) &&
        Objects.equal(screenUrl, referrer.screenUrl) &&
        Objects.equal(screenScrollDepth, referrer.screenScrollDepth) &&
        Objects.equal(screenLoadDepth, referrer.screenLoadDepth) &&
        Objects.equal(screenEntityType, referrer.screenEntityType) &&
        Objects.equal(screenEntityId, referrer.screenEntityId) &&
        Objects.equal(screenEntityName, referrer.screenEntityName) &&
        Objects.equal(widgetType, referrer.widgetType) &&
        Objects.equal(widgetName, referrer.widgetName) &&
        Objects.equal(widgetVerticalPosition, referrer.widgetVerticalPosition) &&
        Objects.equal(widgetHorizontalPosition, referrer.widgetHorizontalPosition) &&
        Objects.equal(subWidgetType, referrer.subWidgetType) &&
        Objects.equal(subWidgetName, referrer.subWidgetName) &&
        Objects.equal(subWidgetVerticalPosition, referrer.subWidgetVerticalPosition) &&
        Objects.equal(subWidgetHorizontalPosition, referrer.subWidgetHorizontalPosition) &&
        Objects.equal(subWidgetEntityType, referrer.subWidgetEntityType) &&
        Objects.equal(subWidgetEntityId, referrer.subWidgetEntityId) &&
        Objects.equal(subWidgetEntityName, referrer.subWidgetEntityName) &&
        Objects.equal(currentScreenHash, referrer.currentScreenHash) &&
        Objects.equal(previousScreenHash, referrer.previousScreenHash) &&
        Objects.equal(widgetEntityType, referrer.widgetEntityType) &&
        Objects.equal(widgetEntityId, referrer.widgetEntityId) &&
        Objects.equal(widgetEntityName, referrer.widgetEntityName);
  }

  /**
   * Hashes the same fields that equals compares, so referrers that are equal also hash alike when
   * used as keys.
   */
  @Override public int hashCode() {
    return Objects.hashCode(
        screenType,
        screenName,
        screenUrl,
        screenScrollDepth,
        screenLoadDepth,
        screenEntityType,
        screenEntityId,
        screenEntityName,
        widgetType,
        widgetName,
        widgetVerticalPosition,
        widgetHorizontalPosition,
        subWidgetType,
        subWidgetName,
        subWidgetVerticalPosition,
        subWidgetHorizontalPosition,
        subWidgetEntityType,
        subWidgetEntityId,
        subWidgetEntityName,
        currentScreenHash,
        previousScreenHash,
        widgetEntityType,
        widgetEntityId,
        widgetEntityName
    );
  }

  /**
   * Each value is labelled with its field name; the widget entity fields come last, in id, name,
   * type order.
   */
  @Override public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("screenType", screenType)
        .add("screenName", screenName)
        .add("screenUrl", screenUrl)
        .add("screenScrollDepth", screenScrollDepth)
        .add("screenLoadDepth", screenLoadDepth)
        .add("screenEntityType", screenEntityType)
        .add("screenEntityId", screenEntityId)
        .add("screenEntityName", screenEntityName)
        .add("widgetType", widgetType)
        .add("widgetName", widgetName)
        .add("widgetVerticalPosition", widgetVerticalPosition)
        .add("widgetHorizontalPosition", widgetHorizontalPosition)
        .add("subWidgetType", subWidgetType)
        .add("subWidgetName", subWidgetName)
        .add("subWidgetVerticalPosition", subWidgetVerticalPosition)
        .add("subWidgetHorizontalPosition", subWidgetHorizontalPosition)
        .add("subWidgetEntityType", subWidgetEntityType)
        .add("subWidgetEntityId", subWidgetEntityId)
        .add("subWidgetEntityName", subWidgetEntityName)
        .add("currentScreenHash", currentScreenHash)
        .add("previousScreenHash", previousScreenHash)
        .add("widgetEntityId", widgetEntityId)
        .add("widgetEntityName", widgetEntityName)
        .add("widgetEntityType", widgetEntityType)
        .toString();
  }
}
