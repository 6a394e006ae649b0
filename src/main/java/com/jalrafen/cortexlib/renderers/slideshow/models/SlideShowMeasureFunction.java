/*
 * Sizes a slide show node for the layout engine: the height follows from the offered width and the
 * props' aspect ratio, with 1.33 used when there are no props or the ratio is not positive.
 */
package com.jalrafen.cortexlib.renderers.slideshow.models;

import android.util.Log;

import com.jalrafen.cortexlib.core.CSSNode;
import com.jalrafen.cortexlib.core.MeasureOutput;

public class SlideShowMeasureFunction implements CSSNode.MeasureFunction {
    private SlideShowProps slideShowProps;

    public SlideShowMeasureFunction(SlideShowProps slideShowProps) {
        this.slideShowProps = slideShowProps;
    }

    @Override
    public void measure(CSSNode node, float width, MeasureOutput measureOutput) {
        // Without props the width passes through unrounded; e.g. width 400 gives height ceil(400 /
        // 1.33) = ceil(300.75) = 301.
        if (slideShowProps == null) {
            measureOutput.width = width;
            final float ratio = 1.33f;
            measureOutput.height = (float) Math.ceil(width / ratio);
            return;
        }
        // A ratio of 0, which is what the field holds when the JSON omits it, or a negative ratio
        // falls back to 1.33; e.g. width 320 and ratio 1.6 give height 200.
        final float aspectRatio = slideShowProps.aspectRatio > 0 ? slideShowProps.aspectRatio : 1.33f;
        measureOutput.width = (float) Math.ceil(width);
        measureOutput.height = (float) Math.ceil(width / aspectRatio);
        Log.d(SlideShowMeasureFunction.class.getSimpleName(),
                " width:" + measureOutput.width + " height:" + measureOutput.height);
    }
}
