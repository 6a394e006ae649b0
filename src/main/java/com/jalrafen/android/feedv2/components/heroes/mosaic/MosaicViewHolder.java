/*
 * Holds the views of one mosaic card: the primary and four secondary image tiles, the overflow tag
 * with its two containers, and the empty-state text. ButterKnife fills all of them from the item
 * view when the holder is built.
 */
package com.jalrafen.android.feedv2.components.heroes.mosaic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.views.TypefaceTextView;

public class MosaicViewHolder extends BaseComponentViewHolder {

    @BindView(R.id.primaryImage)
    SimpleDraweeView primaryImage;
    @BindView(R.id.secondaryImage1)
    SimpleDraweeView secondaryImage1;
    @BindView(R.id.secondaryImage2)
    SimpleDraweeView secondaryImage2;
    @BindView(R.id.secondaryImage3)
    SimpleDraweeView secondaryImage3;
    @BindView(R.id.secondaryImage4)
    SimpleDraweeView secondaryImage4;

    @BindView(R.id.tagContainer)
    RelativeLayout tagContainer;

    @BindView(R.id.tag)
    TypefaceTextView tag;

    @BindView(R.id.emptyText)
    TypefaceTextView emptyText;

    @BindView(R.id.tagTextContainer)
    LinearLayout tagTextContainer;

    public MosaicViewHolder(View itemView) {
        super(itemView);

        // Runs in the constructor so every @BindView field is set before any binder reads it. The
        // fields are package-private so the binder in this package can assign them.
        ButterKnife.bind(this, itemView);


    }

    @Override
    public void onBind(Component component) {
        // Adds nothing to the base behaviour; the mosaic binder's dataBind sets the image and tag
        // content instead.
        super.onBind(component);
    }
}
