/*
 * Shows thumbnail items in a RecyclerView, draws a border around the selected one, and reports a
 * newly picked item's filter through ThumbnailCallback. setDataSet supplies the list and refreshes
 * every row, and onBindViewHolder fills each row and wires its click. last_thumbnail_clicked is
 * the shared selection state: a bind reads it to redraw the border, and a click updates it and
 * asks the old row to rebind.
 */
package com.jalrafen.android.utils.filter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;

import java.io.IOException;
import java.util.List;

public class ThumbnailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ThumbnailCallback thumbnailCallback;
    private List<ThumbnailItem> dataSet;

    /**
     * Index of the selected row. It starts at 0, so the first item shows as selected before any
     * click.
     */
    public int last_thumbnail_clicked = 0;

    public ThumbnailListAdapter(ThumbnailCallback thumbnailCallback) {
        this.thumbnailCallback = thumbnailCallback;

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shot_filter_preview, parent, false);
        return new ThumbnailPreviewViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ThumbnailPreviewViewHolder) {
            final ThumbnailPreviewViewHolder previewHolder = (ThumbnailPreviewViewHolder) holder;
            final ThumbnailItem thumbnailItem = dataSet.get(position);

            previewHolder.thumbnail.setImageBitmap(thumbnailItem.image);
            // Clears any border left over from the row this recycled holder showed before.
            previewHolder.thumbnail.setBackground(null);

            // The selected item gets its border back at every bind, as when it scrolls back in.
            if (position == last_thumbnail_clicked)
                previewHolder.showSelectedBorder();

            previewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    previewHolder.showSelectedBorder();

                    // Clicking the row that is already selected only redraws its border and does
                    // not call back again.
                    if (last_thumbnail_clicked != position) {

                        // The old row is rebound on a later layout pass, after the index below has
                        // moved, so setBackground(null) clears its border.
                        notifyItemChanged(last_thumbnail_clicked);

                        last_thumbnail_clicked = position;

                        try {
                            thumbnailCallback.onFilterSelected(dataSet.get(position).filter);
                            last_thumbnail_clicked = position;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    @Override
    public final int getItemCount() {
        return dataSet == null ? 0 : dataSet.size();
    }

    public final void setDataSet(List<ThumbnailItem> thumbnailItemList) {
        this.dataSet = thumbnailItemList;
        notifyDataSetChanged();
    }
}
