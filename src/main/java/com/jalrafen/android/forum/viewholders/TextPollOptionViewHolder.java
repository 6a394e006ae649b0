/*
 * Shows one text option of a poll and reports taps by position. bindData sets the text and turns
 * the row off once the viewer has voted. setActions wires the tap to the OnPoll listener.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.models.PollOption;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * A text option of a poll the viewer can still vote in: a tap votes for it.
 */
public class TextPollOptionViewHolder extends RecyclerView.ViewHolder {

    public final TypefaceTextView optionText;
    private final Context context;

    public TextPollOptionViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        optionText = itemView.findViewById(R.id.option_text);
    }

    /**
     * A hasVoted of null counts as not voted, so only Boolean.TRUE disables the row.
     */
    public void bindData(PollOption pollOption, Boolean hasVoted) {
        optionText.setText(pollOption.text);
        // A disabled view ignores taps, so a viewer who has voted cannot vote again through this
        // row.
        itemView.setEnabled(hasVoted == null || !hasVoted);
    }

    /**
     * The position is fixed when this is called; a row that moves keeps reporting the old position
     * until setActions runs again.
     */
    public void setActions(final int position, final BasePollViewHolder.OnPoll listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing.
                if (listener != null) listener.polled(position);
            }
        });
    }
}
