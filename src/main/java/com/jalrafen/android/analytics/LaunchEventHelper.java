/*
 * Builds a non-persistent app-launch event from a payload and an optional user id, then queues it
 * through AnalyticsHelper.trackEvent.
 */
package com.jalrafen.android.analytics;

import com.jalrafen.mynaco.builders.MynacoEventBuilder;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LaunchEventHelper {
  public static void trackAppLaunch(String eventType, Map<String, Object> payload, String uid) {

    // An empty or null type sends nothing.
    if (StringUtils.isEmpty(eventType)) {
      return;
    }
    MynacoEventBuilder mynacoEventBuilder = MynacoEventBuilder
        .create()
        .setPayload(payload)
        .setPersistent(false)
        .setType(eventType)
        .putPayload("referrer", payload.get("referrer"))
        .putPayload("url", payload.get("url"))
        .setCategory("appLaunch")
        .setAction("appLaunch")
        .setLabel("app-launch");
    // The uid goes both into the payload under "&uid" and into custom dimension 53.
    if (uid != null) {
      mynacoEventBuilder.putPayload("&uid", uid);
      mynacoEventBuilder.putCustomDimension(53, uid);
    }

    AnalyticsHelper.trackEvent(mynacoEventBuilder.build());
  }


}
