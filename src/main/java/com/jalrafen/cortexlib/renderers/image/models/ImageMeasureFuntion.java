/*
 * Sizes an image node for layout, returning a width and a height that keeps the image's own
 * width-to-height ratio. It falls back to a 1.33 ratio when the props are null or lack a positive
 * width and height.
 */
package com.jalrafen.cortexlib.renderers.image.models;

import android.util.Log;

import com.jalrafen.cortexlib.core.CSSNode;
import com.jalrafen.cortexlib.core.MeasureOutput;

public class ImageMeasureFuntion implements CSSNode.MeasureFunction {
    private ImageProps imageProps;

    public ImageMeasureFuntion(ImageProps imageProps) {
        this.imageProps = imageProps;
    }

    @Override
    public void measure(CSSNode node, float width, MeasureOutput measureOutput) {
        float aspectRatio = 1.33f;

        if (imageProps == null) {
            measureOutput.width = width;
            measureOutput.height = (float) Math.ceil(width / aspectRatio);
            return;
        }
        // A width of 0 or NaN is replaced by the image's declared width.
        if (width == 0 || Float.compare(Float.NaN , width) == 0) {
            width = imageProps.width;
        }
        if (imageProps.width > 0 && imageProps.height > 0) {
            // Example: props of 400 by 300 give 1.333, so a width of 200 yields a height of
            // ceil(150) = 150.
            aspectRatio = imageProps.width / imageProps.height;
        }
        measureOutput.width = (float) Math.ceil(width);
        measureOutput.height = (float) Math.ceil(width/aspectRatio);

        Log.d(ImageMeasureFuntion.class.getSimpleName(), " width:" + measureOutput.width + " height:" + measureOutput.height);
    }
}
