/*
 * Exposes a React Native native module named "RNMatrix" that keeps its React application context
 * and declares no bridge methods.
 */
package com.jalrafen.matrix;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNMatrixModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public RNMatrixModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNMatrix";
    }
}
