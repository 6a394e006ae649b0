/*
 * Stand-in for com.batbelt.android.react.nativeviews.image.MYNReactImageManager, a React Native
 * view manager of an in-house native views library that is not in the tree and not served. It
 * hands on to React Native's own image view manager (Fresco loading, the Image component's props:
 * source, resizeMode, borderRadius, tintColor ...) under the name the app's JavaScript uses,
 * "MYNImageView".
 */
package com.batbelt.android.react.nativeviews.image;

import com.facebook.react.views.image.ReactImageManager;

public class MYNReactImageManager extends ReactImageManager {

    @Override
    public String getName() {
        return "MYNImageView";
    }
}
