/*
 * Shows a poll's options as a vertical list once voting is done, and opens a product when a row is
 * tapped. prepare builds the adapter a single time, from the component's options and the parent
 * card's total vote count. dataBind then puts that adapter on the holder's list and stores the
 * fragment helper that onProductClicked needs later. A tap arrives as a row position and either
 * opens the product's link or shows a details dialog over all the poll's products, as a config
 * flag decides.
 */
package com.jalrafen.android.feedv2.components.carousels.PollProductVoted;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollProduct;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollProductProps;
import com.jalrafen.android.feedv2.components.carousels.productrack.detaildialog.ProductDetailsDialogFragment;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.Product;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class PollProductVotedBinder extends BaseBinder implements ProductVotedViewHolder.ProductPollListener {

    private PollProductVotedAdapter pollProductVotedAdapter;
    /**
     * Set in dataBind; onProductClicked reads it, so a bind must come before any click.
     */
    private IFragmentManagerHelper fragmentManagerHelper;

    public PollProductVotedBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        // Later calls keep the first adapter, so the options and total used are those present at
        // the first prepare.
        if (pollProductVotedAdapter == null) {
            PollProductProps props = (PollProductProps) component.props;
            // The total is read from the parent card's poll activity, so this component has to sit
            // under a component card whose props carry a poll.
            ComponentCardProps componentCardProps = (ComponentCardProps) component.parent.props;

            pollProductVotedAdapter = new PollProductVotedAdapter(props.options, componentCardProps.activities.poll.totalVotes, this);
        }
    }


    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        // Holders of any other type are skipped, and the stored helper is then left as it was.
        if (baseComponentViewHolder instanceof PollProductVotedViewHolder) {
            this.fragmentManagerHelper = fragmentManagerHelper;
            PollProductVotedViewHolder viewHolder = (PollProductVotedViewHolder) baseComponentViewHolder;

            viewHolder.productList.setLayoutManager(new LinearLayoutManager(MyntraApplication.getInstance(), LinearLayoutManager.VERTICAL, false));
            viewHolder.productList.setAdapter(pollProductVotedAdapter);

            // Old spacing decorations are stripped first, so binding the same list again does not
            // add another inset on top of the last one.
            ItemSpacingDecoration.removeDecorations(viewHolder.productList);
            // The 10 passed here becomes the decoration's pixel space; the fixed extra is added in
            // getItemOffsets.
            viewHolder.productList.addItemDecoration(new ItemSpacingDecoration(10));
        }
    }

    /**
     * Nothing is detached here, so the adapter and decoration stay on the list.
     */
    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void onProductClicked(int index) {
        PollProductProps props = (PollProductProps) component.props;
        List<PollProduct> options = props.options;
        // Products are gathered in option order, so a row's index picks the same option's product.
        ArrayList<Product> productList = new ArrayList<>();
        for (PollProduct option : options) {
            productList.add(option.product);
        }
        Product product = productList.get(index);
        // This flag chooses between opening the product's link and showing the details dialog.
        if (Configurator.getSharedInstance().enableProductRackToPDP) {
            Context context = fragmentManagerHelper.getBaseTabFragment().getActivity();
            Intent intent;
            Bundle bundle = new Bundle();
            if (fragmentManagerHelper.getScreenDelegate() != null) {
                // The referrer is added only when a screen delegate exists; otherwise the bundle
                // goes out empty.
                bundle.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(null));
            }
            intent = MyntraResourceMatcher.intentForURL(product.link, context, bundle);
            if (context instanceof AbstractBaseActivity)
                context.startActivity(intent);
            else
                context.startActivity(intent);
        } else {
            ProductDetailsDialogFragment productDetailsDialogFragment = new ProductDetailsDialogFragment();
            Bundle bundle = new Bundle();
            // The dialog gets every option's product together with the tapped index, not just the
            // single product.
            bundle.putSerializable("product", productList);
            bundle.putInt("index", index);
            productDetailsDialogFragment.setArguments(bundle);
            productDetailsDialogFragment.setComponentCardBinder(component);
            productDetailsDialogFragment.setFragmentManager(fragmentManagerHelper);
            productDetailsDialogFragment.show(fragmentManagerHelper.getSupportFragmentManager(), "product_dialog");
        }
    }

    /**
     * Insets every row with equal left and right spacing, and keeps track of its own instances so
     * they can be removed later.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Every instance is kept in this static list so removeDecorations can detach old ones from
         * any RecyclerView; removeDecorations drops each one it detaches.
         */
        private static ArrayList<ItemSpacingDecoration> decorations = new ArrayList<>();
        /**
         * The space in pixels, worked out once in the constructor.
         */
        private int space;
        /**
         * Density is kept as a float, so on a 2.75 density screen 10 becomes 28px.
         */
        private float density = MyntraApplication.getInstance().getResources().getDisplayMetrics().density;

        public ItemSpacingDecoration(int space) {
            // With a density of 3.0 and space 10, this gives round(30.0), which is 30px.
            this.space = Math.round(density * space);
            decorations.add(this);
        }

        public static void removeDecorations(RecyclerView recyclerView) {
            // With no tracked instance there is nothing to match, so the list is left unchanged.
            if (recyclerView == null || CollectionUtils.isEmpty(decorations)) {
                return;
            }

            // The loop walks backwards so that removing at i does not shift the indexes still to
            // be visited.
            for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                RecyclerView.ItemDecoration decoration = recyclerView.getItemDecorationAt(i);
                if (decoration instanceof ItemSpacingDecoration) {
                    recyclerView.removeItemDecorationAt(i);
                    decorations.remove(decoration);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Views with no adapter position, which is -1, get no inset at all.
            if (position >= 0) {
                // Left and right each get space plus U.convertDPTOPixels(10.0f); top and bottom
                // stay at zero.
                outRect.left = space + U.convertDPTOPixels(10.0f);
                outRect.right = space + U.convertDPTOPixels(10.0f);
            }
        }
    }
}
