/*
 * Binds each image into a holder inflated from the carousel item layout, and makes every item open
 * ImageActivity when tapped. The whole list and the tapped index go into a bundle under IMAGE_LIST
 * and CURRENT_POSITION, the keys ImageActivity reads.
 */
package com.jalrafen.android.forum.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.ImageActivity;
import com.jalrafen.android.forum.viewholders.ImageListViewHolder;
import com.jalrafen.retail.sdk.model.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * A post's images in a horizontal list; a tap opens them full screen at the tapped one.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListViewHolder> {

    private final Context context;
    private final List<Image> images;

    public ImageListAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public ImageListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_view_item_feed_image_carousel, parent, false);
        return new ImageListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(ImageListViewHolder holder, final int position) {
        holder.bindData(images.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageActivity.class);
                Bundle bundle = new Bundle();
                // The list is copied into an ArrayList because putSerializable needs a
                // Serializable, and the List passed in may not be one.
                bundle.putSerializable("IMAGE_LIST", new ArrayList<>(images));
                // This is the zero-based index ImageActivity opens at; a value past the end is
                // moved back to the last image there.
                bundle.putInt("CURRENT_POSITION", position);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder never reads it.
        return images == null ? 0 : images.size();
    }
}
