/*
 * RecyclerView decoration that spaces carousel items along the component's flex direction, using
 * itemSpacing converted from dp to pixels.
 */
package com.jalrafen.cortexlib.renderers.carousel.models;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.jalrafen.cortexlib.core.wrappers.FlexDirection;
import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.utils.ResUtil;

public class ItemSpaceDecoration extends RecyclerView.ItemDecoration{
    /**
     * The component's baseProps must be CarouselProps, or the cast in getItemOffsets throws.
     */
    private Component component;

    public ItemSpaceDecoration(Component component){
        this.component = component;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int space = ResUtil.dpToPixels(((CarouselProps) component.baseProps).itemSpacing).intValue();

            // In a ROW each item gets the gap on its right, and the first item also gets it on its
            // left, so 8 px spacing leaves 8 px at both ends and between items. Otherwise the gap
            // goes below each item and also above the first one.
            if (component.baseProps.style.flexDirection == FlexDirection.ROW) {
                outRect.set(0, 0, space, 0);
                if (parent.getChildPosition(view) == 0) {
                    outRect.set(space, 0, space, 0);
                }
            }else {
                outRect.set(0, 0, 0, space);

                if (parent.getChildPosition(view) == 0) {
                    outRect.set(0, space, 0, space);
                }
            }

    }
}
