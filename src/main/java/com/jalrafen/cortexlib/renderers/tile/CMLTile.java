/*
 * A RelativeLayout that holds one TileImageView, added in the constructor to fill the layout and
 * centred in it, and forwards the image URL, scale type and tile props to that child. The child
 * reads the tile props only when a downloaded bitmap is shown, so they must be set by then for any
 * style to apply.
 */
package com.jalrafen.cortexlib.renderers.tile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrafen.cortexlib.renderers.tile.models.TileProps;

public class CMLTile extends RelativeLayout {
    private static final String TAG = CMLTile.class.getSimpleName();

    private TileImageView tileImageView;

    public CMLTile(Context context) {
        this(context, null);
    }

    public CMLTile(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CMLTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every constructor ends here, so the child view exists before any setter forwards to it.
        tileImageView = new TileImageView(context);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(tileImageView, layoutParams);
    }

    public void setImageUrl(String url) {
        tileImageView.setImageUrl(url);

    }

    public void setScaleType(ImageView.ScaleType type) {
        tileImageView.setScaleType(type);
    }

    public void setTileProps(TileProps tileProps) {
        tileImageView.setTileProps(tileProps);
    }
}
