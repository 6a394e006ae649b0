/*
 * Looks up the add cell's container, icon and label once when the holder is built. Each bind then
 * writes the letter for the cell's position from Utils.OPTION_LABELS. The container and icon are
 * public, so callers can attach their own click handling.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * The cell that adds one more image option to a poll being written, labelled with the option's
 * letter.
 */
public class AddNewImageOptionViewHolder extends RecyclerView.ViewHolder {

    public final LinearLayout container;
    public final ImageView addIcon;
    public final TypefaceTextView optionLabel;

    public AddNewImageOptionViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container_add_image_item);
        addIcon = itemView.findViewById(R.id.add_image_icon);
        optionLabel = itemView.findViewById(R.id.option_label);
    }

    public void setUp(int position) {
        // A position past the end of OPTION_LABELS gets an empty label instead of an out-of-bounds
        // read; position 1, for example, shows the second entry.
        optionLabel.setText(position < Utils.OPTION_LABELS.length ? Utils.OPTION_LABELS[position].toString() : "");
    }
}
