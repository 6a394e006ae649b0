/*
 * Shows one card's image, heading and description, and passes a tap to the listener with the
 * position given at bind time; the listener is fixed at creation and decides what the tap does.
 */
package com.jalrafen.android.feedv2.components.carousels.diyrack;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.feedv2.components.carousels.diyrack.models.Card;

/**
 * One card of a do-it-yourself rack; a tap opens the cards.
 */
public class DiyViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView image;
    public TextView title;
    /**
     * Set once in the constructor and shared by every bind; onClick calls it without a null check,
     * so it must not be null.
     */
    private final OnDiyClickListener listener;
    public TextView description;

    public DiyViewHolder(View itemView, OnDiyClickListener listener) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        title = itemView.findViewById(R.id.title);
        this.listener = listener;
        description = itemView.findViewById(R.id.description);
    }

    public void onBindData(Card card, final int position) {
        ImageUtils.show(image, card.image.src, card.image.getAspectRatio());
        title.setText(card.heading);
        description.setText(card.description);
        // Each bind replaces the previous click handler, so a holder rebound from position 2 to 5
        // reports 5 when tapped.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnCardClicked(position);
            }
        });
    }

    public interface OnDiyClickListener {
        void OnCardClicked(int position);
    }
}
