/*
 * Shows a topic's name in a picker row and reports taps with that topic and its position. bindData
 * sets the name and replaces the click listener on every bind. setSelectedStyle only changes the
 * text colour to the accent.
 */
package com.jalrafen.android.forum.viewholders;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.models.Topic;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * A topic in the topic picker; the chosen one is shown in the accent colour.
 */
public class TopicItemViewHolder extends RecyclerView.ViewHolder {

    /** A tap on a topic. */
    public interface OnClick {
        /**
         * Receives the topic and the position that were passed to bindData.
         */
        void onTopicClick(Topic topic, int position);
    }

    public final TypefaceTextView topicName;
    /**
     * Needed to resolve the accent colour resource.
     */
    private final Context context;

    public TopicItemViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        topicName = itemView.findViewById(R.id.topic_name);
    }

    public void bindData(final Topic topic, final int position, final OnClick onClick) {
        topicName.setText(topic.topicName);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing.
                if (onClick != null) onClick.onTopicClick(topic, position);
            }
        });
    }

    public void setSelectedStyle() {
        // ContextCompat resolves the colour for this context on every API level.
        topicName.setTextColor(ContextCompat.getColor(context, R.color.color_accent));
    }
}
