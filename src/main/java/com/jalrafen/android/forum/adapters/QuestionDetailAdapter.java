/*
 * Builds the question detail screen as one list. It can start with an onboarding row, then has the
 * question, one row per answer, and a footer row for related questions at the end. The isFirst
 * flag on the FeedItem decides whether the onboarding row is there, and both the count and the
 * position mapping take it into account. The show methods only set flags that are read when rows
 * are bound, except the footer loader, which can also be toggled directly. None of the setters
 * call notify, so the caller must refresh the list for changes to show.
 */
package com.jalrafen.android.forum.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.viewholders.BaseAnswerViewHolder;
import com.jalrafen.android.forum.viewholders.BaseQuestionViewHolder;
import com.jalrafen.android.forum.viewholders.QuestionDetailAnswerViewHolder;
import com.jalrafen.android.forum.viewholders.QuestionDetailBoardingViewHolder;
import com.jalrafen.android.forum.viewholders.QuestionDetailDescriptionViewHolder;
import com.jalrafen.android.forum.viewholders.QuestionDetailFooterViewHolder;
import com.jalrafen.android.interfaces.ScreenDelegate;

public class QuestionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types for the four kinds of rows; getItemViewType only ever returns these, so
     * onCreateViewHolder always creates a holder.
     */
    private static final int TYPE_BOARDING = 1;
    private static final int TYPE_QUESTION = 2;
    private static final int TYPE_ANSWER = 3;
    private static final int TYPE_FOOTER = 4;

    private ScreenDelegate screenDelegate;
    private FeedItem feedItem;
    private BaseQuestionViewHolder.OnClick questionClickListener;
    private BaseAnswerViewHolder.OnClick answerClickListener;
    /**
     * Handed to the footer holder when it is created, so it must be set before the footer row
     * first appears.
     */
    private QuestionDetailFooterViewHolder.OnClick relatedQuestionClickListener;
    /**
     * Progress bar of the footer row from its latest bind, kept so the loader can be shown or
     * hidden without rebinding.
     */
    private ProgressBar mFooterLoader;
    private int viewPagerPosition;
    private boolean isFooterLoaderVisible = false;
    private boolean isRelatedQuestionVisible = false;


    private boolean isAlreadyAnswerLayout = false;
    private boolean isEditable = false;

    private boolean isLinkVisible=false;

    public QuestionDetailAdapter(FeedItem feedItem, ScreenDelegate screenDelegate) {
        this.feedItem = feedItem;
        this.screenDelegate = screenDelegate;
    }

    /**
     * Swaps the item without notifying; the caller must refresh the list.
     */
    public void updateData(FeedItem feedItem) {
        this.feedItem = feedItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;

        if (viewType == TYPE_QUESTION) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_question_detail_question_item, parent, false);
            vh = new QuestionDetailDescriptionViewHolder(v, screenDelegate);
        } else if (viewType == TYPE_ANSWER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_question_detail_answer_item, parent, false);
            vh = new QuestionDetailAnswerViewHolder(v, screenDelegate);
        } else if (viewType == TYPE_BOARDING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_question_detail_header, parent, false);
            vh = new QuestionDetailBoardingViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_forum_related_question, parent, false);
            vh = new QuestionDetailFooterViewHolder(v, screenDelegate,relatedQuestionClickListener);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof QuestionDetailDescriptionViewHolder) {
            // The question row always shows the adapter's own FeedItem.
            FeedItem item = feedItem;
            QuestionDetailDescriptionViewHolder vh = (QuestionDetailDescriptionViewHolder) viewHolder;
            vh.initializeView();
            vh.bindData(item, position);
            vh.setOnClickListener(questionClickListener);

            // These flags only ever switch the extra views on; a recycled holder is reset by
            // initializeView first.
            if(isLinkVisible){
                vh.styleForumLink.setVisibility(View.VISIBLE);
                vh.styleForumSeparator.setVisibility(View.VISIBLE);
            }

            if (isAlreadyAnswerLayout) {
                vh.showAlreadyAnsweredButton();
            }

            if (isEditable) {
                vh.showEditInAlreadyAnswered();
            }
        } else if (viewHolder instanceof QuestionDetailAnswerViewHolder) {
            // Maps the list position to an index in answers; see getAnswerPosition.
            FeedItem item = feedItem.answers.get(getAnswerPosition(position));
            QuestionDetailAnswerViewHolder vh = (QuestionDetailAnswerViewHolder) viewHolder;
            vh.initializeView();
            vh.bindData(item, position);
            vh.setOnClickListener(answerClickListener);
        }else if(viewHolder instanceof QuestionDetailBoardingViewHolder){
            // The onboarding row needs no data bound.
            QuestionDetailBoardingViewHolder vh = (QuestionDetailBoardingViewHolder) viewHolder;
        } else if (viewHolder instanceof QuestionDetailFooterViewHolder) {
            QuestionDetailFooterViewHolder vh = (QuestionDetailFooterViewHolder) viewHolder;
            // The footer's progress bar is kept for showFooterProgressBar and
            // hideFooterProgressBar, and the saved flag makes a rebound footer match the last
            // request.
            mFooterLoader = vh.mProgressBar;
            if (isFooterLoaderVisible) {
                vh.showFooterProgressBar();
            } else {
                vh.hideFooterProgressBar();
            }

            if (isRelatedQuestionVisible) {
                vh.initializeView();
                // viewPagerPosition lets the related questions pager open on the page set through
                // setViewPagerPosition.
                vh.bindDataPager(feedItem.relatedQuestions, position, viewPagerPosition);
            }
        }
    }

    // Answers follow the question row, and the boarding row as well when isFirst is set.
    private int getAnswerPosition(int position){
        // With isFirst set, position 2 gives 2 - 1 - 1 = 0, the first answer; without it, position
        // 1 gives 0.
        int afterQuestionPos = position - 1;
        return afterQuestionPos - ( feedItem.isFirst ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        // Question and footer rows always exist, plus one onboarding row if isFirst, plus the
        // answers; for example isFirst with 3 answers gives 6 rows.
        return feedItem.answers == null ? 2 + (feedItem.isFirst?1:0) : 2 + (feedItem.isFirst?1:0) + feedItem.answers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_ANSWER;
        // The footer follows the question and the answers; with 3 answers it sits at 4, or at 5
        // when isFirst adds the onboarding row.
        int footerPosition = (feedItem.answers == null ? 0 : feedItem.answers.size()) + 1;

        // The footer is checked first, so with no answers its position is 1, or 2 with isFirst,
        // and position 0 still resolves to the first row.
        if (position == footerPosition + (feedItem.isFirst?1:0)) {
            viewType = TYPE_FOOTER;
        } else if (position == 0) {
            viewType = feedItem.isFirst ? TYPE_BOARDING : TYPE_QUESTION;
        }  else if ( position == 1 && feedItem.isFirst ) {
            viewType = TYPE_QUESTION;
        }
        // Any position not matched above is an answer row.
        return viewType;
    }

    public void setClickListner(BaseQuestionViewHolder.OnClick clickListener) {
        this.questionClickListener = clickListener;
    }

    public void setClickListner(BaseAnswerViewHolder.OnClick clickListener) {
        this.answerClickListener = clickListener;
    }

    public void setClickListner(QuestionDetailFooterViewHolder.OnClick clickListener) {
        this.relatedQuestionClickListener = clickListener;
    }

    /**
     * Sets the flag for future binds and, if a footer has been bound, shows its progress bar right
     * away.
     */
    public void showFooterProgressBar() {
        isFooterLoaderVisible = true;
        if (mFooterLoader != null) {
            mFooterLoader.setVisibility(View.VISIBLE);
        }
    }

    public void hideFooterProgressBar() {
        isFooterLoaderVisible = false;
        if (mFooterLoader != null) {
            mFooterLoader.setVisibility(View.GONE);
        }
    }

    public void showRelatedQuestions() {
        this.isRelatedQuestionVisible = true;
    }

    public void showAlreadyAnswerLayout() {
        this.isAlreadyAnswerLayout = true;
    }

    public void showEditButton() {
        this.isEditable = true;
    }

    public void showStyleForumLink(){
        this.isLinkVisible=true;
    }

    public void setViewPagerPosition(int position) {
        this.viewPagerPosition = position;
    }
}
