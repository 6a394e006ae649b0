/*
 * Connects a product-rack component to a horizontal RecyclerView and handles taps on its cards.
 * prepare builds the adapter once from the component's props, and dataBind attaches that adapter
 * to each holder along with a horizontal layout manager and a fresh spacing decoration. A tap does
 * several things: it bumps the parent card's view count, sends a rack-click event listing every
 * style id, and sends a child-click event. It then either opens the product link as an activity or
 * shows a details dialog, depending on a config flag. The click path reads the helper saved by
 * dataBind, so it relies on a bind having happened first.
 */
package com.jalrafen.android.feedv2.components.carousels.productrack.smallRack;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.carousels.productrack.detaildialog.ProductDetailsDialogFragment;
import com.jalrafen.android.feedv2.components.carousels.productrack.models.ProductRackProps;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.feedv2.models.Product;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.data.MynacoEvent;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ProductRackBinder extends BaseBinder implements ProductViewHolder.OnProductClickListener {

    /**
     * Built once in prepare and reused on every bind, so the same product list and impression
     * flags back each rebind of this component.
     */
    private ProductRackAdapter productRackAdapter;
    /**
     * Set in dataBind rather than prepare. The click handler reads it for the screen name, the
     * activity and the fragment manager.
     */
    private IFragmentManagerHelper fragmentManagerHelper;

    public ProductRackBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        // Later prepare calls keep the first adapter, even when a different helper is passed in.
        if (productRackAdapter == null) {
            ProductRackProps props = (ProductRackProps) component.props;
            // The parent component, not the rack itself, is handed to the adapter as the owner of
            // the load events.
            productRackAdapter = new ProductRackAdapter(props.products, this, component.parent, fragmentManagerHelper);
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {
        if (holder instanceof ProductRackViewHolder) {
            this.fragmentManagerHelper = fragmentManagerHelper;
            final ProductRackViewHolder viewHolder = (ProductRackViewHolder) holder;

            // A fresh horizontal, non-reversed layout manager is created on every bind rather than
            // kept on the binder.
            viewHolder.productList.setLayoutManager(new LinearLayoutManager(MyntraApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false));
            viewHolder.productList.setAdapter(productRackAdapter);
            // Removing any spacing decoration already on the view first keeps a recycled view
            // from stacking spacing twice.
            ItemSpacingDecoration.removeDecorations(viewHolder.productList);
            // 10 dp between cards; the decoration converts this to pixels when it is constructed.
            viewHolder.productList.addItemDecoration(new ItemSpacingDecoration(10));
        }
    }


    @Override
    public void unbind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void OnProductClicked(int position, ArrayList<Product> products) {
        // Requires the parent component's binder to be a ComponentCardBinder; any other type makes
        // this cast throw.
        ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
        cardBinder.publish(ComponentEvent.UPDATE_VIEW_COUNT);

        ProductRackProps viewState = (ProductRackProps) component.props;
        // The tapped product comes from the props list, while the event label below is built from
        // the list the holder passed in.
        Product product = viewState.products.get(position);

        StringBuilder eventProducts = new StringBuilder("");
        // With style ids 101, 202 and 303 the builder holds "101|202|303|", and removeEnd strips
        // the final bar to give "101|202|303". An empty list gives an empty label.
        for (Product product1 : products) {
            eventProducts.append(product1.styleid).append("|");
        }

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .screenName(fragmentManagerHelper.getEventScreenName())
                .action("ProductRack-Click")
                .category("social")
                .type("product-rack-click")
                .label(StringUtils.removeEnd(eventProducts.toString(), "|"))
                .build());

        // The returned event is kept so the screen delegate can turn it into a referrer for the
        // product page.
        final MynacoEvent event = ComponentAnalyticsHelper.sendChildClickEvent(position, String.valueOf(product.styleid), ComponentType.PRODUCT_RACK.name(), product.link, component.parent, fragmentManagerHelper);

        // The config flag chooses between opening the product link directly and showing the
        // in-feed details dialog.
        if (Configurator.getSharedInstance().enableProductRackToPDP) {
            Context context = fragmentManagerHelper.getBaseTabFragment().getActivity();

            Bundle referrerBundle = new Bundle();
            // The referrer is added only when a screen delegate exists; otherwise the bundle is
            // sent empty.
            if (fragmentManagerHelper.getScreenDelegate() != null) {
                referrerBundle.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(event));
            }

            // The URL matcher resolves the product link to an intent, carrying the referrer bundle
            // with it.
            Intent pdpActivityIntent = MyntraResourceMatcher.intentForURL(product.link, context, referrerBundle);
            context.startActivity(pdpActivityIntent);

        } else {
            ProductDetailsDialogFragment productDetailsDialogFragment = new ProductDetailsDialogFragment();
            Bundle bundle = new Bundle();
            // The dialog receives the whole product list plus the tapped index, not only the
            // single product.
            bundle.putSerializable("product", ((ProductRackProps) component.props).products);
            bundle.putInt("index", position);

            productDetailsDialogFragment.setArguments(bundle);
            productDetailsDialogFragment.setComponentCardBinder(component);
            productDetailsDialogFragment.setFragmentManager(fragmentManagerHelper);
            productDetailsDialogFragment.show(fragmentManagerHelper.getSupportFragmentManager(), "product_dialog");

        }
    }

    @Override
    public void onBuyNow(View view, String styleId) {
    }


    /**
     * Adds horizontal gaps between rack cards, with an extra 10 dp margin before the first card
     * and after the last.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Static registry of the instances still on a view, so removeDecorations can strip spacing
         * added by earlier binds.
         */
        private static ArrayList<ItemSpacingDecoration> decorations = new ArrayList<>();
        private int space = 0;


        public ItemSpacingDecoration(int space) {
            // The constructor argument is in dp; space is stored in pixels.
            this.space = U.convertDPTOPixels(space);
            decorations.add(this);
        }


        public static void removeDecorations(RecyclerView recyclerView) {
            if (recyclerView != null && !CollectionUtils.isEmpty(decorations)) {
                // Walks from the end so that removing an index does not shift the entries still to
                // be visited.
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
            // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for views with no
            // adapter position, and those views get no offset.
            int position = parent.getChildAdapterPosition(view);

            if (position >= 0) {
                // From left edge
                if (position == 0) {
                    // The first card gets space plus 10 dp on its left; with the 10 dp used by
                    // dataBind, that is 20 dp in pixels.
                    outRect.left = space + U.convertDPTOPixels(10.0F);
                }
                // From right edge
                if (position == parent.getAdapter().getItemCount() - 1) {
                    // The last card gets the same extra margin on its right. A rack of one card is
                    // both first and last, so it gets the margin on both sides.
                    outRect.right = space + U.convertDPTOPixels(10.0F);

                } else {
                    // Every other card gets only space on its right, which makes each gap between
                    // neighbours exactly space wide.
                    outRect.right = space;
                }
            }
        }
    }
}
