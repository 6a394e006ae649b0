package com.jalrafen.android.feedv2.components.texts.quote;

import android.view.View;
import android.widget.TextView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class QuoteViewHolder extends BaseComponentViewHolder {

    public TextView quote;

    public QuoteViewHolder(View itemView) {
        super(itemView);
        quote = itemView.findViewById(R.id.quote);
    }
}
