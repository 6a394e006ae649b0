/*
 * Shows a row of media thumbnails, one per list entry, and marks one of them as selected with a
 * coloured rounded border. Binding loads each entry's image URL into the drawee and shows the play
 * icon over video entries. A tap moves the selection, rebinds the previously selected row so its
 * border is cleared, and moves the linked ViewPager to the same index. setSelectedPosition does
 * the same from outside, but reports the new index to the registered listener instead of moving
 * the pager.
 */
package com.jalrafen.android.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.common.internal.Preconditions;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.FullScreenPDPImagesActivity;
import com.jalrafen.android.views.FullScreenImageViewPager;
import com.jalrafen.retail.sdk.model.pdp.ImageDetail;
import com.jalrafen.retail.sdk.model.pdp.MediaType;
import com.jalrafen.retail.sdk.model.pdp.VideoMediaDetail;

import java.util.ArrayList;
import java.util.List;


public class ImageAdapter extends RecyclerView.Adapter {

    private final Context                      context;
    /**
     * Kept by reference, so the item count follows any later change to the caller's list.
     */
    private final List<MediaType>                imageList;
    /**
     * May be null; a tap then only moves the border.
     */
    private       ViewPager                    viewPager;
    private       OnPositionSelectedListener   scrollToPositionListener;
    /**
     * The only index drawn with the coloured border; it starts at the page index passed in.
     */
    private       int                          selectedPosition = 0;

    public ImageAdapter(final Context context, final ArrayList imageList, final FullScreenImageViewPager viewPager, final int currentPageIndex) {
        this.context = context;
        this.imageList = imageList;
        this.viewPager = viewPager;
        this.selectedPosition = currentPageIndex;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holderTemp, final int position) {
        final ImageViewHolder holder = (ImageViewHolder) holderTemp;
        final SimpleDraweeView simpleDraweeView = holder.simpleDraweeView;
        ImageView imageView = holder.imageView;
        // Video entries have no URL of their own here, so they fall back to the first entry's
        // image, which this cast expects to be an ImageDetail.
        String imageUrl = ((ImageDetail) imageList.get(0)).getImageURL();
        if(imageList.get(position) instanceof ImageDetail) {
            imageUrl = ((ImageDetail) imageList.get(position)).getImageURL();
            imageView.setVisibility(View.INVISIBLE);
        }else if(imageList.get(position) instanceof VideoMediaDetail){
            imageView.setVisibility(View.VISIBLE);
        }

        // Set on every bind because a recycled holder carries the border of the row it last
        // showed.
        applySelectionBorder(simpleDraweeView, position == selectedPosition);

        simpleDraweeView.setImageURI(imageUrl);

        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //update selected position
                int lastSelectedPosition = selectedPosition;
                // Read from the holder at tap time, since the position passed to this bind can be
                // stale after items move.
                selectedPosition = holder.getAdapterPosition();
                applySelectionBorder(simpleDraweeView, true);

                //update previous image view
                if (lastSelectedPosition != selectedPosition) {
                    // Rebinding the old row runs onBindViewHolder again, where its index no longer
                    // equals selectedPosition, so its border is drawn transparent.
                    notifyItemChanged(lastSelectedPosition);
                }

                // Only the pager moves here; the position listener is called only from
                // setSelectedPosition.
                if (viewPager != null && viewPager.getAdapter() != null) {
                    viewPager.setCurrentItem(selectedPosition);
                }
            }
        });
    }

    @Override
    public final int getItemCount() {
        return imageList.size();
    }

    /**
     * Passes both the old and the new position to notifyItemChanged, then asks the activity to scroll to the new
     * one.
     */
    public final void setSelectedPosition(final int newSelectedPosition) {
        int lastSelectedPosition = selectedPosition;

        selectedPosition = newSelectedPosition;

        // Example: with 2 selected and 5 passed in, row 2 is rebound without the border, row 5 is
        // rebound with it, and the listener gets 5. Passing the current index rebinds that one row
        // twice.
        notifyItemChanged(lastSelectedPosition);

        notifyItemChanged(selectedPosition);

        int pos = selectedPosition;

        if (scrollToPositionListener != null) {
            scrollToPositionListener.scrollToPosition(pos);
        }
    }

    /**
     * Builds fresh rounding params on each call: 12dp corners, 1dp padding, and a 1dp border. The
     * border is watermelon when selected and colour 0, which is fully transparent, otherwise, so
     * only the colour changes between the two states.
     */
    public final void applySelectionBorder(final SimpleDraweeView draweeView, final boolean isSelected) {
        float radius = context.getResources().getDimension(R.dimen.border_radius_12dp);

        RoundingParams roundingParams = RoundingParams.fromCornersRadius(radius);

        if (isSelected) {
            int borderColor = ContextCompat.getColor(context, R.color.watermelon);
            roundingParams.setBorder(borderColor, context.getResources().getDimension(R.dimen.dimen_1dp));
        } else {
            roundingParams.setBorder(0, context.getResources().getDimension(R.dimen.dimen_1dp));
        }

        float padding = context.getResources().getDimension(R.dimen.dimen_1dp);
        // Padding comes from a dimension resource, so the non-negative check in setPadding is
        // expected to pass.
        roundingParams.setPadding(padding);

        draweeView.getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Called with the newly selected position (FullScreenPDPImagesActivity scrolls its pager there).
     */
    public final void setScrollToPositionListener(final OnPositionSelectedListener scrollToPositionListener) {
        this.scrollToPositionListener = scrollToPositionListener;
    }

    public interface ScrollToPositionListener {

    }

    /** Told the newly selected position. */
    public interface OnPositionSelectedListener {
        void scrollToPosition(int position);
    }

    /**
     * Holds the thumbnail drawee and the play icon found in the item_image layout.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView simpleDraweeView;
        public ImageView imageView;

        public ImageViewHolder(@NonNull final View itemView) {
            super(itemView);

            simpleDraweeView = itemView.findViewById(R.id.draweeView);
            imageView = itemView.findViewById(R.id.playIcon);
        }
    }
}
