/*
 * Supplies banner images to a horizontal RecyclerView and sends analytics as they are bound. Each
 * holder is built with the binder's click listener and filled from the image at its position. The
 * first bind of a given CarouselImage object sends a card-load event and a child-load event and
 * sets its isImpressionSent flag. Any later bind of that object sends a non-unique child-load
 * event instead.
 */
package com.jalrafen.android.feedv2.components.carousels.carouselbanner;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.carousels.carouselbanner.models.CarouselImage;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

public class CarouselBannerAdapter extends RecyclerView.Adapter<CarouselBannerItemViewHolder> {
    private final static String TAG = CarouselBannerAdapter.class.getSimpleName();
    private ArrayList<CarouselImage> carouselImages = new ArrayList<>();
    private CarouselBannerItemViewHolder.CarouselBannerClickListener clickListener;
    private IFragmentManagerHelper fragmentManagerHelper;
    /**
     * Component that load events are reported against; the binder passes in its parent component.
     */
    private Component parentComponent;

    public CarouselBannerAdapter(ArrayList<CarouselImage> carouselImages,
                                 Component component,
                                 IFragmentManagerHelper fragmentManagerHelper,
                                 CarouselBannerItemViewHolder.CarouselBannerClickListener clickListener) {
        this.carouselImages = carouselImages;
        this.clickListener = clickListener;
        this.parentComponent = component;
        this.fragmentManagerHelper = fragmentManagerHelper;
    }

    @Override
    public CarouselBannerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_carousel_banner, parent, false);
        return new CarouselBannerItemViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(final CarouselBannerItemViewHolder holder, int position) {

        CarouselImage item = carouselImages.get(position);
        holder.onBindData(item);

        // The flag lives on the image object, so an image kept in the same list reports its unique
        // events only once, however often it is recycled back into view.
        if (!item.isImpressionSent) {
            ComponentAnalyticsHelper.sendCardLoadEvent(parentComponent, fragmentManagerHelper);
            ComponentAnalyticsHelper.sendChildLoadEvent(position, item.id, ComponentType.CAROUSEL_BANNER.name(), parentComponent, fragmentManagerHelper);
            item.isImpressionSent = true;
        } else {
            ComponentAnalyticsHelper.sendNonUniqueChildLoadEvent(position, item.id, ComponentType.CAROUSEL_BANNER.name(), parentComponent, fragmentManagerHelper);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero items.
        return (CollectionUtils.isEmpty(carouselImages) ? 0 : carouselImages.size());
    }
}
