/*
 * Shows one product tile in a RecyclerView list of products that can be selected. The constructor
 * binds the layout's views to the annotated fields, and setUp() fills them from a ProductGist in a
 * fixed order: image, brand, prices, selection overlay, then the right-hand separator. Because
 * holders are reused, each step sets a view's state in both branches wherever the code has two
 * branches, so an earlier item's state does not carry over. The image URL comes from Cloudinary
 * first and falls back to the product's search image. A fixed 120×160 dp resize and a placeholder
 * image are applied.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
import android.graphics.Paint;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fresco.ImageSize;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class AddProductsViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used only to reach resources for the placeholder drawable in addImageURL.
     */
    private Context context;
    @BindView(R.id.product_layout) public View productContainer;
    @BindView(R.id.product_img) public MYNDraweeView productImage;
    @BindView(R.id.brandText) public TypefaceTextView brand;
    @BindView(R.id.price_text) public TypefaceTextView price;
    @BindView(R.id.mrp_text) public TypefaceTextView mrp;
    @BindView(R.id.right_separator) public View rightSeparator;
    @BindView(R.id.selected_overlay) public LinearLayout selectedProduct;

    public AddProductsViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        // The @BindView fields stay null until this call, so setUp must not run before the
        // constructor finishes.
        ButterKnife.bind(this, itemView);
    }

    public void setUp(ProductGist product, int position) {
        addImageURL(product);
        setBrandText(product);
        setPriceAndDiscountText(product);
        toggleShim(product);
        setSeparator(position);
    }

    private void setSeparator(int position){
        // The right separator is hidden on every third position: positions 0 and 1 give 0 and 1
        // and show it; position 2 gives 2 and hides it; position 4 gives 1 and shows it again.
        if ((position % 3) < 2)
            rightSeparator.setVisibility(View.VISIBLE);
        else
            rightSeparator.setVisibility(View.GONE);
    }

    private void toggleShim(ProductGist product) {
        // The overlay shows only for a highlighted product and is hidden again otherwise, which
        // resets reused holders.
        if (product.getIsHighlighted()) {
            selectedProduct.setVisibility(View.VISIBLE);
        } else {
            selectedProduct.setVisibility(View.GONE);
        }
    }

    private void setBrandText(ProductGist product) {
        // An empty or null brand facet falls back to the product name.
        if (TextUtils.isEmpty(product.getBrandsFilterFacet())) {
            brand.setText(product.getProduct());
        } else {
            brand.setText(product.getBrandsFilterFacet());
        }
    }

    private void setPriceAndDiscountText(ProductGist p) {

        // With a null price, neither price view is changed.
        if (p.getPrice() != null) {

            // The comparison uses whole-number values, so a price of 1999.50 against a discounted
            // price of 1999.00 gives 1999 on both sides and is treated as no discount.
            if (p.getPrice().intValue() != p.getDiscountedPrice().intValue()) {
                // The strike-through flag is added with a bitwise OR so that the view's other
                // paint flags are kept.
                mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mrp.setText(U.getRupeeSymbol() + U.getformattedCurrency(p.getPrice().intValue()));
                price.setText(U.getRupeeSymbol() + U.getformattedCurrency(p.getDiscountedPrice().intValue()));
                mrp.setVisibility(View.VISIBLE);
            } else {
                // Without a discount, only the regular price is shown and the struck-out view is
                // hidden.
                price.setText(U.getRupeeSymbol() + U.getformattedCurrency(p.getPrice().intValue()));
                mrp.setVisibility(View.GONE);
            }
        }
    }

    private void addImageURL(ProductGist product) {
        String imageURL = null;
        // The Cloudinary URL is asked for at a 0.5 factor and follows the progressive-JPEG
        // setting; if it comes back empty, the search image URL is tried next.
        imageURL = CloudinaryUtils.getCloudinaryUrl(product.getImageEntryDefault(), 0.5f, Configurator.getSharedInstance().enableProgressiveJPEG);
        if (StringUtils.isEmpty(imageURL)) {
            imageURL = product.getSearchImage();
        }
        if (StringUtils.isNotEmpty(imageURL)) {

            // Images are decoded to a fixed 120×160 dp size converted to pixels, whatever the size
            // of the source image.
            ImageSize imageSize = new ImageSize(Utils.dpToPx(120), Utils.dpToPx(160));

            // A new hierarchy with the product placeholder is set on every bind, so the
            // placeholder shows while the new image loads.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).setPlaceholderImage(context.getResources().getDrawable(R.drawable.ic_product_placeholder)).build();

            productImage.setHierarchy(hierarchy);

            productImage.setController(MYNImagePipeline.with(imageURL)
                    .setResizeOption(imageSize.getWidth(), imageSize.getHeight())
                    .controller());
        } else {
            productImage.setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources()).setPlaceholderImage(context.getResources().getDrawable(R.drawable.ic_product_placeholder)).build());
            // Setting a null controller removes any image left from an earlier bind, so only the
            // placeholder is shown when there is no URL.
            productImage.setController(null);
        }
    }
}
