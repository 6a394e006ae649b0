/*
 * Shows one product card and forwards its click to a listener. bind sets the section title's
 * visibility and then fills brand, extra info, image, price and label from the product. The image
 * comes from imageEntryDefault when present, otherwise from the mini search image, and the view's
 * controller is cleared when no URL can be built so a recycled row does not keep an old picture.
 */
package com.jalrafen.android.listadapters.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.RecommendedProductGist;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class SimilarProductsViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set by the adapter after bind; the click handler reads it when the row is clicked.
     */
    public OnSimilarProductsClickListener clickListener;

    //region BINDING FIELDS
    @BindView(R.id.iv_search_list)
    MYNDraweeView searchList;

    @BindView(R.id.tv_search_list_brand)
    TypefaceTextView searchListBrand;

    @BindView(R.id.tv_search_list_price)
    TypefaceTextView searchListPrice;

    @BindView(R.id.tv_search_list_additional_info)
    TypefaceTextView searchListAdditionalInfo;

    @BindView(R.id.product_group_title)
    TypefaceTextView productGroupTitle;
    //endregion

    public SimilarProductsViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    //region BIND
    public final void bind(int position,RecommendedProductGist data, boolean isTitleVisible) {
        // INVISIBLE still reserves the title's space, so rows keep the same height whether or not
        // the title shows.
        productGroupTitle.setVisibility(isTitleVisible ? View.VISIBLE :View.INVISIBLE);
        bindItem(position,data);
    }

    private void bindItem(final int position, final RecommendedProductGist data) {
        searchListBrand.setText(data.brand);
        searchListAdditionalInfo.setText(data.additionalInfo);
        loadImage(data.imageEntryDefault, data.getMiniSearchImage());

        // A discounted price wins: discountedPrice "799" and price "999" show 799 with the rupee
        // symbol; Double.parseDouble throws NumberFormatException if the text is not numeric.
        String price = StringUtils.isNotEmpty(data.discountedPrice) ? data.discountedPrice : data.price;
        if (StringUtils.isNotEmpty(price)) {
            price =
                U.getRupeeSymbol() + U.formatNumber(Double.parseDouble(price));
            searchListPrice.setText(price);
        } else {
            // Clears a price left from an earlier bind of this recycled holder.
            searchListPrice.setText("");
        }

        // A new handler replaces the previous one on each bind and captures this position and
        // product.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                clickListener.onSimilarProductClick(position,data);
            }
        });

        // label is set by the adapter's rebuildProducts on the first product of each section.
        productGroupTitle.setText(data.label);
    }

    private void loadImage(String json, final String searchImage) {
        if (StringUtils.isNotEmpty(json)) {
            // imageEntryDefault is JSON text that is turned into an image URL.
            String url = CloudinaryUtils.buildUrlFromJsonString(json);
            if (StringUtils.isNotEmpty(url)) {
                MYNImagePipeline pipeline = MYNImagePipeline.create(url);
                pipeline.oldDraweeController = searchList.getController();
                searchList.setController(pipeline.buildController());
            } else {
                // No URL could be built, so the controller is cleared instead of showing the
                // previous product's image.
                searchList.setController(null);
            }
        } else {
            String url = CloudinaryUtils.buildAdaptiveUrl(searchImage);
            if (StringUtils.isNotEmpty(url)) {
                MYNImagePipeline pipeline = MYNImagePipeline.create(url);
                pipeline.oldDraweeController = searchList.getController();
                searchList.setController(pipeline.buildController());
            } else {
                searchList.setController(null);
            }
        }
    }
    //endregion


    //region LISTENERS
    public interface OnSimilarProductsClickListener {
        void onSimilarProductClick(int position, RecommendedProductGist data);
    }
    //endregion
}
