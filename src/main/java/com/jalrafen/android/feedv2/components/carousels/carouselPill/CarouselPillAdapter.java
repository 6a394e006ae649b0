/*
 * Feeds a horizontal list of pills into recycled item views, gives each holder the width the
 * binder computed, and reports impressions as pills are bound. The first time a given Pill object
 * is bound, it sends a card-load event and a child-load event and marks the pill. Every later bind
 * of that same object sends a non-unique child-load event instead. Because the mark is stored on
 * the Pill, it lasts as long as the list passed in holds that object. setAllottedWidth has to be
 * called before binding, or holders receive 0.
 */
package com.jalrafen.android.feedv2.components.carousels.carouselPill;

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

import org.apache.commons.collections.CollectionUtils;

public class CarouselPillAdapter extends RecyclerView.Adapter<CarouselPillItemViewHolder> {
    private final static String TAG = CarouselPillAdapter.class.getSimpleName();
    private ArrayList<Pill> carouselImages = new ArrayList<>();
    private CarouselPillItemViewHolder.ImageTitleCarouselListener clickListener;
    private IFragmentManagerHelper fragmentManagerHelper;

    private Component parentComponent;
    /**
     * Width each pill holder gets, in pixels. It stays 0 until setAllottedWidth is called, and
     * every holder bound afterwards gets the latest value.
     */
    private float allottedWidth;

    public CarouselPillAdapter(ArrayList<Pill> carouselImages,
                               Component component,
                               IFragmentManagerHelper fragmentManagerHelper,
                               CarouselPillItemViewHolder.ImageTitleCarouselListener clickListener) {
        this.carouselImages = carouselImages;
        this.clickListener = clickListener;
        this.parentComponent = component;
        this.fragmentManagerHelper = fragmentManagerHelper;
    }

    public void setAllottedWidth(float allottedWidth) {
        this.allottedWidth = allottedWidth;
    }

    @Override
    public CarouselPillItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_carousel_pill, parent, false);
        return new CarouselPillItemViewHolder(itemView, clickListener);
    }

    @Override
    public void onBindViewHolder(CarouselPillItemViewHolder holder, int position) {
        Pill carouselImage = carouselImages.get(position);

        // The width is handed over before onBindData so the holder already has it when it fills in
        // the pill.
        holder.setAllottedWidth(allottedWidth);
        holder.onBindData(carouselImage);

        // isImpressionSent lives on the Pill itself, so the unique load events fire once per Pill
        // object however often RecyclerView rebinds that position. Scrolling back to the pill
        // sends only the non-unique event.
        if (!carouselImage.isImpressionSent) {
            ComponentAnalyticsHelper.sendCardLoadEvent(parentComponent, fragmentManagerHelper);
            ComponentAnalyticsHelper.sendChildLoadEvent(position, carouselImage.id, ComponentType.CAROUSEL_PILL.name(), parentComponent, fragmentManagerHelper);
            carouselImage.isImpressionSent = true;
        } else {
            ComponentAnalyticsHelper.sendNonUniqueChildLoadEvent(position, carouselImage.id, ComponentType.CAROUSEL_PILL.name(), parentComponent, fragmentManagerHelper);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero items, so onBindViewHolder is never asked to read from
        // it.
        return (CollectionUtils.isEmpty(carouselImages) ? 0 : carouselImages.size());
    }
}
