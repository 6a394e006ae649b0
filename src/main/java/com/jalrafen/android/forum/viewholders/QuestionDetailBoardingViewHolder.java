/*
 * Wraps a row view on the question detail list without binding any data or listeners.
 */
package com.jalrafen.android.forum.viewholders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class QuestionDetailBoardingViewHolder extends RecyclerView.ViewHolder{


    public QuestionDetailBoardingViewHolder(View itemView) {
        super(itemView);

    }
}
