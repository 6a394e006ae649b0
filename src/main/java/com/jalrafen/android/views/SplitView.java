/*
 * Renders one group header as a horizontal strip of items: a RecyclerView whose adapter is built
 * from the child list of the group's SplitControlViewModel. getView reuses the recycled row
 * through its ViewHolder tag or inflates a new one, then rebinds on every call. The click and load
 * callbacks are handed to the inner adapter together with the group position. A touch listener
 * keeps the enclosing list able to intercept touches again.
 */
package com.jalrafen.android.views;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.listadapters.LPExpandableListAdapter;
import com.jalrafen.android.listadapters.SplitListAdapter;
import com.jalrafen.android.viewmodels.landingscreen.IPerformClickOperation;
import com.jalrafen.android.viewmodels.landingscreen.ISendLoadEvents;
import com.jalrafen.android.viewmodels.landingscreen.SplitControlViewModel;

public class SplitView extends AbstractExpandableGroupView {


    private LayoutInflater mLayoutInflator;
    private LPExpandableListAdapter mLPExpandableListAdapter;
    /**
     * Holds only the adapter of the most recently bound row; each bind replaces it.
     */
    private SplitListAdapter mSplitListAdapter;
    private final IPerformClickOperation iPerformClickOperation;
    private final ISendLoadEvents iSendLoadEvents;

    public SplitView(LPExpandableListAdapter lpExpandableListAdapter, IPerformClickOperation iPerformClickOperation, ISendLoadEvents iSendLoadEvents, LayoutInflater layoutInflater) {
        mLPExpandableListAdapter = lpExpandableListAdapter;
        mLayoutInflator = layoutInflater;
        this.iPerformClickOperation = iPerformClickOperation;
        this.iSendLoadEvents = iSendLoadEvents;
    }

    @Override
    public View getView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Header row
        if (convertView == null) {
            convertView = mLayoutInflator.inflate(R.layout.split_recycler_view, null);
            holder = new ViewHolder();
            createHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        configureHolder(holder, groupPosition, parent.getContext());
        return convertView;
    }

    private void configureHolder(ViewHolder holder, int groupPosition, Context context) {
        // The layout manager and adapter are recreated on every bind, so a recycled row drops its
        // old items and starts from the first item of the new group.
        holder.mSplitRecycleView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.mSplitRecycleView.setLayoutManager(linearLayoutManager);
        SplitControlViewModel splitControlViewModel = (SplitControlViewModel) mLPExpandableListAdapter.getGroup(groupPosition);
        // The inner adapter receives the group position alongside both callbacks.
        mSplitListAdapter = new SplitListAdapter(splitControlViewModel.getChildList(), groupPosition, iPerformClickOperation, iSendLoadEvents);
        holder.mSplitRecycleView.setAdapter(mSplitListAdapter);
        holder.mSplitRecycleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Let the parent intercept touch events again
                v.getParent().requestDisallowInterceptTouchEvent(false);
                // Returning false leaves the event unconsumed, so the RecyclerView still handles
                // it for its own scrolling.
                return false;
            }
        });
    }

    /**
     * One RecyclerView per inflated row, found once in createHolder.
     */
    static class ViewHolder {
        RecyclerView mSplitRecycleView;
    }

    private void createHolder(View convertView, ViewHolder holder) {
        holder.mSplitRecycleView = (RecyclerView) convertView.findViewById(R.id.split_recycle_view);
    }
}
