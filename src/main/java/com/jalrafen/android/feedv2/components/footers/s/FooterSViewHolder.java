/*
 * Keeps the share and overflow-menu views found at creation; both are plain Views, and this type
 * attaches no click handlers to them.
 */
package com.jalrafen.android.feedv2.components.footers.s;

import android.view.View;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class FooterSViewHolder extends BaseComponentViewHolder {

    public View share;
    public View overflowMenu;

    public FooterSViewHolder(View itemView) {
        super(itemView);
        share = itemView.findViewById(R.id.share);
        overflowMenu = itemView.findViewById(R.id.overflowMenu);
    }
}
