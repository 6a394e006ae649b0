/*
 * Connects a big product rack component to its view and handles taps on its products. prepare
 * builds the adapter once from the component's ProductRackProps, giving it the parent component
 * for analytics. dataBind attaches the adapter to the holder's list with a horizontal layout and
 * 10 dp spacing. OnProductClicked sends a click event and starts the screen for the product's
 * link. A click needs an earlier dataBind, since it reads the helper that dataBind stores.
 */
package com.jalrafen.android.feedv2.components.carousels.productrack.bigRack;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.carousels.productrack.models.ProductRackProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.feedv2.models.Product;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.data.MynacoEvent;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

public class BigProductRackBinder extends BaseBinder implements com.jalrafen.android.feedv2.components.carousels.productrack.bigRack.BigProductViewHolder.OnProductClickListener {

    /**
     * Set only by dataBind; the adapter instead keeps the helper that was passed to the first
     * prepare.
     */
    private IFragmentManagerHelper fragmentManagerHelper;

    private BigProductRackAdapter productRackAdapter;

    public BigProductRackBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        // Only the first call builds the adapter, so the adapter's analytics keep using the parent
        // component and helper from that call.
        if (productRackAdapter == null) {
            ProductRackProps props = (ProductRackProps) component.props;
            productRackAdapter = new BigProductRackAdapter(props.products, this, component.parent, fragmentManagerHelper);
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder viewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (viewHolder instanceof BigProductRackViewHolder) {
            this.fragmentManagerHelper = fragmentManagerHelper;

            BigProductRackViewHolder productRackViewHolder = (BigProductRackViewHolder) viewHolder;
            productRackViewHolder.productList.setLayoutManager(new LinearLayoutManager(MyntraApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false));
            productRackViewHolder.productList.setAdapter(productRackAdapter);
            // Clearing old spacing decorations first keeps each rebind of a recycled list from
            // adding another 10 dp to every gap.
            ItemSpacingDecoration.removeDecorations(productRackViewHolder.productList);
            productRackViewHolder.productList.addItemDecoration(new ItemSpacingDecoration(10));
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder viewHolder, IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void OnProductClicked(int position, ArrayList<Product> singleList) {
        Product product = singleList.get(position);
        // The click event is sent before the intent is built, because its returned event is what
        // the screen delegate turns into the referrer.
        MynacoEvent event = ComponentAnalyticsHelper.sendChildClickEvent(position, String.valueOf(product.styleid), ComponentType.PRODUCT_RACK_BIG.name(), product.link, component.parent, fragmentManagerHelper);
        Bundle args = new Bundle();
        // Without a screen delegate the bundle stays empty and the intent carries no referrer.
        if(fragmentManagerHelper.getScreenDelegate() != null){
            args.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(event));
        }
        Intent intent = MyntraResourceMatcher.intentForURL(product.link, fragmentManagerHelper.getBaseTabFragment().getContext(), args);
        fragmentManagerHelper.getBaseTabFragment().getContext().startActivity(intent);

    }

    /**
     * Adds space to the right of every item, plus 10 dp more on the left of the first and on the
     * right of the last; with the binder's 10 dp, the last item's right offset is 20 dp.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private static ArrayList<ItemSpacingDecoration> decorations = new ArrayList<>();

        private int space;

        public ItemSpacingDecoration(int space) {
            this.space = U.convertDPTOPixels(space);
            decorations.add(this);
        }

        public static void removeDecorations(RecyclerView recyclerView) {
            if ((recyclerView != null) && !CollectionUtils.isEmpty(decorations)) {
                // Counts down so that removal keeps the remaining indices valid; the static list
                // only decides whether the walk happens at all.
                for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                    RecyclerView.ItemDecoration decoration = recyclerView.getItemDecorationAt(i);
                    if (decoration instanceof ItemSpacingDecoration) {
                        recyclerView.removeItemDecorationAt(i);
                        decorations.remove(decoration);
                    }
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Views with no adapter position (-1) get no offsets.
            int index = parent.getChildAdapterPosition(view);

            if (index >= 0) {
                if (index == 0) {
                    outRect.left = space + U.convertDPTOPixels(10.0F);
                }

                if (index == (parent.getAdapter().getItemCount() - 1)) {
                    outRect.right = space + U.convertDPTOPixels(10.0F);
                } else {
                    outRect.right = space;
                }

            }
        }
    }

}
