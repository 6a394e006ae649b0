/*
 * Keeps a React view group at a fixed width-to-height ratio. The "aspectRatio" prop sets the
 * ratio, either directly or from width and height, and measure takes whichever incoming side is
 * positive, with width first, and derives the other side, rounding both up.
 */
package com.jalrafen.android.react.nativeviewes.rigidview;

import com.facebook.csslayout.CSSMeasureMode;
import com.facebook.csslayout.CSSNode;
import com.facebook.csslayout.MeasureOutput;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RigidViewShadowNode extends LayoutShadowNode implements CSSNode.MeasureFunction {

    private Double aspectRatio;

    public RigidViewShadowNode() {
        setMeasureFunction(this);
    }


    @Override
    public void measure(CSSNode cssNode, float width, CSSMeasureMode widthMode, float height, CSSMeasureMode heightMode, MeasureOutput measureOutput) {
        // A missing, NaN or non-positive ratio leaves the measurement unset.
        if (aspectRatio != null && !Double.isNaN(aspectRatio) && aspectRatio > 0) {
            if (width > 0) {
                measureOutput.width = (float) Math.ceil(width);
                // A width of 320 with a ratio of 16/9 gives a height of 180.
                measureOutput.height = (float) Math.ceil(width / aspectRatio);
            } else if (height > 0) {
                measureOutput.height = (float) Math.ceil(height);
                // A height of 90 with a ratio of 0.75 gives a width of ceil(67.5) = 68.
                measureOutput.width = (float) Math.ceil(height * aspectRatio);
            }
        }
    }

    @ReactProp(name = "aspectRatio")
    public void setAspectRatio(ReadableMap readableMap) {
        if (readableMap != null) {

            if (readableMap.hasKey("aspectRatio")) {

                // A direct ratio wins even when width and height are also present.
                aspectRatio = readableMap.getDouble("aspectRatio");
            } else if (readableMap.hasKey("width") && readableMap.hasKey("height")) {

                Double width = readableMap.getDouble("width");
                Double height = readableMap.getDouble("height");
                // For example, a width of 4 and a height of 3 give about 1.333; if neither form is
                // present, the earlier ratio stays.
                aspectRatio = width / height;
            }
        }
    }
}
