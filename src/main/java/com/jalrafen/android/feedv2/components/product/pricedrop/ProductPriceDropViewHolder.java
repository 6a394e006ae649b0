/*
 * Holds the views of a two-product price-drop card in parallel arrays, where index 0 is the first
 * product slot and index 1 the second. The binder in the same package reads these package-private
 * arrays by slot index, so every array needs both entries filled and in the same order.
 */
package com.jalrafen.android.feedv2.components.product.pricedrop;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

public class ProductPriceDropViewHolder extends BaseComponentViewHolder {
    /**
     * Separate from the binder's constant of the same name; the binder indexes these arrays up to
     * its own count.
     */
    private static int MAX_PRODUCTS = 2;
    SimpleDraweeView[] image = new SimpleDraweeView[MAX_PRODUCTS];
    TypefaceTextView[] price = new TypefaceTextView[MAX_PRODUCTS];
    TypefaceTextView[] discountedPrice = new TypefaceTextView[MAX_PRODUCTS];
    TypefaceButton[] buyNow = new TypefaceButton[MAX_PRODUCTS];

    public ProductPriceDropViewHolder(View itemView) {
        super(itemView);
        // Index 0 takes the views whose ids end in 1 and index 1 those ending in 2, so slot order
        // follows product order in the props.
        image[0] = (SimpleDraweeView) itemView.findViewById(R.id.sdvPriceDropProduct1);
        image[1] = (SimpleDraweeView) itemView.findViewById(R.id.sdvPriceDropProduct2);
        // The ActualPrice views go into price[], which the binder fills with the "NOW" line.
        price[0] = (TypefaceTextView) itemView.findViewById(R.id.ttvPriceDropProductActualPrice1);
        price[1] = (TypefaceTextView) itemView.findViewById(R.id.ttvPriceDropProductActualPrice2);
        discountedPrice[0] = (TypefaceTextView) itemView.findViewById(R.id.ttvPriceDropProductDiscountedPrice1);
        discountedPrice[1] = (TypefaceTextView) itemView.findViewById(R.id.ttvPriceDropProductDiscountedPrice2);
        buyNow[0] = (TypefaceButton) itemView.findViewById(R.id.ttvPriceDropBuy1);
        buyNow[1] = (TypefaceButton) itemView.findViewById(R.id.ttvPriceDropBuy2);
    }

    @Override
    public void onBind(Component component) {
        // Adds nothing to the base behaviour; all slot content is set by the binder.
        super.onBind(component);
    }
}
