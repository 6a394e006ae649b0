/*
 * Shows one product as a list row and makes a tap open that product's page. The constructor looks
 * up the image, brand and price views once. bindData fills them from a ProductGist and replaces
 * the row's click listener, so each bind also points the tap at the new product.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fresco.ImageSize;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import org.apache.commons.lang3.StringUtils;

/**
 * A product tagged in a post: image, brand and price; a tap opens the product's page.
 */
public class ProductGistViewHolder extends RecyclerView.ViewHolder {

    public final MYNDraweeView productImage;
    public final TypefaceTextView brandText;
    public final TypefaceTextView price;
    /**
     * Used to start the product activity from the click listener.
     */
    private final Context context;
    /**
     * May be null; the tap then carries no referrer.
     */
    private final ScreenDelegate screenDelegate;

    public ProductGistViewHolder(View itemView, Context context, ScreenDelegate screenDelegate) {
        super(itemView);
        this.context = context;
        this.screenDelegate = screenDelegate;
        productImage = itemView.findViewById(R.id.product_img);
        brandText = itemView.findViewById(R.id.brandText);
        price = itemView.findViewById(R.id.price_text);
    }

    public void bindData(final ProductGist productGist) {
        // Requests a 90 x 120 dp image (a 3:4 portrait), converted to pixels for this screen's
        // density.
        Utils.setProductImage(productGist, new ImageSize(Utils.dpToPx(90), Utils.dpToPx(120)), productImage);
        // The brand facet wins; when it is null or empty, the product name is shown instead.
        brandText.setText(StringUtils.isNotEmpty(productGist.getBrandsFilterFacet()) ? productGist.getBrandsFilterFacet() : productGist.getProduct());
        if (productGist.getDiscountedPrice() != null) {
            price.setText(U.getRupeeSymbol() + U.getformattedCurrency(productGist.getDiscountedPrice().doubleValue()));
        } else {
            // Clears the previous product's price on a recycled row when this product has no
            // discounted price.
            price.setText(null);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only the referrer is put in the bundle, so without a delegate an empty bundle is
                // passed.
                if (screenDelegate != null) bundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
                // Opens by path: a style id of 1234 gives "/1234", which the URL matcher turns
                // into the product screen's intent.
                context.startActivity(MyntraResourceMatcher.intentForURL("/" + productGist.getStyleId(), context, bundle));
            }
        });
    }
}
