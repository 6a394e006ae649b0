/*
 * Feeds the options of an image poll to a RecyclerView, before any vote is cast. Each row inflates
 * the poll item layout and gets an ImageViewHolder wired to the shared listener. Binding passes
 * only the option's image and its position to that holder.
 */
package com.jalrafen.android.feedv2.components.carousels.PollImage;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollImage;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;

import java.util.ArrayList;
import java.util.List;

public class PollImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
    private static final String TAG = PollImageAdapter.class.getSimpleName();
    private List<PollImage> images = new ArrayList<>();
    private ImageViewHolder.ImagePollListener imagePollListener;


    public PollImageAdapter(List<PollImage> images, ImageViewHolder.ImagePollListener imagePollListener) {
        // The list is kept by reference, not copied, so changes the caller makes to the options
        // show on the next bind.
        this.images = images;
        this.imagePollListener = imagePollListener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image_poll_list_layout, viewGroup, false);
        return new ImageViewHolder(view, imagePollListener);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder imageViewHolder, int position) {
        Image image = images.get(position).image;
        imageViewHolder.onBindData(image, position);
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of failing.
        return (images == null)?0:images.size();
    }
}
