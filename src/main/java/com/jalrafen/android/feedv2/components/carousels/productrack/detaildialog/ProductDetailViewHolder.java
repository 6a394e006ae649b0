/*
 * Shows one product in a detail dialog list: a hero image, brand facet text, current and
 * struck-out prices, and a buy-now button. The constructor fills the annotated view fields through
 * ButterKnife and keeps an optional click listener. onBind runs four independent steps for each
 * product. Both a hero tap and a buy-now tap go to the same listener's onBuyNow, but they pass
 * different product fields. After the hero is laid out, the buy-now button's width is set from the
 * hero's width.
 */
package com.jalrafen.android.feedv2.components.carousels.productrack.detaildialog;

import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.carousels.productrack.smallRack.ProductViewHolder;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.Product;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class ProductDetailViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = ProductDetailViewHolder.class.getSimpleName();

    @BindView(R.id.hero)
    SimpleDraweeView hero;

    @BindView(R.id.product_facet)
    TypefaceTextView productFacet;

    @BindView(R.id.price_listing)
    TypefaceTextView priceListing;

    @BindView(R.id.price_strike)
    TypefaceTextView priceStrike;

    @BindView(R.id.product_detail_buy_now)
    View buyNow;

    /**
     * Used only to read colour resources for the price spans.
     */
    private MyntraApplication application = MyntraApplication.getInstance();
    /**
     * May be null; in that case no click handlers are attached when binding.
     */
    private ProductViewHolder.OnProductClickListener listener;

    public ProductDetailViewHolder(View itemView, ProductViewHolder.OnProductClickListener listener) {
        super(itemView);
        // Must run before any onBind call, because it fills the view fields that every bind step
        // reads.
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    /**
     * The hero and price steps catch their own exceptions, so a failure in either still lets the
     * facet and buy-now steps run.
     */
    public void onBind(final Product product) {
        bindHero(product);
        bindProductFacet(product);
        bindPriceListing(product);
        bindBuyNow(product);
    }

    private void bindHero(final Product product) {
        try {
            Image image = product.image;
            // A null image is treated like a missing source and clears the hero below.
            if (image != null && StringUtils.isNotEmpty(image.src)) {
                String helloURI = CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, 1f);
                Uri uri = Uri.parse(helloURI);

                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();

                // An aspect ratio of 0 means the image gave none, so 0.75 (width over height) is
                // used. For example, a hero 300 px wide gets a height of 400 px.
                if (image.getAspectRatio() == 0) {
                    hero.setAspectRatio(0.75f);
                } else {
                    hero.setAspectRatio(image.getAspectRatio());
                }

                hero.setController(controller);
                // A hero tap sends product.link, while the buy-now button sends product.url.
                if (listener != null) {
                    hero.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onBuyNow(v, product.link);
                        }
                    });
                }
            } else {
                // Clearing both the bitmap and the listener keeps a recycled holder from showing,
                // or reacting for, the previous product.
                hero.setImageBitmap(null);
                hero.setOnClickListener(null);
            }

            // Match the buy-now button width to the laid-out hero image
            hero.post(new Runnable() {
                @Override
                public void run() {
                    // Posting delays this until after layout, when hero.getWidth() holds its real
                    // size. For example, a hero 360 wide with margins of 16 and 16 gives a width
                    // of 328. The cast requires buyNow's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buyNow.getLayoutParams();
                    layoutParams.width = hero.getWidth() - layoutParams.leftMargin - layoutParams.rightMargin;
                    buyNow.setLayoutParams(layoutParams);
                }
            });
        } catch (Exception e) {
            L.e(e);
        }
    }

    private void bindProductFacet(Product product) {
        productFacet.setText(product.brandsFacet);
    }

    private void bindPriceListing(Product product) {
        try {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            String price = product.price;
            String discountPrice = product.discountedPrice;

            // The discounted price is always shown. If it is empty, the price is shown instead.
            priceListing.setText(U.getRupeeSymbol() + StringUtils.defaultString(StringUtils.defaultIfEmpty(discountPrice, price)));
            // The struck price and the label are built only when both prices are non-empty and
            // differ ignoring case. For example, discount 799 and price 999 build two spaces, the
            // struck 999, two spaces and then the label; otherwise the builder stays empty.
            if (StringUtils.isNotEmpty(discountPrice) && !discountPrice.equalsIgnoreCase(price) && StringUtils.isNotEmpty(price)) {
                // Listing price
                String strikeThroughString = U.getRupeeSymbol() + price;
                SpannableString strikeThroughSpanString = new SpannableString(strikeThroughString);
                // Colour, strikethrough and a 0.9 relative size all cover the whole string, from 0
                // to its length.
                strikeThroughSpanString.setSpan(new ForegroundColorSpan(application.getResources().getColor(R.color.product_card_listing_price)), 0, strikeThroughSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                strikeThroughSpanString.setSpan(new StrikethroughSpan(), 0, strikeThroughSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                strikeThroughSpanString.setSpan(new RelativeSizeSpan(0.9f), 0, strikeThroughSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                //Spaces
                stringBuilder.append(U.getSpace()).append(U.getSpace());
                stringBuilder.append(strikeThroughSpanString);
                stringBuilder.append(U.getSpace()).append(U.getSpace());

                //Discount percentage
                SpannableString discountPercentSpanString = new SpannableString(StringUtils.isNotEmpty(product.discountLabel) ? product.discountLabel : "");
                discountPercentSpanString.setSpan(new ForegroundColorSpan(application.getResources().getColor(R.color.md_red_A700)), 0, discountPercentSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                discountPercentSpanString.setSpan(new RelativeSizeSpan(0.9f), 0, discountPercentSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                stringBuilder.append(discountPercentSpanString);
            }

            // The view is made visible even when the builder is empty, in which case it shows
            // blank text.
            priceStrike.setVisibility(View.VISIBLE);
            priceStrike.setText(stringBuilder);

        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    private void bindBuyNow(final Product product) {
        // The handler captures this product, so each onBind replaces the previous product's url.
        if (listener != null) {
            buyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBuyNow(v, product.url);
                }
            });
        }
    }
}
