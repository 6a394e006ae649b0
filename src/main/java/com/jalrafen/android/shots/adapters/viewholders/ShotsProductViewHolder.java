/*
 * Shows one product tile: brand, shortened description, image and discounted price in rupees.
 * onBindData checks the product, fills those four parts in turn, attaches a click handler to the
 * whole item, and stores the product as a tag on mContainer. The tap handler reads clickListener
 * only when a tap arrives, so the adapter can set it before or after binding.
 */
package com.jalrafen.android.shots.adapters.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class ShotsProductViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = ShotsProductViewHolder.class.getSimpleName();

    @BindView(R.id.styleBrand)
    public TypefaceTextView mBrand;

    @BindView(R.id.styleDesc)
    public TypefaceTextView mDescription;

    @BindView(R.id.pdp_price_apex)
    public TypefaceTextView mPrice;

    @BindView(R.id.styleImage)
    public MYNDraweeView mImage;

    @BindView(R.id.pdp_colors_clippedImg)
    public View mOutOfStock;

    @BindView(R.id.product_container)
    public View mContainer;

    @BindView(R.id.list_grid_options)
    public View mListGridOptions;

    private ClickListener clickListener;

    public ShotsProductViewHolder(View v) {
        super(v);
        ButterKnife.bind(this, v);
    }

    public void onBindData(ProductGist product, int position,
                           String mAnalyticsScreenName, String objectId) {

        // A null product or style id returns before any view, listener or tag is touched.
        if (product == null || product.getStyleId() == null) {
            return;
        }

        setBrandText(product);
        loadImage(product);
        setDescriptionText(product);
        setPriceAndDiscountText(product);
        // A new anonymous listener is attached to the whole item view on every bind, and it
        // replaces the previous one.
        addProductClickListener();
        // The tag is stored on mContainer, while the click listener sits on itemView.
        mContainer.setTag(R.id.position, product);
    }

    private void addProductClickListener() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onClick(view);
            }
        });
    }

    private void setBrandText(final ProductGist product) {
        if (!StringUtils.isEmpty(product.getBrandsFilterFacet()))
            mBrand.setText(product.getBrandsFilterFacet());
    }

    private void loadImage(final ProductGist product) {
        // The Cloudinary URL is built from the default image entry; the search image is the
        // fallback when that URL comes back empty. Nothing loads when both are missing.
        if (product == null) {
            return;
        }

        // The progressive-JPEG flag is read from the shared Configurator on each load, so a change
        // to it affects later binds.
        String imageURL = CloudinaryUtils.getCloudinaryUrl(product.getImageEntryDefault(), 0.5f,
                Configurator.getSharedInstance().enableProgressiveJPEG);
        if (StringUtils.isEmpty(imageURL)) {
            imageURL = product.getSearchImage();
        }
        if (StringUtils.isEmpty(imageURL)) {
            return;
        }
        // No placeholder or resize option is set here, unlike the pill holder.
        mImage.setController(MYNImagePipeline.with(imageURL).controller());
    }

    private void setDescriptionText(final ProductGist p) {
        // The brand facet and style name are passed together, and U combines and shortens them
        // into one string.
        mDescription.setText(U.getTruncatedPDPDescription(p.getBrandsFilterFacet(), p.getStyleName()));
    }

    private void setPriceAndDiscountText(final ProductGist p) {
        // A missing discounted price throws inside this try. It is logged and the price text is
        // cleared, so it never shows the last bound product.
        try {
            Double discountedPrice = p.getDiscountedPrice().doubleValue();
            // The shown text is the rupee symbol, U's space, then the formatted amount, joined in
            // that order.
            mPrice.setText(U.getRupeeSymbol() + U.getSpace() +
                    U.getformattedCurrency(discountedPrice));
        } catch (final Exception e) {
            // The exception goes both to L and to Logcat under TAG, with an empty message.
            L.e(e);
            Log.e(TAG, "", e);
            mPrice.setText("");
        }
    }

    public void setClickListener(ClickListener listner) {
        this.clickListener = listner;
    }

    public interface ClickListener {
        void onClick(View view);
    }
}
