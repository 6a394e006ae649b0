/*
 * Question description shown at the top of an answer detail screen. Binding is done by
 * BaseQuestionViewHolder, and setActions() is called after each bind. Tapping anywhere on the row
 * opens QuestionActivity for the bound question. The intent carries the question id and, when a
 * ScreenDelegate was given, the screen referrer.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;

import com.jalrafen.android.forum.QuestionActivity;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.interfaces.ScreenDelegate;

public class AnswerDetailDescriptionViewHolder extends BaseQuestionViewHolder implements View.OnClickListener {

    /**
     * Kept here so onClick can ask for the referrer; it may be null.
     */
    private ScreenDelegate screenDelegate;
    public AnswerDetailDescriptionViewHolder(View itemView, ScreenDelegate screenRefProvider) {
        super(itemView, screenRefProvider);
        ButterKnife.bind(this, itemView);
        // The inner recycler view is set up once per holder, after the views have been bound.
        initializeRecyclerView();
        itemView.setOnClickListener(this);
        screenDelegate = screenRefProvider;
    }

    @Override
    public void bindData(FeedItem questionData, int position) {
        super.bindData(questionData, position);
        // setActions runs after the base class has bound the question.
        setActions();
    }


    @Override
    public void onClick(View v) {
        Intent i = new Intent(itemView.getContext(), QuestionActivity.class);
        // The id is read from questionData at click time, so it belongs to the item that was bound
        // last.
        i.putExtra("FEED_ID", questionData.id);
        if(screenDelegate!=null){
            // The referrer extra is added only when a delegate exists and is requested with a null
            // argument.
            i.putExtra("_referrer_",screenDelegate.getScreenReferrer(null));
        }
        itemView.getContext().startActivity(i);
    }


}
