/*
 * Holds the title, description and image views of an onboarding card, each found by id once at
 * construction so binds reuse them. An id the layout lacks leaves that field null.
 */
package com.jalrafen.android.feedv2.components.onboard;

import android.view.View;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class OBViewHolder extends BaseComponentViewHolder {

    public TextView title;
    public TextView description;
    public SimpleDraweeView image;

    public OBViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        image = itemView.findViewById(R.id.image);
    }
}
