/*
 * Drives a product poll card that has not been voted on yet. prepare builds the option adapter and
 * a parallel list of products, and dataBind attaches them to a horizontal RecyclerView with
 * spacing. The two listener callbacks handle taps from each product card. A vote is applied
 * optimistically: counts, top flags and the component type change locally, the component is
 * redrawn with a voted binder, and the vote is posted in the background. If posting fails, every
 * local change is reverted from saved values and this binder is put back. dataBind stores
 * fragmentManagerHelper and both callbacks use it, so they rely on a bind having happened first.
 */
package com.jalrafen.android.feedv2.components.carousels.PollProduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.LocalFeedSP;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.carousels.PollProductVoted.PollProductVotedBinder;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollProduct;
import com.jalrafen.android.feedv2.components.carousels.commonmodels.PollProductProps;
import com.jalrafen.android.feedv2.components.carousels.productrack.detaildialog.ProductDetailsDialogFragment;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.feedv2.models.Product;
import com.jalrafen.android.feedv2.models.activity.Poll;
import com.jalrafen.android.feedv2.service.ActionService;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fragments.main.BaseTabFragment;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PollProductBinder extends BaseBinder implements ProductViewHolder.ProductPollListener {

    private IFragmentManagerHelper fragmentManagerHelper;
    private PollProductAdapter pollProductAdapter;
    /**
     * Holds the options' products in the same order, so one adapter position indexes both lists;
     * prepare fills it once and it is passed whole to the details dialog.
     */
    ArrayList<Product> products = new ArrayList<>();

    public PollProductBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        final PollProductProps props = (PollProductProps) component.props;
        // The adapter is created only once and kept across later prepare calls, and it reuses the
        // props' option list as its data.
        if (pollProductAdapter == null)
            pollProductAdapter = new PollProductAdapter(props.options, this);

        // Filled only while empty, so repeated prepare calls don't append duplicate products.
        if (CollectionUtils.isEmpty(products) && props != null) {
            for (PollProduct option: props.options) {
                products.add(option.product);
            }
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof PollProductViewHolder) {
            this.fragmentManagerHelper = fragmentManagerHelper;
            PollProductViewHolder viewHolder = (PollProductViewHolder) baseComponentViewHolder;
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(MyntraApplication.getInstance(),LinearLayoutManager.HORIZONTAL, false);
            viewHolder.productList.setLayoutManager(layoutManager);
            viewHolder.productList.setAdapter(pollProductAdapter);
            // Any spacing decoration left from an earlier bind is removed first, so binding the
            // same RecyclerView again doesn't stack offsets; the 10 passed next is in dp.
            ItemSpacingDecoration.removeDecorations(viewHolder.productList);
            viewHolder.productList.addItemDecoration(new ItemSpacingDecoration(10));
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }

    @Override
    public void onVote(int adapterPosition) {
        // A guest's tap changes nothing. The hosting activity is cast to the login half-card
        // interface and asked to show it.
        if (UserProfileManager.getInstance().isGuest()) {
            ((BaseTabFragment.LoginHalfCardRequest) (fragmentManagerHelper.getBaseTabFragment().getActivity())).showLoginHalfCard();
        } else {
            // Poll totals live on the parent card's props, and the parent's binder receives the
            // VOTE event further down.
            Poll poll = ((ComponentCardProps) component.parent.props).activities.poll;
            ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();

            PollProductProps pollProductProps = (PollProductProps) component.props;
            if (pollProductProps != null && CollectionUtils.isNotEmpty(pollProductProps.options)) {
                // Saves the type and each option's top flag so the error handler can restore them
                // exactly.
                final ComponentType previousType = component.type;
                final boolean[] previousTop = new boolean[pollProductProps.options.size()];
                for (int i = 0; i < previousTop.length; i++) {
                    previousTop[i] = pollProductProps.options.get(i).top;
                }
                component.type = ComponentType.PRODUCT_POLL_VOTED;
                poll.totalVotes = poll.totalVotes.longValue() + 1L;
                pollProductProps.options.get(adapterPosition).votes = pollProductProps.options.get(adapterPosition).votes.longValue() + 1L;
                pollProductProps.options.get(adapterPosition).isVoted = true;

                // Picks the leader: the first option with strictly the most votes becomes top and
                // every other flag is cleared. For example, votes 3, 5, 5 mark index 1, and if
                // every count is zero or less no option is marked.
                int maxIndex = -1;
                int maxVotes = 0;
                for (int i = 0; i < pollProductProps.options.size(); i++) {
                    if (pollProductProps.options.get(i).votes.intValue() > maxVotes) {
                        maxVotes = pollProductProps.options.get(i).votes.intValue();
                        maxIndex = i;
                    }
                    pollProductProps.options.get(i).top = false;
                }
                if (maxIndex != -1) {
                    pollProductProps.options.get(maxIndex).top = true;
                }


                // Swapping in the voted binder makes updateComponentView draw the voted layout
                // with the new counts.
                component.setBinder(new PollProductVotedBinder(component));
                fragmentManagerHelper.updateComponentView(component);

                poll.hasVoted = true;
                cardBinder.publish(ComponentEvent.VOTE);
                ComponentAnalyticsHelper.sendVoteEvent(component.parent, fragmentManagerHelper);

                long optionId = pollProductProps.options.get(adapterPosition).id.longValue();
                Utils.postView("7:POLL-" + poll.pollId);
                // The vote request runs on an io thread, and both callbacks run on the main
                // thread, where the component and its views are changed.
                ActionService.postVote(component.parent, optionId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                // Only on success is the stored card updated with the new vote; a
                                // failure rolls the local change back.
                                LocalFeedSP.updateComponentCardObservable(component.parent).subscribe();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Reverses the optimistic update: the type, both counts, the voted
                                // mark and the saved top flags go back, then this binder is
                                // restored and the component is redrawn as unvoted.
                                component.type = previousType;
                                poll.totalVotes = poll.totalVotes.longValue() - 1L;
                                pollProductProps.options.get(adapterPosition).votes = pollProductProps.options.get(adapterPosition).votes.longValue() - 1L;
                                pollProductProps.options.get(adapterPosition).isVoted = false;
                                for (int i = 0; i < previousTop.length; i++) {
                                    pollProductProps.options.get(i).top = previousTop[i];
                                }
                                poll.hasVoted = false;
                                component.setBinder(PollProductBinder.this);
                                fragmentManagerHelper.updateComponentView(component);
                            }
                        });
            }
        }
    }

    @Override
    public void onProductClicked(int adapterPosition) {
        // Indexes the list built in prepare, which lines up with adapter positions.
        Product product = products.get(adapterPosition);
        // With the flag on, the product's link is resolved to an intent and started, carrying the
        // screen referrer when a screen delegate exists. Otherwise a details dialog is shown.
        if (Configurator.getSharedInstance().enableProductRackToPDP) {
            Context context=fragmentManagerHelper.getBaseTabFragment().getActivity();
            Bundle extras = new Bundle();
            if (fragmentManagerHelper.getScreenDelegate() != null) {
                extras.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(null));
            }
            Intent intent = MyntraResourceMatcher.intentForURL(product.link, context, extras);
            context.startActivity(intent);
        } else {
            ProductDetailsDialogFragment productDetailsDialogFragment = new ProductDetailsDialogFragment();

            Bundle arguments = new Bundle();
            // The dialog receives every product plus the tapped index, not just the single
            // product.
            arguments.putSerializable("product", products);
            arguments.putInt("index", adapterPosition);

            productDetailsDialogFragment.setArguments(arguments);
            productDetailsDialogFragment.setComponentCardBinder(component);
            productDetailsDialogFragment.setFragmentManager(fragmentManagerHelper);
            productDetailsDialogFragment.show(fragmentManagerHelper.getSupportFragmentManager(), "product_dialog");
        }
    }

    /**
     * Adds horizontal spacing to the product row, with an extra 10 dp at both outer ends.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private static ArrayList<ItemSpacingDecoration> decorations = new ArrayList<>();

        private int space;
        /**
         * The density is kept as a float, so fractional densities such as 1.5 scale spacing fully.
         */
        private float density = MyntraApplication.getInstance().getResources().getDisplayMetrics().density;

        public ItemSpacingDecoration(int space) {
            // Converts dp to pixels. For example, 10 at density 1.5 gives 15, and at density 2.75
            // it gives 28, since 27.5 rounds up.
            this.space = Math.round(space * density);

            // Every instance is stored in a static list so removeDecorations can strip them from
            // any list; removeDecorations drops each one it strips.
            decorations.add(this);
        }

        public static void removeDecorations(RecyclerView recyclerView) {
            // Nothing is removed while the static list is empty, even if the RecyclerView still
            // holds spacing decorations.
            if (recyclerView == null || CollectionUtils.isEmpty(decorations)) return;
            // Walks from the end so that removing the decoration at i doesn't shift the indexes
            // still to be visited.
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
            int itemPosition = parent.getChildAdapterPosition(view);
            // A view whose adapter position is NO_POSITION (-1) gets no offsets.
            if (itemPosition < 0) return;

            // Only the first item gets a left offset, so the gap between neighbours comes from the
            // right offset alone, one space wide; the first item's left edge gets space plus 10
            // dp.
            if (itemPosition == 0) {
                outRect.left = space + U.convertDPTOPixels(10.0F);
            }
            // The last item gets the extra 10 dp on its right, and a lone item gets the extra on
            // both ends.
            if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.right = space + U.convertDPTOPixels(10.0F);
            } else {
                outRect.right = space;
            }
        }
    }
}
