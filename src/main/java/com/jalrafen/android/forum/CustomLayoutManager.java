package com.jalrafen.android.forum;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Adds no behavior and acts exactly as LinearLayoutManager.
 */
public class CustomLayoutManager extends LinearLayoutManager {


    /**
     * Arguments pass to LinearLayoutManager unchanged.
     */
    public CustomLayoutManager(Context context, int orientation, boolean reverseLayout) {

        super(context, orientation, reverseLayout);

    }

}
