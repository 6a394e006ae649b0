/*
 * Shows one option of an image poll: its picture at the image's own aspect ratio and its alt text
 * as the title. A tap on the picture or on the vote button reports the bound position to the
 * listener given at construction. Each bind replaces both click handlers, so a recycled holder
 * reports only its newest position.
 */
package com.jalrafen.android.feedv2.components.carousels.PollImage;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;

/**
 * One image option of a poll: a tap on the image opens it, the vote button votes.
 */
public class ImageViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView image;
    public TextView title;
    private final ImagePollListener listener;
    public View voteButton;

    public ImageViewHolder(View itemView, ImagePollListener listener) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        this.listener = listener;
        voteButton = itemView.findViewById(R.id.vote_button);
    }

    /**
     * The position is captured at bind time and not read at click time, so after inserts or moves
     * the adapter must bind again, or taps report an old index.
     */
    public void onBindData(Image image, final int position) {
        ImageUtils.show(this.image, image.src, image.getAspectRatio());
        title.setText(image.alt);
        this.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClicked(position);
            }
        });
        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVote(position);
            }
        });
    }

    public interface ImagePollListener {
        void onVote(int position);

        void onImageClicked(int index);
    }
}
