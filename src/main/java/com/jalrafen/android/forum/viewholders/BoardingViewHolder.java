/*
 * Loads the bundled forum_boarding drawable into the card and reports close taps with the position
 * saved at the last render. renderBoardingImage must run for a position before a close tap reports
 * it.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;

/**
 * The forum's welcome card at the top of the feed; its cross dismisses it.
 */
public class BoardingViewHolder extends RecyclerView.ViewHolder {

    /** The card's close button was tapped. */
    public interface OnClick {
        void closeClick(int position);
    }

    public final MYNDraweeView boardingImage;
    public final View close;
    /**
     * Updated on every render, so a recycled card reports its current position rather than the one
     * it had when the listener was set.
     */
    private int position;

    public BoardingViewHolder(View itemView) {
        super(itemView);
        boardingImage = itemView.findViewById(R.id.boarding_image);
        close = itemView.findViewById(R.id.boarding_close);
    }

    public void renderBoardingImage(int position) {
        this.position = position;
        boardingImage.setController(MYNImagePipeline.createWithResId(R.drawable.forum_boarding).controller());
    }

    public void setOnClickListener(final OnClick listener) {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the tap does nothing.
                if (listener != null) listener.closeClick(position);
            }
        });
    }
}
