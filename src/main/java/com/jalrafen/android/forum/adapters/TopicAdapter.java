/*
 * Shows a list of Topic items in a RecyclerView, inflating an item_topic row for each position and
 * binding it through TopicItemViewHolder with its position and the shared click listener. The one
 * position set through setSelectedIndex also gets the selected style when it is bound.
 */
package com.jalrafen.android.forum.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.models.Topic;
import com.jalrafen.android.forum.viewholders.TopicItemViewHolder;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Topic> topicItems;
    /**
     * -1 means no row is selected, because no adapter position is negative. setSelectedIndex does
     * not notify the adapter, so a new selection shows only when rows are bound again.
     */
    private int selectedIndex = -1;
    private TopicItemViewHolder.OnClick onClickListener;
    private Context context;

    public TopicAdapter(Context context, List<Topic> topicItems) {
        this.topicItems = topicItems;
        this.context = context;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_topic, parent, false);
        return new TopicItemViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if ((holder instanceof TopicItemViewHolder)) {
            final TopicItemViewHolder vh = (TopicItemViewHolder) holder;
            // The listener is read at bind time, so rows bound before setClickListener keep the
            // old one until they are rebound.
            vh.bindData(this.topicItems.get(position), position, onClickListener);
            if (position == selectedIndex) {
                vh.setSelectedStyle();
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.topicItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so the recycler only reuses a holder for the same
        // position it was created for.
        return position;
    }


    public void setClickListener(TopicItemViewHolder.OnClick listener) {
        onClickListener = listener;
    }

}
