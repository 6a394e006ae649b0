package com.jalrafen.android.forum.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.ImageActivity;
import com.jalrafen.android.forum.viewholders.ImageListViewHolder;
import com.jalrafen.retail.sdk.model.Image;

import java.util.ArrayList;
import java.util.List;

public class CommentsImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Image> imageList;
    private Context context;

    public CommentsImageAdapter(Context context, List<Image> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_view_item_feed_image_carousel, parent, false);
        return new ImageListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Always true here, because onCreateViewHolder only ever builds ImageListViewHolder.
        if (holder instanceof ImageListViewHolder) {
            ImageListViewHolder viewHolder = ((ImageListViewHolder) holder);
            viewHolder.bindData(imageList.get(position));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ImageActivity.class);
                    Bundle b = new Bundle();
                    // The images are copied into an ArrayList because Bundle.putSerializable needs
                    // a Serializable, and the field is typed only as List.
                    ArrayList<Image> imageArrayList = new ArrayList<>();
                    imageArrayList.addAll(imageList);
                    b.putSerializable("IMAGE_LIST", imageArrayList);
                    // The bind position indexes the copied list, so tapping the third thumbnail
                    // opens the viewer at index 2.
                    b.putInt("CURRENT_POSITION", position);
                    intent.putExtras(b);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows and never reaches onBindViewHolder.
        return imageList == null ? 0 : imageList.size();
    }
}
