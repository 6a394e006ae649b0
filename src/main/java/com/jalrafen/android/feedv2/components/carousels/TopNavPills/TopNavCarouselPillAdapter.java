/*
 * Feeds the horizontal strip of pills inside a top navigation carousel. Each row inflated here
 * gets the shared click listener and fragment helper, and before every bind it receives the width
 * the binder computed. Binding also reports impressions: the first bind of each pill is counted as
 * unique, and every later bind of it as non-unique.
 */
package com.jalrafen.android.feedv2.components.carousels.TopNavPills;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.carousels.carouselPill.models.Pill;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;

import java.util.ArrayList;

public class TopNavCarouselPillAdapter extends RecyclerView.Adapter<TopNavCarouselPillItemViewHolder> {

    private static final String TAG = TopNavCarouselPillAdapter.class.getSimpleName();
    /**
     * Width in pixels each pill gets. It stays 0 until setAllottedWidth is called, then applies to
     * every holder bound after that.
     */
    private float allottedWidth;
    /**
     * Holds the very list object the caller passes in, so flags set on its pills here are visible
     * wherever that list is shared.
     */
    private ArrayList<Pill> carouselImages = new ArrayList<>();
    private TopNavCarouselPillItemViewHolder.ImageTitleCarouselListener clickListener;
    private Component parentComponent;
    private IFragmentManagerHelper fragmentManagerHelper;

    public TopNavCarouselPillAdapter(ArrayList<Pill> carouselImages,
                                     Component parentComponent,
                                     IFragmentManagerHelper fragmentManagerHelper,
                                     TopNavCarouselPillItemViewHolder.ImageTitleCarouselListener clickListener) {
        this.carouselImages = carouselImages;
        this.clickListener = clickListener;
        this.parentComponent = parentComponent;
        this.fragmentManagerHelper = fragmentManagerHelper;
    }

    /**
     * @param allottedWidth Sets the exact width of the view that must be displayed.
     */
    public void setAllottedWidth(float allottedWidth) {
        this.allottedWidth = allottedWidth;
    }

    @Override
    public TopNavCarouselPillItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_nav_pill, parent, false);
        return new TopNavCarouselPillItemViewHolder(view, clickListener, fragmentManagerHelper);
    }

    @Override
    public void onBindViewHolder(TopNavCarouselPillItemViewHolder holder, int position) {
        // Null entries are skipped, so a recycled holder keeps whatever it showed before.
        Pill carouselImage = carouselImages.get(position);
        if (carouselImage != null) {
            holder.setAllottedWidth(allottedWidth);
            holder.onBindData(carouselImage);
            // isImpressionSent lives on the Pill itself, so it survives recycling. A pill scrolled
            // off and back, or rebound by notifyDataSetChanged, takes the else branch and sends
            // only a non-unique event.
            if (!carouselImage.isImpressionSent) {
                ComponentAnalyticsHelper.sendCardLoadEvent(parentComponent, fragmentManagerHelper);
                ComponentAnalyticsHelper.sendChildLoadEvent(position, carouselImage.id, ComponentType.CAROUSEL_PILL.name(), parentComponent, fragmentManagerHelper);
                carouselImage.isImpressionSent = true;
            } else {
                ComponentAnalyticsHelper.sendNonUniqueChildLoadEvent(position, carouselImage.id, ComponentType.CAROUSEL_PILL.name(), parentComponent, fragmentManagerHelper);
            }
        }
    }

    @Override
    public int getItemCount() {
        return carouselImages.size();
    }
}
