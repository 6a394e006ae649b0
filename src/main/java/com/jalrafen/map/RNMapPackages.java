/*
 * Registers the fitness code's native side with React Native: each call to createNativeModules
 * builds a FitnessSourceModule bound to the given context, and createViewManagers returns an empty
 * list, so no native views are added.
 */
package com.jalrafen.map;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.jalrafen.map.source.FitnessSourceModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * React package of the fitness module: the step source module, and no views.
 */
public class RNMapPackages implements ReactPackage {

    @Override
    public final List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // The list comes from Arrays.asList and is therefore fixed-size.
        return Arrays.<NativeModule>asList(
                new FitnessSourceModule(reactApplicationContext)
        );
    }

    @Override
    public final List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }
}
