/*
 * Builds the session block of an event from the shared metadata helper and from values carried in
 * the event's payload, all in one constructor. Reads happen in a fixed order inside a single try,
 * so a failure at any step keeps the fields already set and leaves the rest at their defaults. The
 * built object is then compared, hashed and printed over all eight serialized fields.
 */
package com.jalrafen.mynaco.builders.resultset;

import android.content.Context;
import android.util.Log;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.utils.MetaDataHelper;
import com.jalrafen.mynaco.utils.MynACoUtility;

import java.io.Serializable;

/**
 * Mynaco Session payload model
 */
public class Session implements Serializable {
  private static final String TAG = "Session";

  @SerializedName("session_id")
  public String         sessionID;

  @SerializedName("previous_screen")
  String         httpReferer;
  @SerializedName("server_offset")
  Long           serverOffset;
  @SerializedName("request_id")
  String         requestID;
  @SerializedName("auto_id")
  public Long           autoID;
  @SerializedName("session_referrer")
  public SessionReferer sessionReferer;
  /**
   * A primitive, so a build that fails before the start time is read sends 0 instead of null.
   */
  @SerializedName("start_time")
  long startTime;
  @SerializedName("landing_screen")
  String landingScreen;


  /**
   * A null event throws inside the try; the exception is logged, leaving the fields from that step
   * on unset.
   */
  public Session(Context context, MynacoEvent event) {
    // The helper is fetched outside the try, so an exception from getInstance reaches the caller
    // instead of being logged.
    MetaDataHelper metaDataHelper = MetaDataHelper.getInstance();
    try {
      sessionID = metaDataHelper.getSessionId(context);
      httpReferer = MynACoUtility.getStringValue(event.payload,"httpReferer");
      serverOffset = MynACoUtility.getLongValue(event.payload,"offset");
      requestID = MynACoUtility.getStringValue(event.payload,"requestId");
      // The id is requested after the payload reads, so when the event is null this call is never
      // made.
      autoID = metaDataHelper.nextAutoIncrementId(context);
      sessionReferer = new SessionReferer(MynACoUtility.getStringValue(event.payload,"url"),MynACoUtility.getStringValue(event.payload,"referrer"));
      startTime = metaDataHelper.getSessionStartTime(context);
      landingScreen = event.screenName;
    } catch (Exception e) {
      // The exception is logged; a session can still be sent half filled.
      Log.e(TAG, "Failed to build session", e);
    }
  }

  /**
   * startTime is boxed for Objects.equal, so sessions compare by value on it just as on the object
   * fields.
   */
  @Override public boolean equals(final Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof Session)) {
      return false;
    }
    final Session that = (Session) object;
    return Objects.equal(this.sessionID, that.sessionID)
        && Objects.equal(this.httpReferer, that.httpReferer)
        && Objects.equal(this.serverOffset, that.serverOffset)
        && Objects.equal(this.requestID, that.requestID)
        && Objects.equal(this.autoID, that.autoID)
        && Objects.equal(this.sessionReferer, that.sessionReferer)
        && Objects.equal(this.startTime, that.startTime)
        && Objects.equal(this.landingScreen, that.landingScreen);
  }

  @Override public int hashCode() {
    return Objects.hashCode(sessionID, httpReferer, serverOffset, requestID, autoID, sessionReferer, startTime, landingScreen);
  }

  @Override public String toString() {
    return MoreObjects.toStringHelper(this).addValue(
        sessionID).addValue(httpReferer).addValue(serverOffset).addValue
        (requestID).addValue(autoID).addValue(
        sessionReferer).addValue(startTime).addValue(landingScreen).toString();
  }
}
