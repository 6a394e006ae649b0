/*
 * Keeps the description, the image, its container and the image count of an answer summary item,
 * each found once in the constructor so later binds skip the lookup. findViewById gives null for
 * an id that the inflated layout lacks, so any binder that reads these fields depends on the
 * layout declaring all four ids.
 */
package com.jalrafen.android.feedv2.components.answersummary;

import android.view.View;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;

/**
 * The views its binder reads, looked up by id.
 */
public class AnswerSummaryViewHolder extends BaseComponentViewHolder {

    public TextView answerDescription;
    public View answerImageContainer;
    public TextView answerImageCount;
    public SimpleDraweeView answerImage;

    public AnswerSummaryViewHolder(View itemView) {
        super(itemView);
        answerDescription = itemView.findViewById(R.id.answerDescription);
        answerImageContainer = itemView.findViewById(R.id.answerImageContainer);
        answerImageCount = itemView.findViewById(R.id.answerImageCount);
        answerImage = itemView.findViewById(R.id.answerImage);
    }
}
