/*
 * Pulls a deep-link target out of a referrer or link string and posts it on the app's event bus.
 * The input is first URL-decoded. Then the value after "myn_url=" (or, failing that, "af_dp=") is
 * cut at the next "&" and sent as a "deferredDeeplink" event whose data map holds
 * "deferredDeeplinkUrl".
 */
package com.jalrafen.android.deeplink;

import com.facebook.react.bridge.WritableNativeMap;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;

import java.net.URLDecoder;

import org.apache.commons.lang3.StringUtils;

public class MYNDeferredDeeplinkHelper {
  public static final String MYN_URL = "myn_url=";
  public static final String APPSFLYER_DEEPLINK_URL = "af_dp=";
  private static final String DEFERRED_DEEPLINK = "deferred-deeplink";

  public static void dispatchDeferredDeeplink(String urlDeeplinkData) {

    try {
      //url that is received contains the query parameters which needs to be decoded in %
      urlDeeplinkData = URLDecoder.decode(urlDeeplinkData, "UTF-8");

    } catch (Exception e) {
      // If UTF-8 decoding throws, the single-argument decoder is tried; if that also fails, the
      // string is used as received.
      try {
        urlDeeplinkData = URLDecoder.decode(urlDeeplinkData);
      } catch (Exception ex) {
        // no-op
      }
    }

    if (StringUtils.isNotEmpty(urlDeeplinkData)) {
      String mynUrl = StringUtils.substringAfter(urlDeeplinkData, MYN_URL);
      if (StringUtils.isEmpty(mynUrl)) {
        mynUrl = StringUtils.substringAfter(urlDeeplinkData, APPSFLYER_DEEPLINK_URL);
      }
      // Nothing is posted when neither key is found or the key has no value.
      if (StringUtils.isNotEmpty(mynUrl)) {
        String url = StringUtils.substringBefore(mynUrl, "&");
        WritableNativeMap params = new WritableNativeMap();
        params.putString("deferredDeeplinkUrl", url);
        RxBus bus = RxBus.getInstance();
        GenericEvent event = GenericEvent.create("deferredDeeplink");
        event.data = params;
        bus.post(event);
      }
    }
  }

  /**
   * An install referrer may carry the deep link the install came from.
   */
  public static void onReferrerReceived(String referrer) {
    dispatchDeferredDeeplink(referrer);
  }

  public static void clearDeferredDeeplink() {
    SharedPreferenceHelper.remove(null, DEFERRED_DEEPLINK);
  }
}
