/*
 * Holds one thumbnail row's ImageView, bound by ButterKnife, and can set a green border drawable
 * behind it to mark the row as selected.
 */
package com.jalrafen.android.utils.filter;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;

public class ThumbnailPreviewViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.thumbnail)
    public ImageView thumbnail;

    public ThumbnailPreviewViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * The border is set as the view's background, so setBackground(null) removes it.
     */
    public final void showSelectedBorder(){
        thumbnail.setBackground(ContextCompat.getDrawable(this.itemView.getContext(),
                R.drawable.shot_thumbnail_green_border));
    }
}
