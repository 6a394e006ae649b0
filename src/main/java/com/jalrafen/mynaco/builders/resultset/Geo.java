/*
 * Captures the device's location as a serializable value, filled once at construction from the
 * shared metadata helper and sent under short JSON keys such as lat and long. Equality, hash and
 * string form use the same five fields, so two snapshots with matching coordinates and place names
 * compare equal.
 */
package com.jalrafen.mynaco.builders.resultset;

import android.content.Context;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.mynaco.utils.MetaDataHelper;

import java.io.Serializable;

public class Geo implements Serializable {

  @SerializedName("lat")
  Double        latitude;
  @SerializedName("long")
  Double        longitude;
  @SerializedName("city")
  String city;
  @SerializedName("country")
  String country;
  @SerializedName("state")
  String state;

  /**
   * Latitude and longitude come from helper calls, while city, country and state are read from
   * helper fields; an exception is caught and dropped, so every field from the failing step on
   * stays null.
   */
  public Geo(Context context) {
    try {
      MetaDataHelper metaDataHelper = MetaDataHelper.getInstance();
      latitude = metaDataHelper.getLatitude(context);
      longitude = metaDataHelper.getLongitude(context);
      city = metaDataHelper.city;
      country = metaDataHelper.country;
      state = metaDataHelper.state;
    } catch (Exception e) {
      e.getMessage();
    }
  }

  @Override public boolean equals(final Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof Geo)) {
      return false;
    }
    final Geo that = (Geo) object;
    return Objects.equal(this.latitude, that.latitude)
        && Objects.equal(this.longitude, that.longitude)
        && Objects.equal(this.city, that.city)
        && Objects.equal(this.country, that.country)
        && Objects.equal(this.state, that.state);
  }

  @Override public int hashCode() {
    return Objects.hashCode(latitude, longitude, city, country, state);
  }

  @Override public String toString() {
    return MoreObjects.toStringHelper(this).addValue(
        latitude).addValue(longitude).addValue(city).addValue(
        country).addValue(state).toString();
  }
}
