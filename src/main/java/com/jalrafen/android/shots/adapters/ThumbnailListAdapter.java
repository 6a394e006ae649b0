/*
 * Shows filter thumbnails and keeps one highlighted, tracking its index in last_thumbnail_clicked.
 * Tapping a different thumbnail highlights it, rebinds the previously selected row and passes the
 * tapped item's filter to the callback. The selection index moves only if that callback returns
 * without an IOException. Data arrives through setData and is shown as given.
 */
package com.jalrafen.android.shots.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.shots.Interfaces.ThumbnailCallback;
import com.jalrafen.android.shots.adapters.viewholders.ShotsPreviewViewHolder;
import com.jalrafen.android.shots.models.ThumbnailItem;

import java.io.IOException;
import java.util.List;

public class ThumbnailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ThumbnailItem> dataSet;
    /**
     * Index of the selected thumbnail. It starts at 0, so the first row is highlighted on first
     * bind, and it is public, so callers can read or set it.
     */
    public int last_thumbnail_clicked = 0;
    private ThumbnailCallback thumbnailCallback;


    public ThumbnailListAdapter(ThumbnailCallback thumbnailCallback) {
        this.thumbnailCallback = thumbnailCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_layout, parent, false);
        return new ShotsPreviewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ShotsPreviewViewHolder) {
            final ShotsPreviewViewHolder previewViewHolder = (ShotsPreviewViewHolder) holder;
            previewViewHolder.bindData(dataSet.get(position));
            // Rows other than the selected one get no highlight call here.
            if (position == last_thumbnail_clicked) {
                previewViewHolder.highlightThumbnail();
            }

            // The listener captures the position from this bind, and a new listener replaces it on
            // every rebind.
            previewViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Highlights at once, before the callback runs. If the callback throws, this
                    // row stays highlighted while the index still points at the old row.
                    previewViewHolder.highlightThumbnail();

                    if (last_thumbnail_clicked != position) {
                        // Rebinds the old selection so it is drawn again without the highlight
                        // call.
                        notifyItemChanged(last_thumbnail_clicked);

                        try {
                            thumbnailCallback.onThumbnailClick(dataSet.get(position).filter);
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
    public int getItemCount() {
        return dataSet == null ? 0 : dataSet.size();
    }

    /**
     * Stores the list by reference and rebinds all rows; the selection index keeps its value.
     */
    public void setData(List<ThumbnailItem> dataSet) {
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }
}
