/*
 * Shows one entry of a product's image list and reports taps, with the entry's index and the whole
 * list, to the listener given at construction, so the listener can open all images starting at the
 * tapped one.
 */
package com.jalrafen.android.feedv2.components.product.productv2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;

import java.util.ArrayList;

/**
 * One image of a product card; a tap opens the images.
 */
public class ProductImageViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView image;
    public TextView title;
    private final ProductImageClickListener listener;

    public ProductImageViewHolder(View itemView, ProductImageClickListener listener) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        this.listener = listener;
    }

    /**
     * Precondition: position is a valid index into images. The click listener is replaced on every
     * bind, so a recycled holder always reports the position and list of its latest bind.
     */
    public void onBindData(final ArrayList<Image> images, final int position) {
        ImageUtils.show(image, images.get(position).src, images.get(position).getAspectRatio());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; for example, a tap on the third
                // image reports 2 together with the full list.
                listener.onProductImageClicked(position, images);
            }
        });
    }

    public interface ProductImageClickListener {
        void onProductImageClicked(int position, ArrayList<Image> images);
    }
}
