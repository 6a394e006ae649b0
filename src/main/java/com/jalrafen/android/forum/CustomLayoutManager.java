/*
 * A LinearLayoutManager that adds no behaviour; its only constructor passes context, orientation
 * and the reverse flag to the parent.
 */
package com.jalrafen.android.forum;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLayoutManager extends LinearLayoutManager {


    public CustomLayoutManager(Context context, int orientation, boolean reverseLayout) {

        super(context, orientation, reverseLayout);

    }

}
