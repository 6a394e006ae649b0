/*
 * A React Native module registered as MYNDialogFragments whose two bridge methods accept a string
 * or no argument from JavaScript and return without acting.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "MYNDialogFragments")
public class MYNDialogFragments extends ReactContextBaseJavaModule {

    public MYNDialogFragments(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    // Intentionally empty.
    @ReactMethod
    public void showFollowInviteDialogFragment(String inviteDialogFragmentData) {}

    // Intentionally empty.
    @ReactMethod
    public void showPrivacyChangeToPublicDialog() {}


    @Override
    public String getName() {
        // The simple class name equals the name in the annotation, so JavaScript finds the module
        // under one name.
        return MYNDialogFragments.class.getSimpleName();
    }

}
