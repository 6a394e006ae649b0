/*
 * Lists a GuidedNav's entries behind one leading spacer view. The item count is therefore the
 * number of entries plus one, and adapter position p shows entry p - 1. Clicks report the holder's
 * adapter position, so mLastSelected must be kept in the same numbering for the highlight to
 * match.
 */
package com.jalrafen.android.listadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.retail.sdk.model.search.GuidedNav;

/**
 * The guided navigation strip of a product list: position 0 is a leading spacer and position n
 * shows guide n - 1; the selected guide (mLastSelected, -1 for none) is highlighted.
 */
public class GuidedNavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A guide tapped, by its adapter position (guide position + 1).
     */
    public interface GuideNavClickListner {
        void onGuideClick(View view, GuidedNav guidedNav, int position);
    }

    /**
     * Compared with the bound adapter position, so the first guide is 1, not 0. Setting this field
     * does not redraw anything by itself.
     */
    public int mLastSelected = -1;
    private GuidedNav guidedNav;
    private final GuideNavClickListner clickListner;

    public GuidedNavAdapter(GuidedNav guidedNav, GuideNavClickListner clickListner) {
        this.guidedNav = guidedNav;
        this.clickListner = clickListner;
    }

    public void updateGuideNav(GuidedNav guidedNav) {
        this.guidedNav = guidedNav;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is used only for the spacer at position 0.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The spacer is a bare View with no content and no click handling.
        View view = viewType == 0 ? new View(parent.getContext())
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guided_nav, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            return;
        }
        TextView guideText = holder.itemView.findViewById(R.id.guide_text);
        // position - 1 skips the spacer, so position 1 shows entry 0's key.
        guideText.setText(guidedNav.guidedNavEntries.get(position - 1).key);
        guideText.setSelected(position == mLastSelected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows later moves. It can be
                // RecyclerView.NO_POSITION (-1) if the row has already been removed.
                clickListner.onGuideClick(v, guidedNav, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when there are no entries, so the spacer never shows alone.
        return guidedNav == null || guidedNav.guidedNavEntries == null ? 0 : guidedNav.guidedNavEntries.size() + 1;
    }
}
