/*
 * Builds a CMLCarousel sized from the component's computed layout, scrolling horizontally for ROW
 * flex direction and vertically otherwise, with item spacing and a CarouselAdapter over the
 * children.
 */
package com.jalrafen.cortexlib.renderers.carousel;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.jalrafen.cortexlib.core.wrappers.FlexDirection;
import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.renderers.IComponentRenderer;
import com.jalrafen.cortexlib.renderers.carousel.models.ItemSpaceDecoration;
import com.jalrafen.cortexlib.utils.LayoutParamHelper;

public class CarouselComponentRenderer implements IComponentRenderer {
    private static final String TAG = CarouselComponentRenderer.class.getSimpleName();

    @Override
    public View renderComponent(Component component, Context context) {
        CMLCarousel carousel = null;

        if (component != null) {
            carousel = new CMLCarousel(context);
            carousel.setLayoutParams(LayoutParamHelper.getLayoutParamsFor(component.computedLayout));
            LinearLayoutManager layoutManager;

            // Needs non-null baseProps and style; any flex direction other than ROW, including
            // null, yields a vertical list.
            if (component.baseProps.style.flexDirection == FlexDirection.ROW) {
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            } else {
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            }
            carousel.setLayoutManager(layoutManager);
            carousel.addItemDecoration(new ItemSpaceDecoration(component));
            // The adapter constructor may consume the pending header request from Cortex.
            CarouselAdapter adapter = new CarouselAdapter(component);
            carousel.setAdapter(adapter);
        }
        return carousel;
    }
}
