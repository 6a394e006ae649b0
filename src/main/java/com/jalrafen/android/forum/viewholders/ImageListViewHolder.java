/*
 * Shows one image of a post through Utils.setUploadedImage at a fixed size; each bindData replaces
 * the picture in the recycled cell.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.ImageSize;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.retail.sdk.model.Image;

/**
 * One image of a post's horizontal image list.
 */
public class ImageListViewHolder extends RecyclerView.ViewHolder {

    public final MYNDraweeView image;
    private final Context context;

    public ImageListViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        image = itemView.findViewById(R.id.feed_image);
    }

    public void bindData(Image feedImage) {
        // 120 by 120 dp, converted to pixels for the screen, so each list item is square.
        Utils.setUploadedImage(feedImage, image, new ImageSize(Utils.dpToPx(120), Utils.dpToPx(120)));
    }
}
