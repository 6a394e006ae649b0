/*
 * Binds the follower-count row under a component card, reading the count from the parent card's
 * props and reacting to follow events sent by the parent card's binder. dataBind sets the text,
 * subscribes to the parent binder's event stream and then sizes the row. The row is hidden at zero
 * followers unless the card sits in a slider or carousel card. FOLLOW refreshes the text and
 * animates the row open; UNFOLLOW either collapses the row with an animation when the count
 * reaches zero or just refreshes the text. The subscription field ties dataBind to unbind, which
 * releases it.
 */
package com.jalrafen.android.feedv2.components.feedback.followers;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.FeedUtils;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.carousels.carouselcard.CarouselCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.slider.SliderBinder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;

import rx.Subscription;
import rx.functions.Action1;

public class FeedbackFollowersBinder extends BaseBinder {

    private static final String TAG = FeedbackFollowersBinder.class.getSimpleName();

    /**
     * One live subscription to the parent card's events, replaced on each bind and released in
     * unbind.
     */
    private Subscription subscription;

    public FeedbackFollowersBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void dataBind(BaseComponentViewHolder componentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (componentViewHolder instanceof FeedbackFollowersViewHolder) {
            final FeedbackFollowersViewHolder viewHolder = (FeedbackFollowersViewHolder) componentViewHolder;

            bindFeedbackFollowers(viewHolder);
            bindComponentEventListener(viewHolder);
            bindFeedbackDisplay(viewHolder);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder componentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void bindFeedbackFollowers(FeedbackFollowersViewHolder viewHolder) {
        // The cast assumes the parent's props are ComponentCardProps. The follow count selects the
        // plural form, and its formatted value fills the text.
        final ComponentCardProps props = (ComponentCardProps) component.parent.props;
        final String followers = viewHolder.itemView.getContext().getResources().getQuantityString(
                R.plurals.feedback_followers, props.activities.follow.count,
                U.formatLargeNumbers(props.activities.follow.count));

        viewHolder.feedbackFollowers.setText(followers);
    }

    private void bindFeedbackDisplay(final FeedbackFollowersViewHolder viewHolder) {
        // Same placement rule as the event handler. Inside a slider or carousel card the row keeps
        // its size; elsewhere a count of 0 collapses it to height 0 and any positive count shows
        // it.
        if (component.parent.parent == null || (!(component.parent.parent.getBinder() instanceof SliderBinder) && !(component.parent.parent.getBinder() instanceof CarouselCardBinder))) {
            final ComponentCardProps props = (ComponentCardProps) component.parent.props;
            final int followers = props.activities.follow.count;

            if (followers > 0) {
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.feedbackFollowers.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemView.getLayoutParams().height = 0;
                viewHolder.feedbackFollowers.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expands the row and animates the text with the show flag, with no count check; it runs on
     * each FOLLOW whatever the new count is.
     */
    private void animateFollow(FeedbackFollowersViewHolder viewholder) {
        FeedUtils.expand(viewholder.itemView);
        FeedUtils.animateText(viewholder.itemView.getContext(), viewholder.feedbackFollowers, true);
    }

    /**
     * Collapses only when the count is already 0, so an unfollow from 3 to 2 changes nothing here.
     */
    private void animateUnfollow(FeedbackFollowersViewHolder viewholder) {
        final ComponentCardProps props = (ComponentCardProps) component.parent.props;
        final int followers = props.activities.follow.count;

        if (followers == 0) {
            FeedUtils.collapse(viewholder.itemView);
            FeedUtils.animateText(viewholder.itemView.getContext(), viewholder.feedbackFollowers, false);
        }
    }

    private void bindComponentEventListener(final FeedbackFollowersViewHolder viewHolder) {
        ComponentCardBinder componentCardBinder = (ComponentCardBinder) component.parent.getBinder();

        // Dropping any earlier subscription before subscribing keeps a single listener per binder
        // across rebinds.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = componentCardBinder.toObservable().subscribe(new Action1<ComponentEvent>() {
                @Override
                public void call(ComponentEvent componentEvent) {
                    // Events for a holder that now shows another component are ignored.
                    if (!viewHolder.component.equals(component)) {
                        Log.w(TAG, "dirty reference: ignoring");
                    } else {
                        // Only FOLLOW and UNFOLLOW pass this switch; every other event returns
                        // before the count is read.
                        switch (componentEvent) {
                            case FOLLOW:
                                bindFeedbackFollowers(viewHolder);
                                animateFollow(viewHolder);
                                break;
                            case UNFOLLOW:
                                break;
                            default:
                                return;
                        }

                        // Reached after both FOLLOW and UNFOLLOW, so FOLLOW rebinds the text a
                        // second time here. In a plain feed, an unfollow that takes the count from
                        // 1 to 0 runs animateUnfollow and collapses the row; one from 5 to 4
                        // rebinds the text to 4.
                        final ComponentCardProps props = (ComponentCardProps) component.parent.props;
                        final int followers = props.activities.follow.count;

                        // In a slider or carousel card the row is never collapsed; only its text
                        // is updated.
                        if (component.parent.parent != null && (component.parent.parent.getBinder() instanceof SliderBinder || component.parent.parent.getBinder() instanceof CarouselCardBinder)) {
                            bindFeedbackFollowers(viewHolder);
                        } else if (followers == 0) {
                            animateUnfollow(viewHolder);
                        } else {
                            bindFeedbackFollowers(viewHolder);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // An error ends the stream. It is logged as non-fatal and nothing is rebound.
                    L.nonFatal(throwable, FeedbackFollowersBinder.class.getSimpleName());
                }
            });
        }
    }
}
