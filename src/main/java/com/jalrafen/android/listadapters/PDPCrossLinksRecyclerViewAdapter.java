/*
 * Shows each KeyValuePair in crossLinks as a row labelled with its key. A tap hands that pair to
 * the listener. The constructor keeps the caller's list itself, so getItemCount and binding always
 * read its current contents. The adapter never calls notify itself, so a caller that changes the
 * list must do so.
 */
package com.jalrafen.android.listadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.retail.sdk.model.pdp.KeyValuePair;

import java.util.List;

/**
 * The PDP's cross links ("More shirts by this brand"...): one row per link, its key as the label;
 * a tap hands the link to the listener, which opens the list of its value.
 */
public class PDPCrossLinksRecyclerViewAdapter
        extends RecyclerView.Adapter<PDPCrossLinksRecyclerViewAdapter.CrossLinkViewHolder> {

    public interface OnCrossLinkClickListener {
        void onCLick(View view, KeyValuePair keyValuePair);
    }

    /**
     * A null list would fail in getItemCount, since its size is read with no check.
     */
    private final List<KeyValuePair> crossLinks;
    private final LayoutInflater inflater;
    /**
     * May be null or set after binding. It is read at click time, so rows bound earlier still
     * reach a listener set later, and taps are ignored while none is set.
     */
    private OnCrossLinkClickListener onCrossLinkClickListener;

    public PDPCrossLinksRecyclerViewAdapter(List<KeyValuePair> crossLinks, LayoutInflater inflater) {
        this.crossLinks = crossLinks;
        this.inflater = inflater;
    }

    public void setOnCrossLinkClickListener(OnCrossLinkClickListener onCrossLinkClickListener) {
        this.onCrossLinkClickListener = onCrossLinkClickListener;
    }

    @Override
    public CrossLinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CrossLinkViewHolder(inflater.inflate(R.layout.item_pdp_cross_link, parent, false));
    }

    @Override
    public void onBindViewHolder(CrossLinkViewHolder holder, int position) {
        // The pair is captured per bind, so a recycled row's click always carries the link it
        // currently shows.
        final KeyValuePair crossLink = crossLinks.get(position);
        holder.label.setText(crossLink.getKey());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCrossLinkClickListener != null) {
                    onCrossLinkClickListener.onCLick(view, crossLink);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return crossLinks.size();
    }

    static class CrossLinkViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        CrossLinkViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.cross_link_label);
        }
    }
}
