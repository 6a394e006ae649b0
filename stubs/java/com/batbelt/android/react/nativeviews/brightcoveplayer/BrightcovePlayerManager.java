/*
 * Stand-in for com.batbelt.android.react.nativeviews.brightcoveplayer.BrightcovePlayerManager, a
 * React Native view manager of an in-house native views library that is not in the tree and not
 * served. It registers the view under the name the app's JavaScript uses, "BrightcovePlayer", and
 * makes a plain FrameLayout: a player is not rebuilt here and the Brightcove SDK is not served
 * (its stand-in's catalog finds no video), so there is nothing to play and it takes no props.
 */
package com.batbelt.android.react.nativeviews.brightcoveplayer;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class BrightcovePlayerManager extends SimpleViewManager<FrameLayout> {

    @Override
    public String getName() {
        return "BrightcovePlayer";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
