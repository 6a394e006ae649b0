/*
 * Gives JavaScript the user bucket and the user attributes held by UserAttributesManager, each
 * resolved straight into a promise with no rejection path.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.userattributes.UserAttributesManager;

@ReactModule(name = "UserAttributesModule")
public class UserAttributesModule extends ReactContextBaseJavaModule {

  private final UserAttributesManager userAttributesManager;

  public UserAttributesModule(ReactApplicationContext reactContext) {
    super(reactContext);
    userAttributesManager = UserAttributesManager.getInstance();
  }

  @Override
  public String getName() {
    return  UserAttributesModule.class.getSimpleName();
  }

  @ReactMethod
  public void getUserBucket(Promise promise) {
    // Whatever the static getter returns, null included, goes to JavaScript unchanged.
    promise.resolve(UserAttributesManager.getUserBucket());
  }

  @ReactMethod
  public void getUserAttributes(Promise promise) {
    promise.resolve(UserAttributesManager.getUserAttributes());
  }
}
