/*
 * Lists the children of one landing-page group, with every row in the same split layout. Each
 * holder is created with the click handler, the list size and the group position. Rows whose model
 * is a banner are bound with their own model, the first child model, their position and the
 * load-event listener.
 */
package com.jalrafen.android.listadapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.listadapters.viewholders.SplitViewHolder;
import com.jalrafen.android.viewmodels.landingscreen.ALandingPageChildViewModel;
import com.jalrafen.android.viewmodels.landingscreen.BannerViewModel;
import com.jalrafen.android.viewmodels.landingscreen.IPerformClickOperation;
import com.jalrafen.android.viewmodels.landingscreen.ISendLoadEvents;

import java.util.List;

public class SplitListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Caller's list, kept by reference; its size at the moment a holder is created is passed to
     * that holder.
     */
    private List<ALandingPageChildViewModel> mSplitList;
    private IPerformClickOperation mIPerformClickOperation;
    private ISendLoadEvents iSendLoadEvents;
    private int mGroupPosition;

    public SplitListAdapter(List<ALandingPageChildViewModel> childList, int groupPosition, IPerformClickOperation iPerformClickOperation, ISendLoadEvents iSendLoadEvents) {

        mSplitList = childList;
        mGroupPosition = groupPosition;
        this.mIPerformClickOperation = iPerformClickOperation;
        this.iSendLoadEvents = iSendLoadEvents;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout serves every row, since the view type is ignored.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_splits_group, parent, false);

        return new SplitViewHolder(itemView,mIPerformClickOperation,mSplitList.size(),mGroupPosition);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only banner models are bound; a row with any other model gets no binding, so its holder
        // keeps whatever it last showed or its freshly inflated state.
        if (mSplitList.get(position) instanceof BannerViewModel) {
            ((SplitViewHolder) holder).bindData(mSplitList.get(position), mSplitList.get(0), position, iSendLoadEvents);
        }
    }

    @Override
    public int getItemCount() {
        return mSplitList.size();
    }



}
