/*
 * Top row of a question's detail screen. The base holder shows the question, and this holder adds
 * the answer button, answer count, follow prompt, already-answered strip and share control.
 * initializeView resets the optional parts to hidden, and bindData reveals them according to the
 * answer count and whether the user has answered. The screen may then call
 * showAlreadyAnsweredButton and showEditInAlreadyAnswered, and every click is forwarded to the
 * inherited onClickListner.
 */
package com.jalrafen.android.forum.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.views.TypefaceTextView;

public class QuestionDetailDescriptionViewHolder extends BaseQuestionViewHolder {

    //Answer state
    @BindView(2131691722)
    LinearLayout answerButton;
    /**
     * Shows the pluralised answer count; its text is set on every bind, including for zero
     * answers.
     */
    @BindView(2131691712)
    TypefaceTextView answerCount;

    //Answered state
    @BindView(2131691724)
    LinearLayout alreadyAnsweredLayout;
    /**
     * Reset to INVISIBLE rather than GONE, so it keeps its space in the layout until the edit
     * option shows it.
     */
    @BindView(2131690380)
    View downArrow;
    @BindView(2131691726)
    TypefaceTextView editAnswer;
    @BindView(2131691725)
    View editVerticalSeperator;

    /**
     * Label inside answerButton; bindData switches it between the answer and first-to-answer
     * strings.
     */
    @BindView(2131691723)
    TypefaceTextView answerButtonText;

    /**
     * Follow prompt; only bindData's no-answers branch makes it visible.
     */
    @BindView(2131691719)
    LinearLayout followingContainer;

    @BindView(2131691721)
    TypefaceTextView followingDescription;

    @BindView(2131691720)
    TypefaceTextView followingTitle;


    @BindView(2131690362)
    TypefaceTextView shareQuestion;

    /**
     * Wraps the answer count; it is shown only when at least one answer exists, and the
     * already-answered strip hides it again.
     */
    @BindView(2131691727)
    LinearLayout countContainer;

    /**
     * The views are bound before initializeRecyclerView runs, so the fields above are set by then.
     */
    public QuestionDetailDescriptionViewHolder(final View view, final ScreenDelegate screenDelegate) {

        super(view, screenDelegate);
        ButterKnife.bind(this, view);
        initializeRecyclerView();
    }

    /**
     * Hides every optional part after the base reset, so a recycled holder does not keep the
     * previous question's buttons or strip visible.
     */
    @Override
    public void initializeView() {
        super.initializeView();
        alreadyAnsweredLayout.setVisibility(View.GONE);
        answerButton.setVisibility(View.GONE);
        countContainer.setVisibility(View.GONE);
        editAnswer.setVisibility(View.GONE);
        downArrow.setVisibility(View.INVISIBLE);
        editVerticalSeperator.setVisibility(View.GONE);
        followingContainer.setVisibility(View.GONE);
        questionAnswerSeperator.setVisibility(View.GONE);
    }

    @Override
    public void bindData(FeedItem item,int position) {
        super.bindData(item,position);
        // A null count is treated like zero. Example: answerCount 3 picks the plural form for 3
        // with 3 as its argument and shows the count container; null or 0 takes the else branch
        // with the follow prompt.
        if(questionData.answerCount != null && questionData.answerCount > 0)
        {

            answerButtonText.setText(itemView.getContext().getString(R.string.answer));
            answerCount.setText(itemView.getContext().getResources().getQuantityString(R.plurals.answer_count, questionData.answerCount, questionData.answerCount));
            countContainer.setVisibility(View.VISIBLE);
        }else{
            answerButtonText.setText(itemView.getContext().getString(R.string.first_to_answer));
            answerCount.setText(itemView.getContext().getResources().getQuantityString(R.plurals.answer_count, 0, 0));
            countContainer.setVisibility(View.GONE);
            followingContainer.setVisibility(View.VISIBLE);
            // getIsFollowing chooses between the following and follow wording of the prompt.
            if(questionData.getIsFollowing()) {
                followingTitle.setText(itemView.getContext().getString(R.string.following_question_title));
                followingDescription.setText(itemView.getContext().getString(R.string.following_question_description));
            }else
            {
                followingTitle.setText(itemView.getContext().getString(R.string.follow_question_title));
                followingDescription.setText(itemView.getContext().getString(R.string.follow_question_description));
            }
        }

        // answerButton and the separator are only revealed here, never hidden, so for an answered
        // question they stay as initializeView left them.
        if(!questionData.hasAnswered)
            {
                answerButton.setVisibility(View.VISIBLE);
                questionAnswerSeperator.setVisibility(View.VISIBLE);
            }
        // Listeners are attached again on every bind, and each call replaces the previous ones.
        setActions();
    }

    /**
     * Does nothing unless the user has answered; when it acts, it also hides the count and
     * separator that bindData may have shown.
     */
    public void showAlreadyAnsweredButton(){
        if(questionData.hasAnswered) {
            alreadyAnsweredLayout.setVisibility(View.VISIBLE);
            countContainer.setVisibility(View.GONE);
            questionAnswerSeperator.setVisibility(View.GONE);
        }
    }

    /**
     * Also does nothing unless the user has answered. The edit listener is attached only here, so
     * editAnswer has no action until this method has run.
     */
    public void showEditInAlreadyAnswered(){
        if(questionData.hasAnswered) {
            editAnswer.setVisibility(View.VISIBLE);
            editVerticalSeperator.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.VISIBLE);
            editAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListner.editAnswer();
                }
            });
        }
    }

    @Override
    protected void setActions() {
        super.setActions();
        // Neither listener passes a position, because both act on the question this holder shows.
        shareQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListner.shareQuestion();
            }
        });

        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListner.answerClick();
            }
        });

    }




}
