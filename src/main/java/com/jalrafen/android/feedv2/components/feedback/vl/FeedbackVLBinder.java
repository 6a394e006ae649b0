/*
 * Binds the views-and-likes row under a component card: two counted texts joined by a dot, driven
 * by the click and like counts held in the parent card's props. dataBind fills both texts, sizes
 * the row by which counts are positive, then subscribes to the parent card binder's events. LIKE
 * and UNLIKE update the like text with expand or collapse animations. UPDATE_VIEW_COUNT and
 * NOTIFY_VIEW_COUNT raise the click count in place; only the first also reports the click through
 * ActionService, and it undoes the raise if that call fails. REFRESH rebinds everything from the
 * current props, and unbind releases the one event subscription.
 */
package com.jalrafen.android.feedv2.components.feedback.vl;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.FeedUtils;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.LocalFeedSP;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.carousels.carouselcard.CarouselCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.slider.SliderBinder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.service.ActionService;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;

import okhttp3.ResponseBody;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FeedbackVLBinder extends BaseBinder {

    private static String TAG = FeedbackVLBinder.class.getSimpleName();

    /**
     * Single subscription to the parent card's events, replaced on each dataBind and released in
     * unbind. The click-report call made in postClickEvent is not held here.
     */
    private Subscription subscription;

    public FeedbackVLBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void dataBind(BaseComponentViewHolder componentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (componentViewHolder instanceof FeedbackVLViewHolder) {
            final FeedbackVLViewHolder viewHolder = (FeedbackVLViewHolder) componentViewHolder;

            bindFeedbackViews(viewHolder);
            bindFeedbackLikes(viewHolder);
            bindFeedbackDisplay(viewHolder);
            bindComponentEventListener(viewHolder, fragmentManagerHelper);
        }
    }

    /**
     * The views text comes from activities.click; the raw count picks the plural form and the
     * formatted number fills it.
     */
    private void bindFeedbackViews(FeedbackVLViewHolder viewHolder) {
        final ComponentCardProps props = (ComponentCardProps) component.parent.props;
        final String views = viewHolder.itemView.getContext().getResources().getQuantityString(
                R.plurals.feedback_views, props.activities.click.count,
                U.formatLargeNumbers(props.activities.click.count));

        viewHolder.feedbackViews.setText(views);
    }

    /**
     * Assumes the parent's props are ComponentCardProps. The like count picks the plural form and
     * its formatted value fills the text.
     */
    private void bindFeedbackLikes(FeedbackVLViewHolder viewHolder) {
        final ComponentCardProps props = (ComponentCardProps) component.parent.props;
        final String views = viewHolder.itemView.getContext().getResources().getQuantityString(
                R.plurals.feedback_likes, props.activities.like.count,
                U.formatLargeNumbers(props.activities.like.count));

        viewHolder.feedbackLikes.setText(views);
    }

    private void bindFeedbackDisplay(final FeedbackVLViewHolder viewHolder) {
        // Skipped entirely in a slider or carousel card, where the row keeps its current size and
        // visibility.
        if (component.parent.parent == null || (!(component.parent.parent.getBinder() instanceof SliderBinder) && !(component.parent.parent.getBinder() instanceof CarouselCardBinder))) {
            final ComponentCardProps props = (ComponentCardProps) component.parent.props;
            final int views = props.activities.click.count;
            final int likes = props.activities.like.count;

            // Four cases, chosen by which counts are positive. The dot shows only when both texts
            // do: views 12 with likes 0 shows the views text alone, and both at 0 collapses the
            // row to height 0.
            if (views > 0 && likes > 0) {
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.vlDot.setVisibility(View.VISIBLE);
                viewHolder.feedbackViews.setVisibility(View.VISIBLE);
                viewHolder.feedbackLikes.setVisibility(View.VISIBLE);
            } else if (views > 0) {
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.vlDot.setVisibility(View.GONE);
                viewHolder.feedbackViews.setVisibility(View.VISIBLE);
                viewHolder.feedbackLikes.setVisibility(View.GONE);
            } else if (likes > 0) {
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.vlDot.setVisibility(View.GONE);
                viewHolder.feedbackViews.setVisibility(View.GONE);
                viewHolder.feedbackLikes.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemView.getLayoutParams().height = 0;
                viewHolder.vlDot.setVisibility(View.GONE);
                viewHolder.feedbackViews.setVisibility(View.GONE);
                viewHolder.feedbackLikes.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the count after it has already been raised, so likes == 1 marks the first like. With
     * views at 0 the row was collapsed and is expanded; with views already showing, only the dot
     * is animated in. Any later like, at a count of 2 or more, animates nothing.
     */
    private void animateLike(FeedbackVLViewHolder viewholder) {
        final ComponentCardProps props = (ComponentCardProps) component.parent.props;

        final int likes = props.activities.like.count;
        final int views = props.activities.click.count;

        if (likes == 1) {
            if (views <= 0) {
                FeedUtils.expand(viewholder.itemView);
            } else {
                FeedUtils.animateText(viewholder.itemView.getContext(), viewholder.vlDot, true);
            }
            FeedUtils.animateText(viewholder.itemView.getContext(), viewholder.feedbackLikes, true);
        }
    }

    /**
     * Called only when likes have reached 0. If views are also 0 the row collapses; otherwise the
     * views text stays and only the dot and the like text are animated out.
     */
    private void animateUnlike(FeedbackVLViewHolder viewholder) {
        final ComponentCardProps props = (ComponentCardProps) component.parent.props;
        final int views = props.activities.click.count;

        if (views <= 0) {
            FeedUtils.collapse(viewholder.itemView);
        } else {
            FeedUtils.animateText(viewholder.itemView.getContext(), viewholder.vlDot, false);
        }
        FeedUtils.animateText(viewholder.itemView.getContext(), viewholder.feedbackLikes, false);
    }

    /**
     * Mirror of animateLike for views. It acts only when the click count has just become 1,
     * expanding the row if there are no likes or animating in the dot if there are.
     */
    private void animateViews(FeedbackVLViewHolder viewholder) {
        final ComponentCardProps props = (ComponentCardProps) component.parent.props;
        final int likes = props.activities.like.count;
        final int views = props.activities.click.count;

        if (views == 1) {
            if (likes <= 0) {
                FeedUtils.expand(viewholder.itemView);
            } else {
                FeedUtils.animateText(viewholder.itemView.getContext(), viewholder.vlDot, true);
            }
            FeedUtils.animateText(viewholder.itemView.getContext(), viewholder.feedbackViews, true);
        }
    }

    private void bindComponentEventListener(final FeedbackVLViewHolder viewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        ComponentCardBinder productCardBinder = (ComponentCardBinder) component.parent.getBinder();

        // The earlier subscription is released first, so rebinds don't stack listeners.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = productCardBinder.toObservable().subscribe(new Action1<ComponentEvent>() {
                @Override
                public void call(ComponentEvent componentEvent) {
                    // Events are dropped when the holder now shows another component, so a reused
                    // view isn't written with this card's counts.
                    if (!viewHolder.component.equals(component)) {
                        Log.w(TAG, "dirty reference: ignoring");
                    } else {
                        switch (componentEvent) {
                            case LIKE:
                                bindFeedbackLikes(viewHolder);
                                animateLike(viewHolder);
                                break;
                            case UNLIKE:
                                // In a slider or carousel card only the text is rebound. Elsewhere
                                // a count of 0 animates the like text and the dot or row away; for
                                // example, going from 1 to 0 with 5 views animates out the dot and
                                // the likes. Any other count just rebinds the text.
                                final ComponentCardProps props = (ComponentCardProps) component.parent.props;
                                final int likes = props.activities.like.count;

                                if (component.parent.parent != null && (component.parent.parent.getBinder() instanceof SliderBinder || component.parent.parent.getBinder() instanceof CarouselCardBinder)) {
                                    bindFeedbackLikes(viewHolder);
                                } else {
                                    if (likes == 0) {
                                        animateUnlike(viewHolder);
                                    } else {
                                        bindFeedbackLikes(viewHolder);
                                    }
                                }
                                break;
                            case UPDATE_VIEW_COUNT:
                                final ComponentCardProps vClickProps = (ComponentCardProps) component.parent.props;
                                // The click count is raised locally before the server hears of it,
                                // and postClickEvent lowers it again on failure. For example, 0
                                // views becomes 1, the text shows the count of 1, and animateViews
                                // expands the row if there are no likes.
                                vClickProps.activities.click.count += 1;
                                bindFeedbackViews(viewHolder);
                                animateViews(viewHolder);
                                postClickEvent(fragmentManagerHelper);
                                break;
                            case NOTIFY_VIEW_COUNT:
                                final ComponentCardProps ncProps = (ComponentCardProps) component.parent.props;
                                // Same local raise and animation as UPDATE_VIEW_COUNT but with no
                                // server call, so nothing here is rolled back.
                                ncProps.activities.click.count += 1;
                                bindFeedbackViews(viewHolder);
                                animateViews(viewHolder);
                                break;
                            case REFRESH:
                                // Rebinds both texts and then the layout from whatever the props
                                // hold now, without animation.
                                bindFeedbackLikes(viewHolder);
                                bindFeedbackViews(viewHolder);
                                bindFeedbackDisplay(viewHolder);
                                break;
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Logged as non-fatal; an error ends the subscription until the next bind.
                    L.nonFatal(throwable, FeedbackVLBinder.class.getSimpleName());
                }
            });
        }
    }

    private void postClickEvent(IFragmentManagerHelper fragmentManagerHelper) {
        // The request runs on the io scheduler and both callbacks run on the Android main thread.
        // The returned subscription is not kept, so unbind does not cancel it.
        ActionService.postClick(component.parent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody s) {
                        // On success the parent card is stored through LocalFeedSP; the returned
                        // observable is subscribed with no handlers.
                        LocalFeedSP.updateComponentCardObservable(component.parent).subscribe();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        final ComponentCardProps props = (ComponentCardProps) component.parent.props;
                        // Rolls back the optimistic increment, never taking the count below 0.
                        if (props.activities.click.count > 0) {
                            props.activities.click.count -= 1;
                        }
                        Log.e(TAG, "failed to update click", throwable);
                    }
                });
    }

    @Override
    public void unbind(BaseComponentViewHolder componentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        // Stops event delivery from the parent card; a click report already in flight carries on.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
