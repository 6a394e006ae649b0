/*
 * Opens a virtual try-on URL from JavaScript in a custom tab through WebViewUtils. It acts only
 * from a ReactActivity and only for a non-empty URL; otherwise the call returns silently.
 */
package com.jalrafen.android.react.nativemodules;

import android.app.Activity;
import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.misc.WebViewUtils;

import org.apache.commons.lang3.StringUtils;

@ReactModule(name = "VirtualTryOnModule")
public class VirtualTryOnModule extends ReactContextBaseJavaModule {

  public VirtualTryOnModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return VirtualTryOnModule.class.getSimpleName();
  }

  @ReactMethod
  public void startVirtualTryOn(String vtoURL) {

    Activity activity = getCurrentActivity();

    if (activity == null || !(activity instanceof ReactActivity) || StringUtils.isEmpty(vtoURL)) {
      return;
    }

    // Uri.parse does not validate its input, so any non-empty text reaches the custom tab.
    WebViewUtils.openCustomTab(activity, Uri.parse(vtoURL),
            555);
  }

}
