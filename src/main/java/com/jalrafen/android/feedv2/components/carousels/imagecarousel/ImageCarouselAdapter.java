/*
 * Feeds a list of images to a horizontal RecyclerView. Each created holder inflates the
 * aspect-ratio image layout and gets the adapter's one click listener. Binding then hands the
 * holder its image and position, so a click can report which image was tapped.
 */
package com.jalrafen.android.feedv2.components.carousels.imagecarousel;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;

import java.util.ArrayList;

public class ImageCarouselAdapter extends RecyclerView.Adapter<ImageViewHolder> {

    private static final String TAG = ImageCarouselAdapter.class.getSimpleName();

    private ArrayList<Image> images = new ArrayList<>();

    private ImageViewHolder.OnImageClickListener onImageClickListener;

    public ImageCarouselAdapter(ArrayList<Image> images, ImageViewHolder.OnImageClickListener onImageClickListener) {
        // Keeps the caller's list itself rather than a copy, so getItemCount and onBindViewHolder
        // read whatever that list holds at the time they run.
        this.images = images;
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_multiple_with_aspectratio, parent, false);
        return new ImageViewHolder(view, onImageClickListener);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        Image image = images.get(position);
        holder.onBindData(image, position);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

}
