package com.jalrafen.android.forum.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fresco.ImageSize;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.retail.sdk.model.search.ProductGist;

/**
 * A thumbnail of a product picked for a post, with the cross that removes it (tagged with the
 * product's style id).
 */
public class ProductThumbViewHolder extends RecyclerView.ViewHolder {

    public final MYNDraweeView productImage;
    public final View removeThumb;

    public ProductThumbViewHolder(View itemView) {
        super(itemView);
        productImage = itemView.findViewById(R.id.product_img);
        removeThumb = itemView.findViewById(R.id.remove_product);
    }

    public void setup(ProductGist productGist) {
        removeThumb.setTag(productGist.getStyleId().toString());
        Utils.setProductImage(productGist, new ImageSize(Utils.dpToPx(48), Utils.dpToPx(64)), productImage);
    }
}
