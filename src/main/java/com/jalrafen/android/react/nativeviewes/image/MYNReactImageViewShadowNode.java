/*
 * Sizes a React image view from an aspect ratio stored as width divided by height, so that layout
 * needs only one known side. The "aspectRatio" prop map supplies the ratio, either directly or as
 * a width and height pair, and measure uses it to work out the other side, rounding both sides up.
 */
package com.jalrafen.android.react.nativeviewes.image;

import com.facebook.csslayout.CSSMeasureMode;
import com.facebook.csslayout.CSSNode;
import com.facebook.csslayout.MeasureOutput;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.annotations.ReactProp;

public class MYNReactImageViewShadowNode extends LayoutShadowNode implements CSSNode.MeasureFunction {

    private static final String TAG = MYNReactImageViewShadowNode.class.getSimpleName();

    private Double aspectRatio;

    public MYNReactImageViewShadowNode() {
        setMeasureFunction(this);
    }

    @Override
    public void measure(CSSNode cssNode, float width, CSSMeasureMode widthMode, float height, CSSMeasureMode heightMode, MeasureOutput measureOutput) {
        // If there is no positive, non-NaN ratio, or if neither incoming dimension is positive,
        // measureOutput is left unset.
        if (aspectRatio != null && !Double.isNaN(aspectRatio) && aspectRatio > 0) {
            if (width > 0) {
                measureOutput.width = (float) Math.ceil(width);
                // Width comes first: a width of 100 with a ratio of 1.5 gives a height of
                // ceil(66.67) = 67.
                measureOutput.height = (float) Math.ceil(width / aspectRatio);
            } else if (height > 0) {
                measureOutput.height = (float) Math.ceil(height);
                // A height of 40 with a ratio of 1.5 gives a width of 60.
                measureOutput.width = (float) Math.ceil(height * aspectRatio);
            }
        }
    }

    @ReactProp(name = "aspectRatio")
    public void setAspectRatio(ReadableMap readableMap) {
        if (readableMap != null) {

            if (readableMap.hasKey("aspectRatio")) {

                // An explicit ratio key takes priority over the width and height keys.
                aspectRatio = readableMap.getDouble("aspectRatio");
            } else if (readableMap.hasKey("width") && readableMap.hasKey("height")) {

                Double width = readableMap.getDouble("width");
                Double height = readableMap.getDouble("height");
                // For example, 300 by 200 gives 1.5; a map with neither form keeps the previous
                // ratio.
                aspectRatio = width / height;
            }
        }
    }
}
