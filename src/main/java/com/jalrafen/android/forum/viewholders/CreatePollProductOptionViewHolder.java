/*
 * Binds a product option of a poll draft. The letter is always set from the position. Only when a
 * product is attached are the remove tag taken from the style id, the brand facet text filled and
 * the product image loaded.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.PollOption;
import com.jalrafen.android.fresco.ImageSize;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * A product option of a poll being written: the product's image and brand, its letter, and the
 * cross that removes it (tagged with the style id).
 */
public class CreatePollProductOptionViewHolder extends RecyclerView.ViewHolder {

    public final MYNDraweeView image;
    public final View removeProduct;
    public final TypefaceTextView optionLabel;
    public final TypefaceTextView brandText;
    private final Context context;

    public CreatePollProductOptionViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        image = itemView.findViewById(R.id.option_image);
        removeProduct = itemView.findViewById(R.id.btn_remove_product);
        optionLabel = itemView.findViewById(R.id.option_label);
        brandText = itemView.findViewById(R.id.brandText);
    }

    public void setUp(PollOption option, int position) {
        optionLabel.setText(position < Utils.OPTION_LABELS.length ? Utils.OPTION_LABELS[position].toString() : "");
        // With no product only the letter changes; the tag, brand text and image keep their
        // current values.
        if (option.product != null) {
            // The tag carries the style id as a string for whoever handles the cross's click.
            removeProduct.setTag(option.product.getStyleId().toString());
            brandText.setText(option.product.getBrandsFilterFacet());
            // Same 120 by 160 dp size as the image options, converted to pixels.
            Utils.setProductImage(option.product, new ImageSize(Utils.dpToPx(120), Utils.dpToPx(160)), image);
        }
    }
}
