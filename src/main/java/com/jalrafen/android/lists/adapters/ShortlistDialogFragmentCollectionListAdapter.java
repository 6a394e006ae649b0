/*
 * Shows collection names as rows, highlights the selected row and reports a newly selected
 * collection to a listener. Each created holder gets this adapter as its click callback, and each
 * bind attaches a listener carrying the row position, so a tap comes back through
 * onCollectionItemClick. That method updates mCurrentPositionClicked, redraws every row so the
 * highlight moves, and passes the collection at that position to mICollectionSelectedListener.
 * addCollections appends collections and skips ids already held, using the id set kept alongside
 * the list.
 */
package com.jalrafen.android.lists.adapters;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.fragments.viewholders.CollectionItemViewHolderForShortlistFragment;
import com.jalrafen.android.interfaces.ICollectionSelectedListener;
import com.jalrafen.android.interfaces.IOnCollectionItemClicked;
import com.jalrafen.retail.sdk.model.collections.CollectionGist;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShortlistDialogFragmentCollectionListAdapter extends RecyclerView.Adapter
        implements IOnCollectionItemClicked {

    /**
     * The list and the id set are filled together by addCollections, so each id in the set belongs
     * to an item in the list.
     */
    public List<CollectionGist> mCollectionList = new ArrayList<>(0);
    public Set<String> mCollectionHashSet = new HashSet<>(0);

    /**
     * Defaults to 0, so the first row is highlighted before any tap, and tapping it reports
     * nothing.
     */
    public int mCurrentPositionClicked;
    public ICollectionSelectedListener mICollectionSelectedListener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CollectionItemViewHolderForShortlistFragment holder;

        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.collection_item_shorlist_fragment, parent, false);
        holder = new CollectionItemViewHolderForShortlistFragment(view);
        holder.onCollectionClicked = this;
        return holder;
    }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

        CollectionItemViewHolderForShortlistFragment holder = (CollectionItemViewHolderForShortlistFragment) vh;
        CollectionGist collectionGist = mCollectionList.get(position);
        // The selected position is read once, so the highlight choice below compares this row with
        // it.
        int currentPosition = mCurrentPositionClicked;

        final Context context = holder.itemView.getContext();

        // The listener is replaced on every bind, so a recycled row reports the position it now
        // shows rather than its old one.
        holder.llCollectionItemShortlistFragment.setOnClickListener((holder).new CollectionItemClickListener(position));

        if (currentPosition == position) {
            holder.llCollectionItemShortlistFragment.setBackground(ContextCompat
                    .getDrawable(context, R.drawable.background_rounded_corners_with_green_stroke));
        } else {
            holder.llCollectionItemShortlistFragment.setBackground(ContextCompat
                    .getDrawable(context, R.drawable.background_rounded_corners_for_collection_name));
        }

        //item separator at the top
        if (position == 0) {
            holder.ivCollectionFragmentItemSeparator.setVisibility(View.VISIBLE);
        } else {
            holder.ivCollectionFragmentItemSeparator.setVisibility(View.GONE);
        }

        final String collectionName = collectionGist.name;
        holder.ttvCollectionItemNameShortlistFragment.setText(collectionName);
    }

    @Override public final int getItemCount() {
        return mCollectionList.size();
    }

    @Override public final void onCollectionItemClick(int position) {
        // Tapping the row that is already selected does nothing. For example, with row 2 selected,
        // a tap on row 5 stores 5, redraws all rows and reports mCollectionList.get(5).
        if (position != mCurrentPositionClicked) {
            mCurrentPositionClicked = position;
            this.notifyDataSetChanged();
            // The listener is called without a null check, so it must be set before the first tap
            // on any row other than the selected one.
            mICollectionSelectedListener.onCollectionSelected(mCollectionList.get(mCurrentPositionClicked));
        }
    }

    /**
     * Does not notify the RecyclerView of the appended rows.
     */
    public final void addCollections(List<CollectionGist> list) {
        // skip collections whose id was already added
        for (CollectionGist glist : list) {
            // Duplicate ids are dropped, including duplicates within the same call. For example,
            // with ids a and b held, adding [b, c, c] appends a single c.
            if (! mCollectionHashSet.contains(glist.id)) {
                mCollectionList.add(glist);
                mCollectionHashSet.add(glist.id);
            }
        }
    }
}
