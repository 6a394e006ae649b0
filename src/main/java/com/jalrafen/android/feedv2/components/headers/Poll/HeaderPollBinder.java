/*
 * Fills the poll header of a feed card. dataBind shows the poll's remaining time, or a poll-ended
 * label once no time is left. It then subscribes to the parent card binder's event stream and sets
 * up card click handling. The poll data comes from this component's PollHeaderProps, and the event
 * stream comes from the parent's ComponentCardBinder. prepare and unbind do nothing.
 */
package com.jalrafen.android.feedv2.components.headers.Poll;

import android.view.View;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.headers.Poll.models.PollHeaderProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.misc.L;

import rx.Subscription;
import rx.functions.Action1;

public class HeaderPollBinder extends BaseBinder {

    private static final String TAG = HeaderPollBinder.class.getSimpleName();
    /**
     * Kept across binds so the card's event stream is subscribed to at most once while a
     * subscription is live.
     */
    private Subscription subscription;

    public HeaderPollBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {

    }

    @Override
    public void dataBind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {
        if (holder instanceof HeaderPollViewHolder) {

            PollHeaderProps props = (PollHeaderProps) component.props;
            HeaderPollViewHolder viewHolder = (HeaderPollViewHolder) holder;

            // Formats the remaining time with the holder's context; the code below replaces this
            // text once the poll has ended.
            viewHolder.timeLeft.setText(Utils.getTimeLeft(props.timeLeft.longValue(), viewHolder.itemView.getContext()));

            ComponentCardProps cardProps = (ComponentCardProps) this.component.parent.props;

            // Both views are made visible on each bind so that a holder reused after an ended poll
            // gets its timer icon back.
            viewHolder.timerIcon.setVisibility(View.VISIBLE);
            viewHolder.timeLeft.setVisibility(View.VISIBLE);

            // A value of zero or less, such as a timeLeft of 0, hides the timer icon and swaps the
            // text for the poll-ended string.
            if (props.timeLeft.longValue() <= 0) {
                viewHolder.timerIcon.setVisibility(View.GONE);
                viewHolder.timeLeft.setVisibility(View.VISIBLE);
                viewHolder.timeLeft.setText(viewHolder.itemView.getContext().getText(R.string.poll_ended));
            }

            bindComponentEventListener(viewHolder);

            handleCardClick(viewHolder, fragmentManagerHelper);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {

    }

    private void bindComponentEventListener(final HeaderPollViewHolder viewHolder) {

        // Assumes the parent's binder is a ComponentCardBinder; any other binder type throws a
        // ClassCastException here.
        final ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();

        if (subscription == null || subscription.isUnsubscribed()) {
            // Events are received but not acted on. Errors are logged as non-fatal under this
            // class's name.
            subscription = cardBinder.toObservable()
                    .subscribe(new Action1<ComponentEvent>() {
                        @Override
                        public void call(ComponentEvent componentEvent) {

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            L.nonFatal(throwable, HeaderPollBinder.class.getSimpleName());
                        }
                    });

        }

    }

}
