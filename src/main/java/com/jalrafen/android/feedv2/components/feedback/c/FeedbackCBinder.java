/*
 * Binds the comment-count row under a component card. The count and the click handler come from
 * the parent card's props, and the row collapses when there are no comments unless the card sits
 * in a slider or carousel card. dataBind fills the text, subscribes to the parent card binder's
 * event stream and then sets visibility. An UPDATE_COMMENT_COUNT event repeats the text and
 * visibility steps. The single subscription field is shared between dataBind and unbind, and
 * unbind releases it when the holder is let go.
 */
package com.jalrafen.android.feedv2.components.feedback.c;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.carousels.carouselcard.CarouselCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.slider.SliderBinder;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.forum.fragments.CommentsFragment;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;

import rx.Subscription;
import rx.functions.Action1;

public class FeedbackCBinder extends BaseBinder {
    private static final String TAG = FeedbackCBinder.class.getSimpleName();

    /**
     * Live subscription to the parent card binder's events. It is replaced on each dataBind and
     * released in unbind, so at most one is held per binder.
     */
    private Subscription subscription;

    public FeedbackCBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {

    }

    @Override
    public void dataBind(BaseComponentViewHolder componentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        // Other holder types are ignored, so nothing is bound and no subscription is made.
        if (componentViewHolder instanceof FeedbackCViewHolder) {
            final FeedbackCViewHolder viewHolder = (FeedbackCViewHolder) componentViewHolder;

            bindFeedbackComments(viewHolder, fragmentManagerHelper);
            bindComponentEventListener(viewHolder, fragmentManagerHelper);
            bindFeedbackDisplay(viewHolder);
        }
    }

    /**
     * The parent component's props must be ComponentCardProps, or the cast fails. The raw count
     * picks the plural form, and the number shown goes through U.formatLargeNumbers.
     */
    private void bindFeedbackComments(FeedbackCViewHolder viewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        final ComponentCardProps props = (ComponentCardProps) component.parent.props;
        final String comments = viewHolder.itemView.getContext().getResources().getQuantityString(
                R.plurals.feedback_comments, props.activities.comment.count,
                U.formatLargeNumbers(props.activities.comment.count));

        viewHolder.feedbackComments.setText(comments);
        // The listener captures props, so a tap after a later count change still opens comments
        // for the same card. The dialog gets TYPE from the card's meta name and ID from its poll
        // id.
        viewHolder.feedbackComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentsFragment commentsFragment = new CommentsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", props.meta.name);
                bundle.putString("ID", String.valueOf(props.activities.poll.pollId));
                commentsFragment.setArguments(bundle);
                commentsFragment.show(fragmentManagerHelper.getSupportFragmentManager(), "show-comments");
            }
        });
    }

    private void bindFeedbackDisplay(final FeedbackCViewHolder viewHolder) {
        // Inside a slider or carousel card the row's height and visibility are left alone.
        // Elsewhere, including a card with no grandparent, the row is sized by the comment count.
        if (component.parent.parent == null || (!(component.parent.parent.getBinder() instanceof SliderBinder) && !(component.parent.parent.getBinder() instanceof CarouselCardBinder))) {
            final ComponentCardProps props = (ComponentCardProps) component.parent.props;
            final int commentCount = props.activities.comment.count;

            if (commentCount > 0) {
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder.feedbackComments.setVisibility(View.VISIBLE);
            } else {
                // Height 0 together with GONE collapses the row, so a count of 0 hides it, while
                // any count of 1 or more restores WRAP_CONTENT.
                viewHolder.itemView.getLayoutParams().height = 0;
                viewHolder.feedbackComments.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder componentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        // Stops event delivery from the parent card, so a holder that has been let go is no longer
        // updated for this component.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void bindComponentEventListener(final FeedbackCViewHolder viewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        // The parent's binder must be a ComponentCardBinder; its observable carries the card-level
        // events this row reacts to.
        ComponentCardBinder componentCardBinder = (ComponentCardBinder) component.parent.getBinder();

        // Any subscription left from an earlier bind is dropped first, so repeated binds don't
        // stack listeners on the same stream.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = componentCardBinder.toObservable().subscribe(new Action1<ComponentEvent>() {
                @Override
                public void call(ComponentEvent componentEvent) {
                    // The holder may have been rebound to another component since subscribing.
                    // Such events are dropped rather than written into a view that shows different
                    // data.
                    if (!viewHolder.component.equals(component)) {
                        Log.w(TAG, "dirty reference: ignoring");
                    } else {
                        switch (componentEvent) {
                            case UPDATE_COMMENT_COUNT:
                                bindFeedbackComments(viewHolder, fragmentManagerHelper);
                                bindFeedbackDisplay(viewHolder);
                                break;
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Stream errors are reported as non-fatal and end this subscription, so no
                    // later events arrive until the next dataBind.
                    L.nonFatal(throwable, FeedbackCBinder.class.getSimpleName());
                }
            });
        }
    }
}
