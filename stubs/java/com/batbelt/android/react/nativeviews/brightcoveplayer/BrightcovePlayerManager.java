/*
 * Stand-in for com.batbelt.android.react.nativeviews.brightcoveplayer.BrightcovePlayerManager, a
 * React Native view manager of an in-house native views library that is not in the tree and not
 * served. It registers the view under the name "BatbeltBrightcovePlayer" and makes a plain
 * FrameLayout (plays nothing: the Brightcove SDK is not served either); it takes no props.
 */
package com.batbelt.android.react.nativeviews.brightcoveplayer;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class BrightcovePlayerManager extends SimpleViewManager<FrameLayout> {

    @Override
    public String getName() {
        return "BatbeltBrightcovePlayer";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
