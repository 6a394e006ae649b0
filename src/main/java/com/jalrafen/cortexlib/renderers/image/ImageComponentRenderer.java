/*
 * Builds a CMLImage for an image component. Layout params from the computed layout are set before
 * the src URL is loaded, because CMLImage reads those params when it requests the image. A null
 * component yields a null view.
 */
package com.jalrafen.cortexlib.renderers.image;

import android.content.Context;
import android.view.View;

import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.renderers.IComponentRenderer;
import com.jalrafen.cortexlib.renderers.image.models.ImageProps;
import com.jalrafen.cortexlib.utils.LayoutParamHelper;

public class ImageComponentRenderer implements IComponentRenderer {

    private static final String TAG = ImageComponentRenderer.class.getSimpleName();


    @Override
    public View renderComponent(Component component, Context context) {
        CMLImage imageView = null;
        if(component != null) {
            imageView = new CMLImage(context);
            //layout
            imageView.setLayoutParams(LayoutParamHelper.getLayoutParamsFor(component.computedLayout));
            // baseProps must be ImageProps, and with null props the view stays empty.
            ImageProps props = (ImageProps) component.baseProps;
            if(props != null) {
                imageView.setImageUrl(props.src, component);
            }
        }
        return imageView;
    }
}
