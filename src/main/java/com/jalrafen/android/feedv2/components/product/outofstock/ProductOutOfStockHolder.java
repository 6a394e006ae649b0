/*
 * View holder for the out-of-stock product card. It holds the image, the name, the price text and
 * the buy-now button that ProductOutOfStockBinder fills in. ButterKnife sets the fields from the
 * item view during construction; onBind only defers to the base class.
 */
package com.jalrafen.android.feedv2.components.product.outofstock;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

public class ProductOutOfStockHolder extends BaseComponentViewHolder {


    @BindView(R.id.image)
    SimpleDraweeView image;

    @BindView(com.jalrafen.android.R.id.product_name)
    TypefaceTextView productName;

    @BindView(com.jalrafen.android.R.id.product_price_details)
    TypefaceTextView productPriceDetails;

    @BindView(com.jalrafen.android.R.id.buy_now)
    TypefaceButton buyNow;

    public ProductOutOfStockHolder(View itemView) {
        super(itemView);

        // The fields stay null until this call, so the binder can only use them after
        // construction.
        ButterKnife.bind(this, itemView);

    }

    @Override
    public void onBind(Component component) {
        super.onBind(component);

    }
}
