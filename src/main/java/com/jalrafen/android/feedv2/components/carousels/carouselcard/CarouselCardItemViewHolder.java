package com.jalrafen.android.feedv2.components.carousels.carouselcard;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.adapters.ComponentFeedAdapter;
import com.jalrafen.android.feedv2.models.Component;

import java.util.Collections;

/**
 * One card of a card carousel: the card's own components, shown by a feed adapter of their own.
 */
public class CarouselCardItemViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView cardComponents;
    private final IFragmentManagerHelper fragmentManagerHelper;

    public CarouselCardItemViewHolder(View itemView, IFragmentManagerHelper fragmentManagerHelper) {
        super(itemView);
        this.fragmentManagerHelper = fragmentManagerHelper;
        cardComponents = itemView.findViewById(R.id.card_components);
        cardComponents.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
    }

    public void setAllottedWidth(float allottedWidth) {
        if (allottedWidth > 0) {
            itemView.getLayoutParams().width = (int) allottedWidth;
        }
    }

    public void onBindData(Component card, int position) {
        cardComponents.setAdapter(adapterFor(card, fragmentManagerHelper));
    }

    /**
     * A feed adapter, without header and footer, over the components of one card; its login and
     * events go to the feed's fragment, as the outer adapter's do.
     */
    public static ComponentFeedAdapter adapterFor(Component card, IFragmentManagerHelper fragmentManagerHelper) {
        ComponentFeedAdapter adapter = new ComponentFeedAdapter(fragmentManagerHelper.getBaseTabFragment(),
                (ComponentFeedAdapter.IEventHeaderFooterCreator) fragmentManagerHelper.getBaseTabFragment(), fragmentManagerHelper.getScreenDelegate());
        adapter.setHeaderViewCount(0);
        adapter.setFooterViewCount(0);
        adapter.insertCardsAfter(Collections.singletonList(card));
        return adapter;
    }
}
