/*
 * RecyclerView adapter that inflates one interest row per PersonaliseItem and hands each item with
 * its position to the view holder. A remove listener set on the adapter is passed to each holder
 * when it is created.
 */
package com.jalrafen.android.listadapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.listadapters.viewholders.InterestViewHolder;
import com.jalrafen.android.listadapters.viewholders.InterestViewHolder.RemoveInterestListener;
import com.jalrafen.android.retention.data.models.PersonaliseItem;

import java.util.List;

/**
 * Adapter showing the personalised interest topics
 */
public class InterestAdapter extends RecyclerView.Adapter <InterestViewHolder>{

    private RemoveInterestListener removeInterestListener;

    private List<PersonaliseItem> topics;

    public InterestAdapter( List<PersonaliseItem> personaLiseTopics ) {
        this.topics= personaLiseTopics;
    }

    @Override
    public InterestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View selectedTopicView= LayoutInflater.from(parent.getContext()).inflate( R.layout.item_interest,
                parent, false );
        // The listener is read when the holder is created, so setClickListner must run before rows
        // are built. Holders made earlier keep the old or null listener.
        return new InterestViewHolder(selectedTopicView,removeInterestListener);
    }

    @Override
    public void onBindViewHolder( InterestViewHolder interestViewHolder, int position ) {
        interestViewHolder.bindData(position,topics.get(position));
    }

    public void setClickListner(RemoveInterestListener removeListener) {
        removeInterestListener=removeListener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return topics ==null?0:topics.size();
    }

}
