/*
 * Stand-in for
 * com.batbelt.android.react.nativeviews.circularprogressbar.CircularProgressbarViewManager, a
 * React Native view manager of an in-house native views library that is not in the tree and not
 * served. It registers the view under the name "BatbeltCircularProgressbar" and makes a plain
 * ProgressBar (an indeterminate circular spinner); it takes no props.
 */
package com.batbelt.android.react.nativeviews.circularprogressbar;

import android.widget.ProgressBar;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class CircularProgressbarViewManager extends SimpleViewManager<ProgressBar> {

    @Override
    public String getName() {
        return "BatbeltCircularProgressbar";
    }

    @Override
    protected ProgressBar createViewInstance(ThemedReactContext reactContext) {
        return new ProgressBar(reactContext);
    }
}
