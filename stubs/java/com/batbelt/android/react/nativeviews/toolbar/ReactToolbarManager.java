/*
 * Stand-in for com.batbelt.android.react.nativeviews.toolbar.ReactToolbarManager, a React Native
 * view manager of an in-house native views library that is not in the tree and not served. It
 * registers the view under the name "BatbeltReactToolbar" and makes a plain Toolbar (an empty
 * toolbar); it takes no props.
 */
package com.batbelt.android.react.nativeviews.toolbar;

import android.widget.Toolbar;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class ReactToolbarManager extends SimpleViewManager<Toolbar> {

    @Override
    public String getName() {
        return "BatbeltReactToolbar";
    }

    @Override
    protected Toolbar createViewInstance(ThemedReactContext reactContext) {
        return new Toolbar(reactContext);
    }
}
