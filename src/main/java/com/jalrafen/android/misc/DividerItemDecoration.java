package com.jalrafen.android.misc;

import android.content.Context;

/**
 * The divider drawn between rows of the PDP's spec grid: the recycler view's own divider
 * decoration, orientation 0 horizontal and 1 vertical.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
