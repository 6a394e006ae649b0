/*
 * Describes the screen an event happened on: its name, type, URL and variant, the referrer that
 * led there, and one data set for the entity shown. New screens start with variant "native" and an
 * empty referrer and data set, while copies get their own referrer and data set, so edits to a
 * copy do not reach the source.
 */
package com.jalrafen.mynaco.builders.resultset;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Mynaco screen payload model
 */
public class Screen implements Serializable {

  @SerializedName("name") public String screenName;
  @SerializedName("type") public String screenType;
  @SerializedName("url") public String url;

  @SerializedName("variant") public String variant =  "native";
  @SerializedName("referer") public Referrer screenReferrer = new Referrer();
  @SerializedName("data_set") public SingleDataSet dataSet = new SingleDataSet();

  public Screen(Screen screen) {
    screenName = screen.screenName;
    screenType = screen.screenType;
    url = screen.url;
    // Nested objects are copied through their own copy constructors, and a null in the source
    // stays null in the copy.
    screenReferrer = screen.screenReferrer != null ?new Referrer(screen.screenReferrer) : null;
    dataSet = screen.dataSet != null? new SingleDataSet(screen.dataSet) : null;
    variant = screen.variant;
  }

  public Screen() {
  }

  public Screen(String screenType, String screenName) {
    this.screenType = screenType;
    this.screenName = screenName;
    this.url = null;
  }

  /**
   * Runs the two-argument constructor first, then replaces the default "native" variant with the
   * given one, which may be null.
   */
  public Screen(String screenType, String screenName, String variant) {
    this(screenType, screenName);
    this.variant = variant;
  }

  /** One attribute of the screen's entity (the PDP puts the chosen SKU here). */
  public void addDataSetEntityAttribute(String key, Object value) {
    // The map is created on first use because the three-argument SingleDataSet constructor leaves
    // it null; dataSet itself must be non-null here, and a copy of a screen whose data set is null
    // has none.
    if (dataSet.entityAttributes == null) {
      dataSet.entityAttributes = new java.util.HashMap<>();
    }
    dataSet.entityAttributes.put(key, value);
  }

  @Override public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Screen)) {
      return false;
    }
    final Screen screen = (Screen) o;
    return Objects.equal(this.screenName, screen.screenName) &&
        Objects.equal(this.screenType, screen.screenType) &&
        Objects.equal(this.url, screen.url) &&
        Objects.equal(this.variant, screen.variant) &&
        Objects.equal(this.dataSet, screen.dataSet);
  }

  @Override public int hashCode() {
    // Uses the same fields as equals, so two equal screens hash alike in hash-based collections.
    return Objects.hashCode(screenName, screenType, url, variant, dataSet);
  }

  @Override public String toString() {
    return MoreObjects.toStringHelper(this)
        .addValue(screenName)
        .addValue(screenType)
        .addValue(url)
        .addValue(variant)
        .addValue(dataSet)
        .toString();
  }
}
