/*
 * View holder for the timer header: the context header views plus a timestamp text view that
 * ButterKnife binds in the constructor.
 */
package com.jalrafen.android.feedv2.components.headers.contexttimer;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.headers.context.HeaderContextViewHolder;
import com.jalrafen.android.views.TypefaceTextView;

public class HeaderContextTimerViewHolder extends HeaderContextViewHolder {
    @BindView(R.id.timestamp)
    TypefaceTextView timestamp;

    public HeaderContextTimerViewHolder(View itemView) {
        super(itemView);
        // Binds the timestamp field after the parent constructor has set up its own views.
        ButterKnife.bind(this, itemView);
    }
}
