/*
 * Shows one uploaded image as a fixed-size thumbnail; the remove view is public for callers to
 * wire its click.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fresco.ImageSize;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.retail.sdk.model.Image;

/**
 * An image added to a question, answer or poll being written, with the cross that removes it.
 */
public class AskQuestionImageViewHolder extends RecyclerView.ViewHolder {

    public final MYNDraweeView image;
    public final View removeImage;

    public AskQuestionImageViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.question_image);
        removeImage = itemView.findViewById(R.id.removeImage);
    }

    public void setup(Image uploaded) {
        // The image is requested at 120 by 120 dp, converted to pixels by Utils.dpToPx for the
        // screen's density.
        Utils.setUploadedImage(uploaded, image, new ImageSize(Utils.dpToPx(120), Utils.dpToPx(120)));
    }
}
