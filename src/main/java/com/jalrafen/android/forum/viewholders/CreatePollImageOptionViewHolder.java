/*
 * Binds one image option of a poll draft from its PollOption and position. It writes the letter,
 * the remove cross's tag and the uploaded image on each setUp, so the cross's tag always matches
 * the image currently shown.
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
 * An image option of a poll being written: the image, its letter, and the cross that removes it
 * (tagged with the image's id).
 */
public class CreatePollImageOptionViewHolder extends RecyclerView.ViewHolder {

    public final MYNDraweeView image;
    public final View removeImage;
    public final TypefaceTextView optionLabel;
    private final Context context;

    public CreatePollImageOptionViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        image = itemView.findViewById(R.id.option_image);
        removeImage = itemView.findViewById(R.id.btn_remove_image);
        optionLabel = itemView.findViewById(R.id.option_label);
    }

    public void setUp(PollOption option, int position) {
        // Positions beyond OPTION_LABELS show no letter.
        optionLabel.setText(position < Utils.OPTION_LABELS.length ? Utils.OPTION_LABELS[position].toString() : "");
        // With no image the tag is an empty string rather than null; String.valueOf turns the id
        // into text whatever its type.
        removeImage.setTag(option.image == null ? "" : String.valueOf(option.image.id));
        // Requested at 120 by 160 dp, a portrait shape unlike the square 120 dp thumbnails.
        Utils.setUploadedImage(option.image, image, new ImageSize(Utils.dpToPx(120), Utils.dpToPx(160)));
    }
}
