/*
 * Lays out a question's detail screen as a single list: the question at position 0, then each
 * entry of feedItem.answers, then one footer. getItemViewType works out the row kind from the
 * position and the answer count. onCreateViewHolder inflates the matching holder, passing the
 * shared ScreenDelegate. onBindViewHolder dispatches on the holder's class and shifts answer
 * positions down by one. The click listeners and the link flag are stored here and applied only at
 * bind time, so a listener set after a row is bound reaches that row only when it is bound again.
 */
package com.jalrafen.android.forum.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.viewholders.AnswerDetailAnswerViewHolder;
import com.jalrafen.android.forum.viewholders.AnswerDetailDescriptionViewHolder;
import com.jalrafen.android.forum.viewholders.AnswerDetailFooterViewHolder;
import com.jalrafen.android.forum.viewholders.BaseAnswerViewHolder;
import com.jalrafen.android.forum.viewholders.BaseQuestionViewHolder;
import com.jalrafen.android.interfaces.ScreenDelegate;

/**
 * Adapter for the answer detail list, handling different view types
 * Like Description view holder, Answer view holder, Footer view holder
 */

public class AnswerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Different View Holder
    private static final int TYPE_QUESTION = 1;
    /**
     * Answer rows take positions 1 to answers.size().
     */
    private static final int TYPE_ANSWER = 2;
    /**
     * The footer is always the last row, at answers.size() + 1.
     */
    private static final int TYPE_FOOTER = 3;
    /**
     * The question shown in row 0; its answers list supplies the middle rows and may be null.
     */
    private FeedItem feedItem;
    private BaseQuestionViewHolder.OnClick questionClickListener;
    private BaseAnswerViewHolder.OnClick answerClickListener;
    /**
     * Read only when the question row is bound; true makes its forum link and separator visible.
     */
    private boolean isLinkVisible = false;
    private ScreenDelegate screenDelegate;


    public AnswerDetailAdapter(FeedItem feedItem, ScreenDelegate screenDelegate) {
        this.feedItem = feedItem;
        this.screenDelegate = screenDelegate;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder viewHolder=null;
        if (viewType == TYPE_QUESTION) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_detail_description_view, parent, false);
            viewHolder = new AnswerDetailDescriptionViewHolder(itemView, screenDelegate);
        }
        else if (viewType == TYPE_ANSWER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_detail_answer_view, parent, false);
            viewHolder = new AnswerDetailAnswerViewHolder(itemView, screenDelegate);
        } else if (viewType == TYPE_FOOTER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_detail_footer_view, parent, false);
            viewHolder = new AnswerDetailFooterViewHolder(itemView, screenDelegate);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type; each class is created for
        // exactly one type code.
        if (holder instanceof AnswerDetailDescriptionViewHolder) {
            //Description view holder, position 0
            FeedItem item = feedItem;
            AnswerDetailDescriptionViewHolder viewHolder = (AnswerDetailDescriptionViewHolder) holder;
            viewHolder.initializeView();
            viewHolder.bindData(item, position);
            viewHolder.setOnClickListener(questionClickListener);

            // Views are only ever made visible here; when the flag is false they keep the
            // visibility they already had.
            if (isLinkVisible) {
                viewHolder.styleForumLink.setVisibility(View.VISIBLE);
                viewHolder.styleForumSeparator.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof AnswerDetailAnswerViewHolder) {
            //Answer View Holder, 1 to feedItem.answers.size()
            FeedItem item = feedItem.answers.get(getAnswerPosition(position));
            AnswerDetailAnswerViewHolder viewHolder = (AnswerDetailAnswerViewHolder) holder;
            viewHolder.initializeView();
            // bindData receives the adapter position, not the index into the answers list.
            viewHolder.bindData(item, position);
            viewHolder.setOnClickListener(answerClickListener);

        } else if (holder instanceof AnswerDetailFooterViewHolder) {
            //Footer holder, feedItem.answers.size()+1
            AnswerDetailFooterViewHolder viewHolder = (AnswerDetailFooterViewHolder) holder;
            viewHolder.bindData(feedItem);
        }
    }

    //return answer item position in dataset
    private int getAnswerPosition(int position) {
        // Subtracts one for the question row at position 0, so position 1 maps to answers[0].
        return position - 1;
    }

    @Override
    public int getItemCount() {
        // The extra 2 covers the question row and the footer. For example, 3 answers give 5 rows,
        // and a null list gives just the question and the footer.
        return feedItem.answers == null ? 2 : feedItem.answers.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int answersCount = feedItem.answers == null ? 0 : feedItem.answers.size();
        // The footer is tested first. With 3 answers, position 4 is the footer, 0 is the question
        // and 1 to 3 are answers. With no answers, position 1 is the footer.
        return position == answersCount + 1 ? TYPE_FOOTER : (position == 0 ? TYPE_QUESTION : TYPE_ANSWER);
    }

    /**
     * The two overloads are told apart only by parameter type; this one is applied to the question
     * row.
     */
    public void setClickListner(BaseQuestionViewHolder.OnClick onClick) {
        this.questionClickListener = onClick;
    }

    /**
     * Applied to every answer row when it is bound.
     */
    public void setClickListner(BaseAnswerViewHolder.OnClick onClick) {
        this.answerClickListener = onClick;
    }

    public void updateData(FeedItem feedItem) {
        // Only swaps the reference and sends no notification; rows change only once the caller
        // refreshes the adapter.
        this.feedItem = feedItem;
    }
}
