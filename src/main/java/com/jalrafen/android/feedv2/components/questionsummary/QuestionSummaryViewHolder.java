/*
 * Holds the text, the image and the image's enclosing view for a question summary card, found once
 * by id. The container is kept separately so the whole image area can be handled apart from the
 * image; a missing id gives null.
 */
package com.jalrafen.android.feedv2.components.questionsummary;

import android.view.View;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class QuestionSummaryViewHolder extends BaseComponentViewHolder {

    public TextView text;
    public SimpleDraweeView image;
    public View imageContainer;

    public QuestionSummaryViewHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.text);
        image = itemView.findViewById(R.id.image);
        imageContainer = itemView.findViewById(R.id.imageContainer);
    }
}
