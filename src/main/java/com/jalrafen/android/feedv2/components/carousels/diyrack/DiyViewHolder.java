package com.jalrafen.android.feedv2.components.carousels.diyrack;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.carousels.diyrack.models.Card;
import org.apache.commons.lang3.StringUtils;

/**
 * One card of a do-it-yourself rack; a tap opens the cards.
 */
public class DiyViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView image;
    public TextView title;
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
        show(image, card.image.src, card.image.getAspectRatio());
        title.setText(card.heading);
        description.setText(card.description);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnCardClicked(position);
            }
        });
    }

    /** Shows the image at src, or none when there is none. */
    static void show(SimpleDraweeView view, String src, float aspectRatio) {
        if (view == null) {
            return;
        }
        if (aspectRatio > 0) {
            view.setAspectRatio(aspectRatio);
        }
        view.setImageURI(StringUtils.isEmpty(src) ? null : Uri.parse(src));
    }

    public interface OnDiyClickListener {
        void OnCardClicked(int position);
    }
}
