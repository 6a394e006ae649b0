/*
 * Shows one option of a text poll, and a tap anywhere on the row votes for that option through the
 * listener given at construction. Each bind sets the text and replaces the row's click handler.
 */
package com.jalrafen.android.feedv2.components.carousels.PollText;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;

/**
 * One text option of a poll; a tap votes for it.
 */
public class TextViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    private final TextPollListener listener;

    public TextViewHolder(View itemView, TextPollListener listener) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        this.listener = listener;
    }

    /**
     * The position is fixed when bound, so the adapter must bind again after moving or inserting
     * rows, or a tap votes for an old index.
     */
    public void onBindData(String text, final int position) {
        title.setText(text);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVote(position);
            }
        });
    }

    public interface TextPollListener {
        void onVote(int position);
    }
}
