/*
 * Shows a product that has been attached to a question being written, with its image, brand or
 * name, discounted price and a remove button. setUp() stores the item's position on the remove
 * button, loads the image through Utils.setProductImage at 120×160 dp and then fills the text.
 * Each text setter writes an empty string when it has no data, so a reused holder does not keep
 * the previous product's text.
 */
package com.jalrafen.android.forum.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fresco.ImageSize;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import org.apache.commons.lang3.StringUtils;

public class AskQuestionProductViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.product_img)
    public MYNDraweeView productImage;

    @BindView(R.id.remove_product)
    public ImageView removeProduct;

    @BindView(R.id.brandText)
    public TypefaceTextView brandText;

    @BindView(R.id.price_text)
    public TypefaceTextView price;

    public AskQuestionProductViewHolder(View itemView) {
        super(itemView);
        // The four @BindView fields stay null until this call.
        ButterKnife.bind(this, itemView);
    }

    private void setBrandName(ProductGist productGist) {
        // The brand facet is preferred, then the product name; if both are empty, the text is
        // cleared on the reused view.
        if (StringUtils.isNotEmpty(productGist.getBrandsFilterFacet())) {
            brandText.setText(productGist.getBrandsFilterFacet());
        } else if (StringUtils.isNotEmpty(productGist.getProduct())) {
            brandText.setText(productGist.getProduct());
        } else {
            brandText.setText("");
        }
    }

    public void setUp(ProductGist productGist, int position) {
        ImageSize imageSize = new ImageSize(Utils.dpToPx(120), Utils.dpToPx(160));
        // The boxed position is stored as the remove button's tag, so the view carries the index
        // of the item it was last bound to.
        removeProduct.setTag((Integer) position);
        // Image loading, including any URL fallback, is handled entirely by Utils.setProductImage
        // at the fixed size computed above.
        Utils.setProductImage(productGist, imageSize, productImage);
        setBrandName(productGist);
        setPrice(productGist);
    }

    private void setPrice(ProductGist p) {
        // Only the discounted price is shown; with a null discounted price the text is cleared.
        if (p.getDiscountedPrice() != null) {
            // Unlike the tile in AddProductsViewHolder, the price is formatted from its double
            // value, so any fraction is passed to the formatter rather than cut off.
            price.setText(U.getRupeeSymbol() + U.getformattedCurrency(p.getDiscountedPrice().doubleValue()));
        } else {
            price.setText("");
        }
    }

}
