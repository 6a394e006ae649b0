/*
 * Shows one product in the big rack. onBindData loads the product's image through Fresco, sets the
 * brand text and builds a price line from a struck price and a discount label; a tap reports the
 * bound position and the shared product list to the listener. The holder is reused across
 * positions, so each bind overwrites the uri and index fields that the posted loader and the click
 * handler read later.
 */
package com.jalrafen.android.feedv2.components.carousels.productrack.bigRack;

import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.Product;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import com.jalrafen.android.feedv2.utils.ImageUtils;

public class BigProductViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = BigProductViewHolder.class.getSimpleName();

    private MyntraApplication application = MyntraApplication.getInstance();

    @BindView(R.id.hero)
    SimpleDraweeView hero;

    @BindView(R.id.product_facet)
    TypefaceTextView productFacet;

    @BindView(R.id.price_listing)
    TypefaceTextView priceListing;

    @BindView(R.id.price_strike)
    com.jalrafen.android.views.TypefaceTextView priceStrike;

    private int index;
    private Uri uri;
    private ImageRequest imageRequest;

    private ArrayList<Product> products;

    private OnProductClickListener onProductClickListener;

    public BigProductViewHolder(View view, OnProductClickListener onProductClickListener, ArrayList<Product> products) {
        super(view);
        ButterKnife.bind(this, view);
        this.onProductClickListener = onProductClickListener;
        this.products = products;
    }

    public void onBindData(Product product, int position) {
        // Reset first, so a reused holder whose new product has no usable src shows the gray
        // placeholder instead of the previous image.
        uri = null;
        index = position;

        Image image = product.image;
        // An empty or null src leaves uri null, and a conversion or parse error is logged and also
        // leaves it null.
        if (StringUtils.isNotEmpty(image.src)) {
            try {
                uri = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, 0.25f));
            } catch (Exception e) {
                uri = null;
                L.put("URI", image.src);
                L.e(e);
                Log.e(TAG, "", e);
            }
        }
        // A ratio of 0 falls back to 0.75, which Fresco reads as width over height, so a 300 px
        // wide view becomes 400 px tall.
        if(image.getAspectRatio() == 0){
            hero.setAspectRatio(0.75f);
        }else{
            hero.setAspectRatio(image.getAspectRatio());
        }

        // Posted so that it runs after layout, when width and height are known for the resize
        // options; it reads uri only when it runs, so a rebind before then changes what gets
        // loaded.
        hero.post(new Runnable() {
            @Override
            public void run() {
                ImageRequestBuilder builder;

                if (uri == null) {
                    ImageUtils.showGrayPlaceholder(hero);
                    return;
                }
                builder = ImageRequestBuilder.newBuilderWithSource(uri);

                // If the view still has no size, no request is made and the current controller
                // stays.
                if ((hero.getWidth() > 0) && (hero.getHeight() > 0)) {
                    imageRequest = builder.setResizeOptions(new ResizeOptions(hero.getWidth(), hero.getHeight())).build();

                    DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(hero.getController()).build();
                    hero.setController(controller);
                }
            }
        });

        // The listener reads the index field when tapped, so it reports the latest bound position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProductClickListener.OnProductClicked(index, products);
            }
        });

        productFacet.setText(product.brandsFacet);

        bindPriceListing(product);
    }

    private void bindPriceListing(Product product) {
        try {
            SpannableStringBuilder elements = new SpannableStringBuilder();

            String minPrice = product.price;
            String maxPrice = product.discountedPrice;

            priceListing.setText(U.getRupeeSymbol() + maxPrice);

            // The struck part is built only when both prices are non-empty and differ ignoring
            // case; for example, price 999 with discountedPrice 699 lists 699 and strikes 999.
            if (StringUtils.isNotEmpty(maxPrice) && !maxPrice.equalsIgnoreCase(minPrice) &&
                    StringUtils.isNotEmpty(minPrice)) {
                String fpStruck = U.getRupeeSymbol() + minPrice;
                SpannableString fpSpanString = new SpannableString(fpStruck);

                ForegroundColorSpan fcs_grey = new ForegroundColorSpan(application.getResources().getColor(com.jalrafen.android.R.color.mmy_color_444444));
                fpSpanString.setSpan(fcs_grey, 0, fpSpanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                fpSpanString.setSpan(strikethroughSpan, 0, fpSpanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                RelativeSizeSpan fS = new RelativeSizeSpan(0.9f);
                fpSpanString.setSpan(fS, 0, fpSpanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                elements.append(U.getSpace()).append(U.getSpace());
                elements.append(fpSpanString);
                elements.append(U.getSpace()).append(U.getSpace());

                // A missing label gives an empty span, so only the struck price and its spacing
                // show.
                String discountPercentText = StringUtils.isNotEmpty(product.discountLabel) ? product.discountLabel : "";

                SpannableString sbSpanString = new SpannableString(discountPercentText);
                ForegroundColorSpan fcs_green = new ForegroundColorSpan(application.getResources().getColor(com.jalrafen.android.R.color.sku_item_price_color));
                sbSpanString.setSpan(fcs_green, 0, sbSpanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                RelativeSizeSpan sS = new RelativeSizeSpan(0.9f);
                sbSpanString.setSpan(sS, 0, sbSpanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                elements.append(sbSpanString);
            }

            // Shown even when the builder is empty, so equal prices leave priceStrike visible with
            // no text.
            priceStrike.setVisibility(View.VISIBLE);
            priceStrike.setText(elements);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    public interface OnProductClickListener {
        public void OnProductClicked(int position, ArrayList<Product> singleList);
    }

}
