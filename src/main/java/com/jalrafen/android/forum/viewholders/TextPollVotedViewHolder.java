/*
 * Shows one option of a poll the user has voted in: its text, a vote count with a "(You)" suffix
 * on the user's own choice, and a horizontal bar scaled to the option's share of all votes. The
 * top option is drawn in the highlight colour and the others in greys. An option with no votes
 * shows the no-votes label and a collapsed bar instead.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.models.PollOption;
import com.jalrafen.android.views.TypefaceTextView;

public class TextPollVotedViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.optionDescription)
    public TypefaceTextView optionDescription;

    @BindView(R.id.voteCount)
    public TypefaceTextView voteCount;

    @BindView(R.id.progressLayout)
    public LinearLayout progressLayout;

    @BindView(R.id.noVotes)
    public TypefaceTextView noVotes;

    @BindView(R.id.voteLayout)
    public LinearLayout voteLayout;

    /**
     * Used only to read resources: colours, plural strings and display metrics.
     */
    private Context context;

    public TextPollVotedViewHolder(View itemView, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
    }

    public void bindData(PollOption pollOption, Number totalVotes) {
        optionDescription.setText(pollOption.text);
        // Each branch below sets colours, visibility and bar size again, because a recycled holder
        // keeps whatever the last bound option left.
        voteLayout.setVisibility(View.VISIBLE);
        if (pollOption.top) {
            progressLayout.setBackgroundColor(context.getResources().getColor(R.color.myntra_orange_color));
            voteCount.setTextColor(context.getResources().getColor(R.color.myntra_orange_color));
        } else {
            progressLayout.setBackgroundColor(context.getResources().getColor(R.color.daddy_grey_color));
            voteCount.setTextColor(context.getResources().getColor(R.color.mid_grey_color));
        }
        if (pollOption.votes.intValue() > 0) {
            if (pollOption.isVoted) {
                voteCount.setText(context.getResources().getQuantityString(R.plurals.votes, pollOption.votes.intValue(), pollOption.votes.intValue()) + " (You)");
            } else {
                voteCount.setText(context.getResources().getQuantityString(R.plurals.votes, pollOption.votes.intValue(), pollOption.votes.intValue()));
            }
            // Bar width is this option's share of a 130dp maximum
            int dpWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pollOption.votes.intValue() * 130 / totalVotes.intValue(), context.getResources().getDisplayMetrics());
            // In the width above, integer math multiplies before dividing: 1 vote of 3 gives 130 /
            // 3 = 43 dp, and 3 of 8 gives 48 dp. The height is a fixed 15 dp, and both are
            // converted to pixels.
            int dpHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpWidth, dpHeight);
            progressLayout.setLayoutParams(params);
            voteCount.setVisibility(View.VISIBLE);
            noVotes.setVisibility(View.GONE);
        } else {
            voteCount.setVisibility(View.GONE);
            noVotes.setVisibility(View.VISIBLE);
            // Zero-size params hide any bar left over from a previous bind.
            progressLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
    }

}
