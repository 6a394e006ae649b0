package com.jalrafen.android.feedv2.components.carousels.productrack.smallRack;

import android.view.View;

import com.jalrafen.android.feedv2.components.carousels.productrack.bigRack.BigProductViewHolder;
import com.jalrafen.android.feedv2.models.Product;

import java.util.ArrayList;

/**
 * Card for one product of a small rack: the big rack's card (its views, binding and bind logic);
 * its listener also takes the buy-now tap of the product detail dialog.
 */
public class ProductViewHolder extends BigProductViewHolder {

    public ProductViewHolder(View view, OnProductClickListener onProductClickListener, ArrayList<Product> products) {
        super(view, onProductClickListener, products);
    }

    public interface OnProductClickListener extends BigProductViewHolder.OnProductClickListener {
        public void onBuyNow(View view, String styleId);
    }

}
