/*
 * Builds the view for a tile component: a CMLTile carrying the tile props plus the background
 * image and colour from its TileStyle. The children's computed layouts are merged into one
 * rectangle; when it is wider or taller than the tile's own layout, the tile is sized to it inside
 * a scroll view sized to the tile, otherwise the tile takes its own layout.
 */
package com.jalrafen.cortexlib.renderers.tile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.greycellofp.droiduiscrollview.DroidUIScrollView;
import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.renderers.IComponentRenderer;
import com.jalrafen.cortexlib.renderers.tile.models.TileProps;
import com.jalrafen.cortexlib.renderers.tile.models.TileStyle;
import com.jalrafen.cortexlib.utils.ColorUtil;
import com.jalrafen.cortexlib.utils.LayoutParamHelper;

public class TileComponentRenderer implements IComponentRenderer {
    private static final String TAG = TileComponentRenderer.class.getSimpleName();

    @Override
    public View renderComponent(Component component, Context context) {
        if (component == null) {
            return null;
        }

        RectF parentLayout = component.computedLayout;

        // Starts empty; RectF.union skips empty rectangles and replaces an empty receiver with the
        // first non-empty child, so with no children the size stays 0 and no scroll view is made.
        RectF aggregatedLayout = new RectF();

        for (Component cChild : component.children) {
            aggregatedLayout.union(cChild.computedLayout);
        }

        // Expects TileProps whose style is a TileStyle; the casts and the field reads below throw
        // otherwise.
        TileProps tileProps = (TileProps) component.baseProps;
        TileStyle style = (TileStyle) tileProps.style;


        CMLTile imageView = new CMLTile(context);
        imageView.setTileProps(tileProps);

        if (!TextUtils.isEmpty(style.backgroundImage)) {
            imageView.setImageUrl(style.backgroundImage);
        }
        if (!TextUtils.isEmpty(style.backgroundColor)) {
            // Color.parseColor throws IllegalArgumentException if the formatted code is not a form
            // it accepts.
            imageView.setBackgroundColor(Color.parseColor(ColorUtil.formatColorCode(style.backgroundColor)));
        }

        // children larger than the tile go into a scroll view
        if (aggregatedLayout.width() > parentLayout.width() || aggregatedLayout.height() > parentLayout.height()) {
            // E.g. a 300 by 200 tile whose children span 300 by 450 is too tall, so a 300 by 200
            // scroll view holds a 300 by 450 tile.
            DroidUIScrollView scrollView = new DroidUIScrollView(context);
            scrollView.setLayoutParams(LayoutParamHelper.getLayoutParamsFor(parentLayout));
            imageView.setLayoutParams(LayoutParamHelper.getLayoutParamsFor(aggregatedLayout));
            scrollView.addView(imageView);
            return scrollView;
        } else {
            imageView.setLayoutParams(LayoutParamHelper.getLayoutParamsFor(parentLayout));
            return imageView;
        }

    }
}
