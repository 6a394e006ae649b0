/*
 * Starts the TrueSDK profile request for the signed-in user and tells JavaScript whether it was
 * started. The promise resolves to false when the config flag is off, the SDK is not usable or the
 * user has no uidx, and it is never rejected.
 */
package com.jalrafen.android.react.nativemodules;

import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.truecaller.android.sdk.TrueSDK;

import org.apache.commons.lang3.StringUtils;

@ReactModule(name = "TrueCallerModule")
public class TrueCallerModule extends ReactContextBaseJavaModule {

  public TrueCallerModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return TrueCallerModule.class.getSimpleName();
  }

  @ReactMethod
  public void showTrueCallerDialog(final Promise promise) {
    User user = UserProfileManager.getInstance().getUser();
    String uidx = null;
    if (user != null) {
      uidx = user.uidx;
    }

    boolean triggered = false;
    if (Configurator.getInstance().trueCallerVerification && TrueSDK.getInstance().isUsable() && StringUtils.isNotEmpty(uidx)) {
      // The nonce is the uidx bytes in URL-safe Base64 without padding; for example "abc" becomes
      // "YWJj". NO_WRAP is not set, so Base64 adds a trailing newline, which the trim call
      // removes.
      String nonce = Base64.encodeToString(uidx.getBytes(), Base64.NO_PADDING | Base64.URL_SAFE);
      TrueSDK.getInstance().setRequestNonce(nonce.trim());
      TrueSDK.getInstance().getUserProfile(getCurrentActivity());
      triggered = true;
    }
    // The promise does not wait for the profile result; true only means the request was sent.
    promise.resolve(triggered);
  }

}
