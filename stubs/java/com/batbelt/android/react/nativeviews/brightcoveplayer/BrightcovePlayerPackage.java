/*
 * Stand-in for com.batbelt.android.react.nativeviews.brightcoveplayer.BrightcovePlayerPackage, a
 * React Native package of an in-house native views library that is not in the tree and not
 * served. Its player view manager is registered by the app's own package (MYNReactPackage), so
 * this package adds no modules and no view managers.
 */
package com.batbelt.android.react.nativeviews.brightcoveplayer;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class BrightcovePlayerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
