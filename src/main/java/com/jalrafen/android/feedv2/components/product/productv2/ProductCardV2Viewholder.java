package com.jalrafen.android.feedv2.components.product.productv2;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

   /**
    * Card view holder whose fields are filled by ButterKnife when it is constructed.
    */
   public class ProductCardV2Viewholder extends BaseComponentViewHolder {


    @BindView(R.id.product_name)
    TypefaceTextView productName;

    @BindView(R.id.brand_name)
    TypefaceTextView brandName;

    @BindView(R.id.product_price_details)
    TypefaceTextView productPriceDetails;

    @BindView(R.id.buy_now)
    TypefaceButton buyNow;

    @BindView(R.id.product_images)
    RecyclerView productImages;

    @BindView(R.id.shadow_view)
    View shadowView;


    public ProductCardV2Viewholder(View itemView) {
        super(itemView);
        // Binding must run in the constructor so the fields are set before any binder touches
        // them.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onBind(Component component) {
        super.onBind(component);
    }
}
