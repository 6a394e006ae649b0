/*
 * Fills one result row with the option text, a coloured bar whose width is the option's share of
 * all votes, and either a vote count label or a no-votes label. The top option's bar and count use
 * poll_vote_color, and other options get the WDR_VoteBar bar with grey text. Every branch sets
 * both colours and the visibility of both labels, because recycled rows keep whatever the previous
 * option set.
 */
package com.jalrafen.android.feedv2.components.carousels.PollTextVoted;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollTextOption;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * Holder for option item in poll_text_voted list
 *
 */

public class TextVotedViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = TextVotedViewHolder.class.getSimpleName();

    @BindView(R.id.text)                          TypefaceTextView textView;
    @BindView(R.id.voted_votecount)               public TypefaceTextView voteCount;
    @BindView(R.id.voted_no_votes)                public TypefaceTextView noVotes;
    @BindView(R.id.voted_progress_view)           public LinearLayout progressLayout;
    @BindView(R.id.voted_layout)                  public LinearLayout voteLayout;

    public TextVotedViewHolder(View itemView) {
        super(itemView);
        // ButterKnife fills the @BindView fields here, and onBindData relies on them being set.
        ButterKnife.bind(this, itemView);
    }

    public void onBindData(PollTextOption option, Number totalVotes, int position) {
        textView.setText(option.value.trim());

        voteLayout.setVisibility(View.VISIBLE);
        if (option.top) {
            progressLayout.setBackgroundColor(
                    ContextCompat.getColor(itemView.getContext(), R.color.poll_vote_color));
            voteCount.setTextColor(
                    ContextCompat.getColor(itemView.getContext(), R.color.poll_vote_color));
        } else {
            progressLayout.setBackgroundColor(
                    ContextCompat.getColor(itemView.getContext(), R.color.WDR_VoteBar));
            voteCount.setTextColor(
                    ContextCompat.getColor(itemView.getContext(), R.color.grey));
        }
        // Zero votes or fewer hide the count, show noVotes and shrink the bar to 0 by 0.
        if (option.votes.intValue() > 0) {
            final StringBuilder percentage = new StringBuilder();
            // The plural form is chosen from the raw count, while the number shown is the result
            // of U.formatLargeNumbers. The voter's own option gets " (You)" appended.
            final String votes = itemView.getContext().getResources()
                    .getQuantityString(R.plurals.n_votes, option.votes.intValue(), U.formatLargeNumbers(option.votes.intValue()));
            percentage.append(votes);
            if (option.isVoted)
                percentage.append(" (You)");

            voteCount.setText(percentage.toString());
            int progressWidth = 0;
            // The width scales 130 dp by the option's share in integer arithmetic: 3 of 10 votes
            // gives 390 / 10 = 39 dp, and 1 of 3 gives 43 dp. With a total of 0 the width stays 0,
            // but the height, visibility and layout lines below still run, because only the width
            // line is under this if.
            if (totalVotes.longValue() > 0)
                progressWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, option.votes.intValue() * 130 / totalVotes.longValue(), itemView.getContext().getResources().getDisplayMetrics());
                // The height is a fixed 15 dp, which is 30 px at density 2.0.
                int heightInDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, itemView.getContext().getResources().getDisplayMetrics());
                progressLayout.setLayoutParams(new LinearLayout.LayoutParams(progressWidth, heightInDP));
                noVotes.setVisibility(View.GONE);
                voteCount.setVisibility(View.VISIBLE);
            } else {
                voteCount.setVisibility(View.GONE);
                noVotes.setVisibility(View.VISIBLE);
                progressLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
    }

}
