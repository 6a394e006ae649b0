/*
 * Stand-in for
 * com.batbelt.android.react.nativeviews.circularprogressbar.CircularProgressbarViewManager, a
 * React Native view manager of an in-house native views library that is not in the tree and not
 * served. It registers the view under the name the app's JavaScript uses, "CircularProgressBar",
 * and makes the served circular progress bar (castorflex's, which the app's own screens use: an
 * indeterminate spinner), drawn in the colour its "color" prop gives.
 */
package com.batbelt.android.react.nativeviews.circularprogressbar;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

public class CircularProgressbarViewManager extends SimpleViewManager<CircularProgressBar> {

    @Override
    public String getName() {
        return "CircularProgressBar";
    }

    @Override
    protected CircularProgressBar createViewInstance(ThemedReactContext reactContext) {
        return new CircularProgressBar(reactContext);
    }

    @ReactProp(name = "color", customType = "Color")
    public void setColor(CircularProgressBar view, Integer color) {
        CircularProgressDrawable.Builder drawable = new CircularProgressDrawable.Builder(view.getContext());
        if (color != null) {
            drawable.color(color);
        }
        view.setIndeterminateDrawable(drawable.build());
    }
}
