/*
 * Fills one expanded detail-dialog card from a Card model; unlike the rack's card it has no
 * listener and loads the image straight from a parsed URI.
 */
package com.jalrafen.android.feedv2.components.carousels.diyrack.detaildialog;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.carousels.diyrack.models.Card;

import org.apache.commons.lang3.StringUtils;

/**
 * One expanded card of the do-it-yourself details dialog: its image, heading and description.
 */
public class DiyCardDetailViewHolder {

    public SimpleDraweeView image;
    public TextView title;
    public TextView description;

    public DiyCardDetailViewHolder(View view) {
        image = view.findViewById(R.id.image);
        title = view.findViewById(R.id.title);
        description = view.findViewById(R.id.description);
    }

    public void onBind(Card card) {
        // StringUtils.isEmpty is true for both null and "", so either gives a null URI rather than
        // passing an empty string to Uri.parse.
        image.setImageURI(StringUtils.isEmpty(card.image.src) ? null : Uri.parse(card.image.src));
        title.setText(card.heading);
        description.setText(card.description);
    }
}
