/*
 * Drives the like and comment row under a feed card, reading and changing the parent card's
 * ComponentCardProps rather than its own component's props. dataBind renders the like and comment
 * counts, wires the like button and the comment openers, and subscribes to the parent
 * ComponentCardBinder's event stream so later ANSWER_LIKE, ANSWER_UNLIKE, COMMENT and
 * UPDATE_COMMENT_COUNT events redraw the counts. A like tap updates the model and view at once,
 * then feeds likeSubject, which throttles the states and hands the survivors to Action. Action
 * sends a network request only when the state differs from the baseline held in
 * ComponentViewState, and rolls the model back on failure. prepare must run before dataBind, since
 * the tap handler uses pulse and likeSubject.
 */
package com.jalrafen.android.feedv2.components.feedback.action_lc;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.LocalFeedSP;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentViewState;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.activity.Answer;
import com.jalrafen.android.feedv2.models.activity.Like;
import com.jalrafen.android.feedv2.service.ActionService;
import com.jalrafen.android.forum.fragments.CommentsFragment;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class FeedbackActionLCBinder extends BaseBinder {

    private static final String TAG = FeedbackActionLCBinder.class.getSimpleName();
    /**
     * Pulse animation played on the like icon when a like is added; loaded once in prepare.
     */
    private Animation pulse;
    /**
     * Carries each like state the user picks; its subscriber in prepare throttles them before
     * Action sees them.
     */
    private PublishSubject<Boolean> likeSubject;
    private Action action;
    /**
     * Current subscription to the parent card's event stream; replaced on each bind and cancelled
     * in unbind.
     */
    private Subscription subscription;
    /**
     * Set after the first bindLike so the baseline in ComponentViewState is taken from the model
     * only once per binder; later rebinds would otherwise overwrite it with an optimistic state
     * that has not yet been sent.
     */
    private boolean likeBaselineSet;
    /**
     * Throttle window, in seconds, for like states.
     */
    private static final int throttleInterval = 1;

    public FeedbackActionLCBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        // Each piece is created only once per binder, so calling prepare again reuses the
        // animation, the Action and the subject; the Action keeps the helper passed on the first
        // call.
        if (pulse == null) {
            pulse = AnimationUtils.loadAnimation(fragmentManagerHelper.getBaseTabFragment().getContext(), R.anim.pulse);
        }
        if (action == null) {
            action = new Action(component, fragmentManagerHelper);
        }
        if (likeSubject == null) {
            likeSubject = PublishSubject.create();
            // Only the last state in each one-second window reaches Action. Example: with the
            // baseline unliked, a like then an unlike tapped within one window emit true then
            // false; only false is delivered, it equals the baseline, and no request is made.
            likeSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .throttleLast(throttleInterval, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(action, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            L.nonFatal(throwable, FeedbackActionLCBinder.class.getSimpleName());
                        }
                    });
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        // Holders of any other type are left untouched. Counts are drawn before the listeners are
        // attached.
        if (baseComponentViewHolder instanceof FeedbackActionLCVewHolder) {
            FeedbackActionLCVewHolder viewHolder = (FeedbackActionLCVewHolder) baseComponentViewHolder;
            // 1. bind this card's feedback likes
            bindFeedbackLikes(viewHolder);

            // 2. bind this card's feedback comments
            bindFeedbackComments(viewHolder, fragmentManagerHelper);

            // 3. bind like functionality
            bindLike(viewHolder, fragmentManagerHelper);

            // 4. bind comment functionality
            bindComment(viewHolder, fragmentManagerHelper);

            // 5. bind component interaction listener
            bindComponentEventListener(viewHolder, fragmentManagerHelper);
        }
    }

    /**
     * Opens the comments dialog for the parent card's answer. The dialog reports comment counts
     * back, and a count is accepted only if it is higher than the stored one: stored 3 and
     * reported 5 becomes 5 and publishes UPDATE_COMMENT_COUNT, which the event subscription turns
     * into a redraw, while a report of 2 is ignored.
     */
    private void bindComment(FeedbackActionLCVewHolder viewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        viewHolder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentsFragment commentsFragment = new CommentsFragment();
                final ComponentCardProps props = (ComponentCardProps) component.parent.props;
                final ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
                commentsFragment.setOnCommentCountUpdatedListener(new CommentsFragment.OnCommentCountUpdatedListener() {
                    @Override
                    public void onCommentCountUpdate(int commentCount) {
                        if (props.activities.comment.count < commentCount) {
                            props.activities.comment.count = commentCount;
                            cardBinder.publish(ComponentEvent.UPDATE_COMMENT_COUNT);
                        }
                    }
                });
                Bundle arguments = new Bundle();
                // The dialog gets the card's meta name as TYPE and the answer id, as a string, as
                // ID.
                arguments.putString("TYPE", props.meta.name);
                arguments.putString("ID", String.valueOf(props.activities.answer.answerId));
                commentsFragment.setArguments(arguments);
                commentsFragment.show(fragmentManagerHelper.getSupportFragmentManager(),"show-comments");
            }
        });
    }

    /**
     * Colours the like button from the answer's isLiked flag and installs the tap handler. A tap
     * flips the flag, adjusts the like count, recolours the button, publishes ANSWER_LIKE or
     * ANSWER_UNLIKE so bindFeedbackLikes redraws the count, sends an analytics event, and pushes
     * the new state into likeSubject for the throttled server call.
     */
    private void bindLike(FeedbackActionLCVewHolder viewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        final Like like = ((ComponentCardProps) component.parent.props).activities.like;
        final Answer answer = ((ComponentCardProps) component.parent.props).activities.answer;
        final ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
        // mutate gives this view its own drawable state, so the colour filter does not spread to
        // other views sharing the same drawable.
        Drawable likeDrawable = viewHolder.likeIcon.getDrawable().mutate();
        if(answer.isLiked){
            likeDrawable.setColorFilter(viewHolder.itemView.getContext().getResources().getColor(R.color.them_red), PorterDuff.Mode.MULTIPLY);
            viewHolder.likeText.setTextColor(viewHolder.itemView.getResources().getColor(R.color.them_red));
        } else {
            likeDrawable.setColorFilter(viewHolder.itemView.getContext().getResources().getColor(R.color.black_60_opacity), PorterDuff.Mode.MULTIPLY);
            viewHolder.likeText.setTextColor(viewHolder.itemView.getResources().getColor(R.color.black_60_opacity));
        }
        ComponentViewState viewState = ((ComponentCardProps) component.parent.props).getComponentViewState();
        // The first bind records the model's state as the confirmed server state that Action
        // compares against.
        if (!likeBaselineSet) {
            viewState.originalAnswerLikeState = answer.isLiked;
            likeBaselineSet = true;
        }
        viewHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests get the login screen and no state changes.
                if(UserProfileManager.getInstance().isGuest()) {
                    fragmentManagerHelper.showLogin();
                    return;
                }
                if(!answer.isLiked){
                    answer.isLiked = answer.isLiked ? false : true;
                    like.count += 1;
                    viewHolder.likeIcon.startAnimation(pulse);
                    Drawable likeDrawable = viewHolder.likeIcon.getDrawable().mutate();
                    likeDrawable.setColorFilter(viewHolder.itemView.getContext().getResources().getColor(R.color.them_red), PorterDuff.Mode.MULTIPLY);
                    viewHolder.likeText.setTextColor(viewHolder.itemView.getResources().getColor(R.color.them_red));
                    cardBinder.publish(ComponentEvent.ANSWER_LIKE);
                    ComponentAnalyticsHelper.sendLikeEvent(component.parent, fragmentManagerHelper);
                }
                else{
                    answer.isLiked = answer.isLiked ? false : true;
                    // The count never drops below zero: a count of 0 stays 0.
                    like.count -= (like.count > 0) ?  1 : 0;
                    Drawable likeDrawable = viewHolder.likeIcon.getDrawable().mutate();
                    likeDrawable.setColorFilter(viewHolder.itemView.getContext().getResources().getColor(R.color.black_60_opacity), PorterDuff.Mode.MULTIPLY);
                    viewHolder.likeText.setTextColor(viewHolder.itemView.getResources().getColor(R.color.black_60_opacity));
                    cardBinder.publish(ComponentEvent.ANSWER_UNLIKE);
                    ComponentAnalyticsHelper.sendUnLikeEvent(component.parent, fragmentManagerHelper);
                }
                // The stream carries the state after the tap, not the number of taps.
                boolean like = answer.isLiked;
                likeSubject.onNext(like);

            }
        });
    }

    /**
     * The raw like count picks the plural form, and the formatted value fills the text.
     */
    private void bindFeedbackLikes(FeedbackActionLCVewHolder viewHolder) {
        final ComponentCardProps props = (ComponentCardProps) component.parent.props;
        String likeQuantity = viewHolder.itemView.getContext().getResources().getQuantityString(R.plurals.likesCount, props.activities.like.count, U.formatLargeNumbers(props.activities.like.count));
        viewHolder.feedbackLikes.setText(likeQuantity);
    }
    /**
     * Shows the comment count and makes it open the same comments dialog as the comment button,
     * but without the count listener, so counts reported from this dialog are not written back.
     */
    private void bindFeedbackComments(FeedbackActionLCVewHolder viewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        final ComponentCardProps props = (ComponentCardProps) component.parent.props;
        String commentQuantity = viewHolder.itemView.getContext().getResources().getQuantityString(R.plurals.commentsCount, props.activities.comment.count, U.formatLargeNumbers(props.activities.comment.count));
        viewHolder.feedbackComments.setText(commentQuantity);
        viewHolder.feedbackComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentsFragment commentsFragment = new CommentsFragment();
                Bundle arguments = new Bundle();
                arguments.putString("TYPE", props.meta.name);
                arguments.putString("ID", String.valueOf(props.activities.answer.answerId));
                commentsFragment.setArguments(arguments);
                commentsFragment.show(fragmentManagerHelper.getSupportFragmentManager(),"show-comments");
            }
        });
    }

    /**
     * Any earlier subscription is cancelled first, so the second check then holds and each bind
     * leaves one live subscription to the parent card's events.
     */
    private void bindComponentEventListener(final FeedbackActionLCVewHolder viewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();

        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        if(subscription == null || subscription.isUnsubscribed()){
            subscription = cardBinder
                    .toObservable()
                    .subscribe(new Action1<ComponentEvent>() {
                        @Override
                        public void call(ComponentEvent componentEvent) {
                            // The holder may since have been bound to another component; events
                            // are then dropped so they do not redraw another card's row.
                            if(!viewHolder.component.equals(component)){
                                Log.w(TAG, "dirty reference: ignoring");
                                return;
                            }
                            // Other events, such as REFRESH, are ignored here.
                            switch (componentEvent) {
                                case ANSWER_LIKE:
                                case ANSWER_UNLIKE:
                                    bindFeedbackLikes(viewHolder);
                                    break;
                                case COMMENT:
                                case UPDATE_COMMENT_COUNT:
                                    bindFeedbackComments(viewHolder, fragmentManagerHelper);
                                    break;
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            L.nonFatal(throwable, FeedbackActionLCBinder.class.getSimpleName());
                        }
                    });
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        // Only the card event subscription is cancelled; the like stream set up in prepare is not
        // touched.
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    /**
     * Receives the throttled like states for one component and syncs them to the server. A request
     * is sent only when the state differs from originalAnswerLikeState; the request runs on the io
     * scheduler and its result is handled on the main thread.
     */
    private static class Action implements rx.functions.Action1<Boolean>
    {
        private Component component;
        private IFragmentManagerHelper fragmentManagerHelper;

        public Action(Component component, IFragmentManagerHelper fragmentManagerHelper) {
            this.component = component;
            this.fragmentManagerHelper = fragmentManagerHelper;
        }

        @Override
        public void call(final Boolean isLiked) {
            final ComponentViewState viewState = ((ComponentCardProps) component.parent.props).getComponentViewState();
            if(viewState.originalAnswerLikeState != isLiked) {
                if(isLiked) {
                    ActionService.postAnswerLike(component.parent)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object s) {
                                    // On success the baseline is confirmed and the updated card is
                                    // written through LocalFeedSP.
                                    viewState.originalAnswerLikeState = true;
                                    LocalFeedSP.updateComponentCardObservable(component.parent).subscribe();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // On failure the optimistic like, if still shown, is undone:
                                    // flag cleared, count decremented but never below zero, and
                                    // the card redrawn.
                                    ComponentCardProps props = (ComponentCardProps) component.parent.props;
                                    ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
                                    if (props.activities.answer.isLiked) {
                                        props.activities.answer.isLiked = false;
                                        viewState.originalAnswerLikeState = false;
                                        props.activities.like.count -= (props.activities.like.count > 0) ?  1 : 0;
                                        // REFRESH is published and the helper redraws the
                                        // component so the rolled-back state shows.
                                        cardBinder.publish(ComponentEvent.REFRESH);
                                        fragmentManagerHelper.updateComponentView(component);
                                    }
                                }
                            });
                }
                else {
                    ActionService.postAnswerUnLike(component.parent)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object s) {
                                    viewState.originalAnswerLikeState = false;
                                    LocalFeedSP.updateComponentCardObservable(component.parent).subscribe();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // A failed unlike is undone without checking the current flag:
                                    // the answer is set liked again, the baseline with it, and the
                                    // count goes up by one.
                                    ComponentCardProps props = (ComponentCardProps) component.parent.props;
                                    ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
                                    props.activities.answer.isLiked = true;
                                    viewState.originalAnswerLikeState = true;
                                    props.activities.like.count += 1;
                                    cardBinder.publish(ComponentEvent.REFRESH);
                                    fragmentManagerHelper.updateComponentView(component);
                                }
                            });
                }
                // The baseline moves to the sent state as soon as the request starts, so a later
                // throttled emission with the same state sends nothing more while this one is in
                // flight; the success and failure handlers then overwrite it.
                viewState.originalAnswerLikeState = isLiked;
            }
        }
    }
}
