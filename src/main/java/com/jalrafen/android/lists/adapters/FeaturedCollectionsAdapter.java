/*
 * Binds featured collection pills into a RecyclerView, one row per list entry and no footer. It
 * uses the featured pill layout with the same CollectionPillViewHolder and listener types as the
 * main collection list.
 */
package com.jalrafen.android.lists.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.lists.viewholders.CollectionPillViewHolder;
import com.jalrafen.retail.sdk.model.collections.CollectionGist;

import java.util.List;

public class FeaturedCollectionsAdapter extends RecyclerView.Adapter<CollectionPillViewHolder> {
    private List<CollectionGist> mCollections;
    private CollectionPillViewHolder.UserClickListener userClickListener;
    private CollectionPillViewHolder.ClickListener clickListener;

    @Override
    public CollectionPillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_pill_featured, parent, false);
        return new CollectionPillViewHolder(mView, parent.getContext());
    }

    @Override
    public void onBindViewHolder(CollectionPillViewHolder holder, int position) {
        CollectionGist collection = mCollections.get(position);
        // Listeners are copied onto the holder at every bind because holders are reused across
        // positions; calling a setter after binding reaches visible rows only when they rebind.
        holder.setClickListener(clickListener);
        holder.setUserClickListener(userClickListener);
        holder.bindData(collection, position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be attached before setItems is called.
        return mCollections == null ? 0 : mCollections.size();
    }

    public void setItems(List<CollectionGist> collections) {
        mCollections = collections;
        // The list is stored by reference, so later changes made to it directly show only after
        // another notify call.
        notifyDataSetChanged();
    }

    public void setUserClickListener(CollectionPillViewHolder.UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    public void setClickListener(CollectionPillViewHolder.ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
