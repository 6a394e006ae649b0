/*
 * Binds a topic-rack component to a horizontal RecyclerView and turns topic taps into follow or
 * unfollow requests. prepare builds the adapter once from the component's topics. dataBind
 * attaches that adapter with a horizontal layout manager and a density-scaled spacing decoration.
 * When OnPersonalizeClicked runs, the adapter has already flipped the item's selectedState, and
 * that value picks the request. On success the parent card is updated in local storage. On failure
 * the flag is set back, the parent card is told to refresh and the component view is redrawn.
 */
package com.jalrafen.android.feedv2.components.carousels.topics;

import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.LocalFeedSP;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.carousels.topics.models.TopicRackProps;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.service.ActionService;
import com.jalrafen.android.retention.data.models.PersonaliseItem;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.apache.commons.collections.CollectionUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TopicRackBinder extends BaseBinder implements TopicViewHolder.OnPersonaliseClickListener {

    private static final String TAG = TopicRackBinder.class.getSimpleName();

    /**
     * Holds the topic adapter despite its name; it is built once in prepare and reused on every
     * bind.
     */
    private TopicRackAdapter productRackAdapter;
    /**
     * Saved in dataBind; the failure handlers use it to redraw the component.
     */
    private IFragmentManagerHelper fragmentManagerHelper;

    public TopicRackBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        if (productRackAdapter == null) {
            TopicRackProps props = (TopicRackProps) component.props;
            productRackAdapter = new TopicRackAdapter(props.topics, this, fragmentManagerHelper);
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {
        if (holder instanceof TopicRackViewHolder) {
            this.fragmentManagerHelper = fragmentManagerHelper;
            final TopicRackViewHolder viewHolder = (TopicRackViewHolder) holder;

            viewHolder.productList.setLayoutManager(new LinearLayoutManager(MyntraApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false));
            viewHolder.productList.setAdapter(productRackAdapter);
            ItemSpacingDecoration.removeDecorations(viewHolder.productList);
            // A 1 dp base gap; the decoration adds another 13 dp at both ends of the row.
            viewHolder.productList.addItemDecoration(new ItemSpacingDecoration(1));
        }
    }


    @Override
    public void unbind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void OnPersonalizeClicked(View view, int position) {

        // Guests send no request, so for them the toggle exists only in the item's local
        // selectedState, which the adapter has already flipped.
        if (!UserProfileManager.getInstance().isGuest()) {
            TopicRackProps viewState = (TopicRackProps) component.props;
            final PersonaliseItem personaliseItem = viewState.topics.get(position);
            // A false state here means the tap just unselected the topic, so an unfollow is
            // posted. The request runs on the io scheduler and both callbacks run on the main
            // thread.
            if (!personaliseItem.selectedState) {
                // unfollow the topic
                ActionService.postTopicFollow(component, position, false)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ResponseBody>() {
                            @Override
                            public void call(ResponseBody responseBody) {
                                // The response body is not read; success only refreshes the stored
                                // copy of the parent card.
                                LocalFeedSP.updateComponentCardObservable(component.parent).subscribe();

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Failure puts the flag back to followed, then refreshes the card
                                // and redraws the component so the icon matches the server state
                                // again.
                                personaliseItem.selectedState = true;
                                ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
                                cardBinder.publish(ComponentEvent.REFRESH);
                                fragmentManagerHelper.updateComponentView(component);
                                Log.e(TAG, "failed to unselect", throwable);
                            }
                        });

            } else {
                // follow the topic
                ActionService.postTopicFollow(component, position, true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ResponseBody>() {
                            @Override
                            public void call(ResponseBody responseBody) {
                                // As with unfollow, success only refreshes the stored parent card.
                                LocalFeedSP.updateComponentCardObservable(component.parent).subscribe();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Failure puts the flag back to not followed, so the next bind
                                // shows the plus icon again.
                                personaliseItem.selectedState = false;
                                ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
                                cardBinder.publish(ComponentEvent.REFRESH);
                                fragmentManagerHelper.updateComponentView(component);
                                Log.e(TAG, "failed to select", throwable);
                            }
                        });
            }
        }
    }

    /**
     * Spacing for the topic rack, scaled by the screen density.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Registry of the instances still on a view, so removeDecorations can strip spacing added
         * by earlier binds.
         */
        private static ArrayList<ItemSpacingDecoration> decorations = new ArrayList<>();
        /**
         * Density is kept as a float, so at a 1.5 density 13 dp of end padding becomes 20 pixels.
         */
        private float density = MyntraApplication.getInstance().getResources().getDisplayMetrics().density;
        private int space = 0;


        public ItemSpacingDecoration(int space) {
            // Rounded to whole pixels; 1 dp at density 2.625 gives Math.round(2.625) = 3 pixels.
            this.space = Math.round(density * space);
            // Every instance is registered so later binds can remove it; removal drops it from the list.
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
                    // At density 2 with the 1 dp space from dataBind, the first card's left offset
                    // is 2 + Math.round(26) = 28 pixels.
                    outRect.left = space + Math.round(density * 13);
                }
                // From right edge
                if (position == parent.getAdapter().getItemCount() - 1) {
                    // The last card gets the same extra 13 dp on its right; a single-topic rack
                    // gets it on both sides.
                    outRect.right = space + Math.round(density * 13);

                } else {
                    // Every other card gets only space on its right, so neighbours are space
                    // pixels apart.
                    outRect.right = space;
                }
            }
        }
    }
}
