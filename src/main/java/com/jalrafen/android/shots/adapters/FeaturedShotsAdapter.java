/*
 * Shows a list of Shot items in pill-style rows, binding each row from the list the adapter holds.
 * A list comes in through setItems. Each bind passes the two click listeners set beforehand to the
 * holder, so a listener changed later reaches a row only when that row is rebound.
 */
package com.jalrafen.android.shots.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.shots.adapters.viewholders.ShotsPillViewHolder;
import com.jalrafen.android.shots.models.Shot;

import java.util.ArrayList;
import java.util.List;

public class FeaturedShotsAdapter extends RecyclerView.Adapter<ShotsPillViewHolder> {

    /**
     * Starts empty and is replaced wholesale by setItems. It may become null, which getItemCount
     * reports as zero rows.
     */
    private List<Shot> mShots;
    private ShotsPillViewHolder.UserClickListener userClickListener;
    private ShotsPillViewHolder.ClickListener clickListener;

    public FeaturedShotsAdapter() {
        mShots = new ArrayList<>();
    }

    @Override
    public ShotsPillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shots_pill, parent, false);
        return new ShotsPillViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ShotsPillViewHolder holder, int position) {
        final Shot shot = mShots.get(position);
        // Listeners are applied on every bind, so a recycled holder always gets the adapter's
        // current listeners, including null if none was set.
        holder.setClickListener(clickListener);
        holder.setUserClickListener(userClickListener);
        holder.bindData(shot, position);
    }

    @Override
    public int getItemCount() {
        return mShots == null ? 0 : mShots.size();
    }

    /**
     * The list is stored by reference and the whole data set is notified, so every visible row is
     * rebound with the new items.
     */
    public void setItems(List<Shot> collections) {
        mShots = collections;
        notifyDataSetChanged();
    }

    public void setUserClickListener(ShotsPillViewHolder.UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    public void setClickListener(ShotsPillViewHolder.ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
