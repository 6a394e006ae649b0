/*
 * Stand-in for com.batbelt.android.react.nativeviews.lineargradient.LinearGradientManager, a React
 * Native view manager of an in-house native views library that is not in the tree and not served.
 * It registers the view under the name "BatbeltLinearGradient" and makes a plain View (no gradient
 * drawn); it takes no props.
 */
package com.batbelt.android.react.nativeviews.lineargradient;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class LinearGradientManager extends SimpleViewManager<View> {

    @Override
    public String getName() {
        return "BatbeltLinearGradient";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
