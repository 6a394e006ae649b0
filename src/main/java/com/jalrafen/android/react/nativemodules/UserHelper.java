/*
 * Lets JavaScript trigger UserProfileManager.loadUser; the call returns nothing and sends no
 * signal when it is done.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

@ReactModule(name = "UserHelper")
public class UserHelper extends ReactContextBaseJavaModule {

  public UserHelper(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    // JavaScript finds the module by this string, so it has to match the @ReactModule name.
    return "UserHelper";
  }

  @ReactMethod
  public void refreshUserProfileFromStore() {
    UserProfileManager.getInstance().loadUser();
  }
}
