/*
 * Holds the image, price and facet text views of a single-product hero card, each looked up once
 * when the holder is created. The fields are public and set only here; an id absent from the
 * layout leaves that field null.
 */
package com.jalrafen.android.feedv2.components.heroes.singleproduct;

import android.view.View;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class SingleProductViewHolder extends BaseComponentViewHolder {

    public SimpleDraweeView image;
    public TextView price;
    public TextView productFacet;

    public SingleProductViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        price = itemView.findViewById(R.id.price);
        productFacet = itemView.findViewById(R.id.productFacet);
    }
}
