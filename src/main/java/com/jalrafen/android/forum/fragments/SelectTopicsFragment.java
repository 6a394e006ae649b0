/*
 * A dialog that requests the topic list each time its view is created and shows the result through
 * a TopicAdapter. The topic whose id equals TOPIC_ID is marked as selected. Tapping any topic
 * reports it to the listener set through setClickListener and then dismisses the dialog. When the
 * load fails, the dialog dismisses itself.
 */
package com.jalrafen.android.forum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.adapters.TopicAdapter;
import com.jalrafen.android.forum.models.Topic;
import com.jalrafen.android.forum.models.Topics;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.android.forum.services.TopicService;
import com.jalrafen.android.forum.viewholders.TopicItemViewHolder;
import com.jalrafen.android.fragments.BaseDialogFragment;

/**
 * Picks the topic of a question or poll from the forum's topic list; the current one (TOPIC_ID)
 * is marked. CANCELABLE false keeps the picker open until a topic is chosen or the list fails to load.
 */
public class SelectTopicsFragment extends BaseDialogFragment {

    /** The chosen topic. */
    public interface OnTopicSelectionListener {
        void onSelection(Topic topic);
    }

    /**
     * May remain null; a tap then only dismisses the dialog.
     */
    private OnTopicSelectionListener listener;

    public void setClickListener(OnTopicSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_topics, container, false);
        final RecyclerView topicList = view.findViewById(R.id.topic_list);
        topicList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Defaults to -1 when absent, which marks nothing unless some topic really has id -1.
        final int topicId = getArguments() == null ? -1 : getArguments().getInt("TOPIC_ID", -1);
        // CANCELABLE defaults to true, so only an explicit false stops the back key and outside
        // taps from closing the dialog.
        setCancelable(getArguments() == null || getArguments().getBoolean("CANCELABLE", true));
        new TopicService().loadTopics(new RequestListener<Topics>() {
            @Override
            public void onRequestSuccess(Topics topics) {
                // The response can arrive after the fragment has been detached, when getActivity
                // would return null, so the callback stops here.
                if (!isAdded() || topics == null) return;
                TopicAdapter adapter = new TopicAdapter(getActivity(), topics.topics);
                // Every topic is checked; if several share the id, the last one is selected
                // because setSelectedIndex is called again for it.
                for (int i = 0; i < topics.topics.size(); i++) {
                    if (topics.topics.get(i).topicId == topicId) adapter.setSelectedIndex(i);
                }
                adapter.setClickListener(new TopicItemViewHolder.OnClick() {
                    @Override
                    public void onTopicClick(Topic topic, int position) {
                        if (listener != null) listener.onSelection(topic);
                        dismiss();
                    }
                });
                topicList.setAdapter(adapter);
            }

            @Override
            public void onRequestFailure(Exception exception) {
                // Dismissing on failure keeps a non-cancelable dialog from staying open over an
                // empty list.
                if (isAdded()) dismiss();
            }
        });
        return view;
    }
}
