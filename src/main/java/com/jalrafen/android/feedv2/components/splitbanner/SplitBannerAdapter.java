/*
 * Supplies a split banner's images to a RecyclerView. Each item inflates the banner item layout,
 * binds one SplitImage and reports an impression. The first bind of an image sends load events and
 * marks the image; later binds of the same image send a non-unique event instead. The click
 * listener is passed through to each view holder.
 */
package com.jalrafen.android.feedv2.components.splitbanner;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.splitbanner.models.SplitImage;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

public class SplitBannerAdapter extends RecyclerView.Adapter<SplitBannerItemViewHolder>{

    private static final String TAG = SplitBannerAdapter.class.getSimpleName();

    /**
     * The constructor replaces this list with the caller's own list, so flags set on its items are
     * visible to the caller.
     */
    private ArrayList<SplitImage> splitImages = new ArrayList<>();
    private SplitBannerItemViewHolder.SplitBannerClickListener clickListener;
    private IFragmentManagerHelper fragmentManagerHelper;
    private Component parentComponent;

    public SplitBannerAdapter(ArrayList<SplitImage> splitImages, IFragmentManagerHelper fragmentManagerHelper, Component parentComponent, SplitBannerItemViewHolder.SplitBannerClickListener clickListener) {
        this.splitImages = splitImages;
        this.clickListener = clickListener;
        this.fragmentManagerHelper = fragmentManagerHelper;
        this.parentComponent = parentComponent;
    }

    @Override
    public SplitBannerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_split_banner, parent, false);
        return new SplitBannerItemViewHolder(itemView, clickListener);
    }

    @Override
    public void onBindViewHolder(SplitBannerItemViewHolder holder, int position) {
        SplitImage splitImage = splitImages.get(position);
        holder.onBindData(splitImage);

        // The flag lives on the model rather than the view, so it survives view recycling; e.g.
        // binding item 2 twice sends the card and child load events once, then the non-unique
        // event.
        if(!splitImage.isImpressionSent) {
            ComponentAnalyticsHelper.sendCardLoadEvent(parentComponent, fragmentManagerHelper);
            ComponentAnalyticsHelper.sendChildLoadEvent(position, splitImage.id, ComponentType.SPLIT_BANNER.name(), parentComponent, fragmentManagerHelper);

            splitImage.isImpressionSent = true;
        } else {
            ComponentAnalyticsHelper.sendNonUniqueChildLoadEvent(position, splitImage.id, ComponentType.SPLIT_BANNER.name(), parentComponent, fragmentManagerHelper);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no items are requested.
        return CollectionUtils.isEmpty(splitImages) ? 0 : splitImages.size();
    }
}
