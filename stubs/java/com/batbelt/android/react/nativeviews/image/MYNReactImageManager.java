/*
 * Stand-in for com.batbelt.android.react.nativeviews.image.MYNReactImageManager, a React Native
 * view manager of an in-house native views library that is not in the tree and not served. It
 * registers the view under the name "BatbeltReactImage" and makes a plain ImageView (shows no
 * image); it takes no props.
 */
package com.batbelt.android.react.nativeviews.image;

import android.widget.ImageView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class MYNReactImageManager extends SimpleViewManager<ImageView> {

    @Override
    public String getName() {
        return "BatbeltReactImage";
    }

    @Override
    protected ImageView createViewInstance(ThemedReactContext reactContext) {
        return new ImageView(reactContext);
    }
}
