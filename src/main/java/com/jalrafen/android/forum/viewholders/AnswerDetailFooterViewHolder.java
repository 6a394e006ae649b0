/*
 * Shows a pluralized "view all answers" count for the question. On tap, it opens QuestionActivity
 * with the question's id under FEED_ID and, when a ScreenDelegate was given, the screen's referrer
 * under _referrer_. The click handler captures the question passed to the latest bindData.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.QuestionActivity;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * The end of an answer's page: a link to the question with all its answers.
 */
public class AnswerDetailFooterViewHolder extends RecyclerView.ViewHolder {

    public final TypefaceTextView allAnswers;
    private final ScreenDelegate screenDelegate;

    public AnswerDetailFooterViewHolder(View itemView, ScreenDelegate screenDelegate) {
        super(itemView);
        this.screenDelegate = screenDelegate;
        allAnswers = itemView.findViewById(R.id.all_answers);
    }

    public void bindData(final FeedItem question) {
        // A null answerCount counts as 0, both to choose the plural form and as the number filled
        // into the string; an answerCount of 3 picks the plural form and prints 3.
        allAnswers.setText(itemView.getContext().getResources().getQuantityString(R.plurals.view_all_answers,
                question.answerCount == null ? 0 : question.answerCount, question.answerCount == null ? 0 : question.answerCount));
        allAnswers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), QuestionActivity.class);
                intent.putExtra("FEED_ID", question.id);
                // Without a delegate the intent is still sent, just with no referrer extra.
                if (screenDelegate != null) intent.putExtra("_referrer_", screenDelegate.getScreenReferrer(null));
                itemView.getContext().startActivity(intent);
            }
        });
    }
}
