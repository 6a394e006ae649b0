/*
 * Binds each child card component of a horizontal carousel into a view holder and reports its
 * impressions. onBindViewHolder passes the width the binder allotted, then the card data, then
 * sends analytics. The first bind of a card sends a card-load event for the parent plus a
 * child-load event, and sets that card's impressionSent flag. Later binds of the same card, for
 * example after scrolling back, send only a non-unique child-load event. Because the flag lives on
 * the Component's card variables rather than on the holder, view recycling does not reset it.
 */
package com.jalrafen.android.feedv2.components.carousels.carouselcard;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;

import java.util.ArrayList;

public class CarouselCardAdapter extends RecyclerView.Adapter<CarouselCardItemViewHolder> {

    private static final String TAG = CarouselCardAdapter.class.getSimpleName();
    private IFragmentManagerHelper fragmentManagerHelper;
    private Component parentComponent;
    /**
     * Held by reference: this is the caller's list, so the Component objects flagged here are the
     * caller's own.
     */
    private ArrayList<Component> componentCards;
    /**
     * Card width in pixels; it is 0 until setAllottedWidth runs, and each bind reads whatever
     * value is current.
     */
    private float allottedWidth;

    public CarouselCardAdapter(ArrayList<Component> componentCards, Component parent, IFragmentManagerHelper fragmentManagerHelper) {
        this.componentCards = new ArrayList<>();
        this.componentCards = componentCards;
        this.parentComponent = parent;
        this.fragmentManagerHelper = fragmentManagerHelper;
    }

    public void setAllottedWidth(float allottedWidth) {
        this.allottedWidth = allottedWidth;
    }

    @Override
    public CarouselCardItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.carousel_card_child_item, parent, false);
        return new CarouselCardItemViewHolder(itemView, fragmentManagerHelper);
    }

    @Override
    public void onBindViewHolder(final CarouselCardItemViewHolder holder, final int position) {
        // The width is set before onBindData, so the holder can size itself while binding.
        holder.setAllottedWidth(allottedWidth);
        holder.onBindData(componentCards.get(position), position);

        // Each child's props are cast to ComponentCardProps, so every child must carry that props
        // type or binding throws ClassCastException.
        if(!componentCards.get(position).getCardVariables().impressionSent){
            // The parent's card-load event fires on each child's first impression, so three new
            // cards bound means three parent events.
            ComponentAnalyticsHelper.sendCardLoadEvent(parentComponent, fragmentManagerHelper);
            ComponentAnalyticsHelper.sendChildLoadEvent(position, ((ComponentCardProps)componentCards.get(position).props).id,
                    ((ComponentCardProps)componentCards.get(position).props).meta.name, parentComponent, fragmentManagerHelper);
            componentCards.get(position).getCardVariables().impressionSent = true;

        }else{
            // A card already seen still reports each re-display, only marked as non-unique.
            ComponentAnalyticsHelper.sendNonUniqueChildLoadEvent(position, ((ComponentCardProps)componentCards.get(position).props).id,
                    ((ComponentCardProps)componentCards.get(position).props).meta.name, parentComponent, fragmentManagerHelper);
        }
    }

    @Override
    public int getItemCount() {
        return componentCards.size();
    }

}
