/*
 * Displays one recommended product in a recycler list: image, brand, price line and a buy button
 * whose look and tap handling depend on stock, a shared configuration and whether the product is
 * already in the bag. onBind is the entry point and runs the part binders in turn, each resetting
 * the views it touches so a recycled row does not keep the previous product's state. Taps go to
 * the listener given at construction, and updateText flips the button to its added look without a
 * rebind.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.helpers.IClickEvents;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.RecommendedProductGist;
import com.jalrafen.retail.sdk.model.search.ImageEntryDefault;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class ShopLookViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = ShopLookViewHolder.class.getSimpleName();
    /**
     * Held only to reach resources for colours and strings.
     */
    private MyntraApplication application;

    @BindView(R.id.hero)
    MYNDraweeView hero;
    @BindView(R.id.productFacet)
    TypefaceTextView productFacet;
    @BindView(R.id.priceListing)
    TypefaceTextView priceListing;
    @BindView(R.id.buy_now)
    View buyNow;
    @BindView(R.id.bag_icon)
    ImageView bagIcon;
    @BindView(R.id.text_buy)
    TypefaceTextView textBuy;
    @BindView(R.id.arrow_icon)
    ImageView arrowIcon;
    /**
     * May be null; every click handler checks it before calling, so a holder without a listener
     * simply ignores taps.
     */
    private final IClickEvents mListner;


    public ShopLookViewHolder(View itemView, IClickEvents mListner) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        application = MyntraApplication.getInstance();
        this.mListner = mListner;
    }

    public void onBind(final RecommendedProductGist product) {
        bindHero(product);
        bindProductFacet(product);
        bindPriceListing(product);
        // Stock picks one of the two button setups; both set or clear the click listener, so a
        // recycled row never keeps the other setup's handler.
        boolean isOutOfStock = product.getStyleOptions().isOutOfStock();
        if (!isOutOfStock)
            bindBuyNow(product);
        else bindOutOfStock();
    }

    /**
     * Tries three sources in order: a URL built from the default image entry, then the search
     * image, then that entry parsed as JSON with its domain and relative path joined. If all are
     * empty, the drawee's bitmap is set to null.
     */
    private void bindHero(RecommendedProductGist product) {
        String imageURL = CloudinaryUtils.getCloudinaryUrl(product.getImageEntryDefault(), 0.75f);
        if (StringUtils.isEmpty(imageURL)) {
            imageURL = product.getSearchImage();
        }
        // The JSON fallback is skipped when there is no entry to parse.
        if (StringUtils.isEmpty(imageURL) && product.getImageEntryDefault() != null) {
            ImageEntryDefault imageEntryDefault = ResponseTranslator.getSharedInstance().fromJson(product.getImageEntryDefault(), ImageEntryDefault.class);
            imageURL = imageEntryDefault.domain + imageEntryDefault.relativePath;
        }
        hero.setAspectRatio(0.75f);
        if (StringUtils.isNotEmpty(imageURL))
            hero.setController(MYNImagePipeline.with(imageURL).controller());
        else
            hero.setImageBitmap(null);

    }

    private void bindProductFacet(RecommendedProductGist product) {
        productFacet.setText(product.getBrand());
    }

    private void bindPriceListing(RecommendedProductGist product) {
        // Double.parseDouble throws on a non-numeric price; the catch logs it and clears the text
        // view, so it never shows the last bound product.
        try {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

            String price = product.getPrice();
            String discountPrice = product.getDiscountedPrice();
            // if we have a discount price and it is not the same as MRP (original price)
            if(StringUtils.isNotEmpty(discountPrice) && !discountPrice.equalsIgnoreCase(price)) {
                // With price 1999 and discount 1499 the line becomes the symbol and formatted
                // 1499, two spaces, the symbol and formatted 1999 struck through in the strike
                // colour at 0.9 size, two spaces, then the discount label in the discount colour
                // at 0.9 size. The comparison is textual, so "1999" and "1999.0" count as
                // different.
                stringBuilder.append(U.getRupeeSymbol()).append(U.
                        getformattedCurrency(Double.parseDouble(discountPrice)));

                stringBuilder.append(U.getSpace()).append(U.getSpace());

                // With a discount but no price, the struck-through part and its spacers are left
                // out, and the label follows the discount directly.
                if (StringUtils.isNotEmpty(price)) {
                    String strikeThroughString = U.getRupeeSymbol() + U.
                            getformattedCurrency(Double.parseDouble(price));

                    SpannableString strikeThroughSpanString = new SpannableString(strikeThroughString);
                    strikeThroughSpanString.setSpan(new ForegroundColorSpan(application.getResources().
                                    getColor(R.color.msea_text_strike)), 0,
                            strikeThroughSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    strikeThroughSpanString.setSpan(new StrikethroughSpan(), 0, strikeThroughSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    strikeThroughSpanString.setSpan(new RelativeSizeSpan(0.9f), 0, strikeThroughSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    stringBuilder.append(strikeThroughSpanString);
                    stringBuilder.append(U.getSpace()).append(U.getSpace());
                }

                // An empty label still appends an empty span, so the line just ends after the
                // spacers.
                SpannableString discountPercentSpanString = new SpannableString(
                        StringUtils.isNotEmpty(product.getDreDiscountLabel()) ? product.getDreDiscountLabel() : "");
                discountPercentSpanString.setSpan(new ForegroundColorSpan(application.getResources().
                                getColor(R.color.msea_discount)), 0,
                        discountPercentSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                discountPercentSpanString.setSpan(new RelativeSizeSpan(0.9f), 0, discountPercentSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(discountPercentSpanString);
            } else {
                // No discount, or one equal to the price: the price text is appended as it is,
                // without the number formatting used above, so "1999" shows unchanged after the
                // symbol.
                stringBuilder.append(U.getRupeeSymbol()).append(price);
            }

            priceListing.setText(stringBuilder);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            priceListing.setText("");
        }
    }

    /**
     * Buy button states 1 and 3 of the shared configuration show the configured disabled text on
     * the disabled background, hide the bag icon and send taps to onClickBuyDisable. Any other
     * state shows the added text with the arrow when the product is already in the bag, or else
     * the bag icon with the configured buy text. Taps then pass the product captured at bind time
     * to OnClickBuyNow.
     */
    private void bindBuyNow(final RecommendedProductGist product) {

        if(Configurator.getSharedInstance().buyButtonState == 3 || Configurator.getSharedInstance().buyButtonState == 1) {
            textBuy.setText(Configurator.getSharedInstance().buyNowDisabledStateText);
            bagIcon.setVisibility(View.GONE);
            buyNow.setBackgroundColor(application.getResources().getColor(R.color.buynow_disabled));
            buyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListner != null)
                        mListner.onClickBuyDisable();
                }
            });

        }else {
            if (product.isAddedToBag()) {
                textBuy.setText(application.getResources().getString(R.string.text_added));
                bagIcon.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.VISIBLE);
            } else {
                bagIcon.setVisibility(View.VISIBLE);
                arrowIcon.setVisibility(View.GONE);
                textBuy.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textBuy.setText(Configurator.getSharedInstance().buyNowText);
            }

            buyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListner != null) {
                        mListner.OnClickBuyNow(product);
                    }
                }
            });
        }
    }

    /**
     * Hides both icons, uses the default background and removes the click listener, so taps on an
     * out-of-stock row do nothing.
     */
    private void bindOutOfStock() {
        bagIcon.setVisibility(View.GONE);
        arrowIcon.setVisibility(View.GONE);
        buyNow.setBackgroundColor(application.getResources().getColor(R.color.buynow_default));
        textBuy.setText(application.getResources().getString(R.string.disabled_buy_now));
        buyNow.setOnClickListener(null);
    }

    /**
     * Plays a flip. The button turns to 90 degrees over 100 ms, and at that edge-on point its
     * content switches to the added look. It then jumps to -90 degrees and turns back to 0 over
     * another 100 ms, about 200 ms in all.
     */
    public void updateText() {
        buyNow.animate().rotationX(90.f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bagIcon.setVisibility(View.GONE);
                textBuy.setText(application.getResources().getString(R.string.text_added));
                arrowIcon.setVisibility(View.VISIBLE);
                buyNow.setVisibility(View.GONE);
                buyNow.setRotationX(-90.f);
                buyNow.setVisibility(View.VISIBLE);
                // A new listener is set here because a view's property animator keeps its listener
                // for later animations. Leaving the outer one in place would rerun the swap and
                // restart the flip when this half ends.
                buyNow.animate().rotationX(0.f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });
    }
}
