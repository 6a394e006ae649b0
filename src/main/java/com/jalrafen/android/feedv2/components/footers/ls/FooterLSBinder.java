/*
 * Binds the like, share and overflow-menu controls of a feed card's footer and keeps the like
 * state in step with the server. A tap updates the parent card's shared like model and view at
 * once, publishes LIKE or UNLIKE on the card binder's event stream, and pushes the new state into
 * a subject throttled to one second. The nested Action then posts a like or unlike only when that
 * state differs from the last recorded one, and on failure rolls the model back and publishes
 * REFRESH. prepare has to run before any click, since it creates the subject and Action, and
 * dataBind stores the holder that onClick later uses.
 */
package com.jalrafen.android.feedv2.components.footers.ls;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupMenu;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.FeedUtils;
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
import com.jalrafen.android.feedv2.models.activity.Like;
import com.jalrafen.android.feedv2.service.ActionService;
import com.jalrafen.android.feedv2.views.likeview.LikeButtonView;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class FooterLSBinder extends BaseBinder implements LikeButtonView.LikeClickListener {
    /**
     * Period length in seconds for throttleLast; only the last like state in each period reaches
     * Action.
     */
    private final static int throttleInterval = 1;
    private static final String TAG = FooterLSBinder.class.getSimpleName();

    /**
     * Both are captured in bindLike so that onClick, which takes no arguments, can reach the
     * fragment helper and the bound footer views; onClick casts the holder back to
     * FooterLSViewHolder.
     */
    private IFragmentManagerHelper fragmentManagerHelper;
    private BaseComponentViewHolder baseComponentViewHolder;
    private Action action;

    /**
     * Created once in prepare; onClick calls onNext on it, so prepare must have run before any
     * click reaches onClick.
     */
    private PublishSubject<Boolean> likeSubject;

    /**
     * True from a tap until its throttled value is emitted; while true, bindLike keeps the
     * recorded state instead of overwriting it with the optimistic model.
     */
    private boolean likePending;

    private Animation pulse;

    /**
     * Subscription to the parent card binder's event stream; it is replaced on every dataBind and
     * cancelled in unbind.
     */
    private Subscription subscription;

    public FooterLSBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        // Loaded once per binder from the tab fragment's context, so repeated prepare calls reuse
        // it.
        if (pulse == null) {
            pulse = AnimationUtils.loadAnimation(fragmentManagerHelper.getBaseTabFragment().getContext(), R.anim.pulse);
        }

        if (action == null) {
            // lazily initialize this, as this is required only as a dependency
            // for the observer, and the observer is guarded to be initialized just once
            action = new Action(component, fragmentManagerHelper);
        }

        if (likeSubject == null) {
            // like toggles are throttled so that only the last state within the interval
            // results in a network request
            likeSubject = PublishSubject.create();
            // Throttling is scheduled on the main thread, so doOnNext and Action run there too.
            // Example: taps giving true, false, true within one period emit just true; taps giving
            // true then false emit just false.
            likeSubject.observeOn(AndroidSchedulers.mainThread())
                    .throttleLast(throttleInterval, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean liked) {
                            // The queued toggle is now being handled, so later binds may record
                            // the model's state again.
                            likePending = false;
                        }
                    })
                    .subscribe(action, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Errors from the chain are logged as non-fatal rather than thrown.
                            L.nonFatal(throwable, FooterLSBinder.class.getSimpleName());
                        }
                    });
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        // Any other holder type is ignored, which keeps the casts in the bind helpers valid.
        if (baseComponentViewHolder instanceof FooterLSViewHolder) {
            FooterLSViewHolder viewHolder = (FooterLSViewHolder) baseComponentViewHolder;

            bindLike(viewHolder, fragmentManagerHelper);
            bindShare(viewHolder, fragmentManagerHelper);
            bindOverflowMenu(viewHolder, fragmentManagerHelper);
            // Subscribes after the views are set up, so events are applied to this holder's
            // current contents.
            bindComponentEventListener(viewHolder);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        // Only the card event subscription is cancelled here; the throttled like chain from
        // prepare stays subscribed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void bindLike(final FooterLSViewHolder viewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        this.fragmentManagerHelper = fragmentManagerHelper;
        this.baseComponentViewHolder = viewHolder;
        // The like model lives on the parent card's props, so this footer and the card binder
        // share one object; the cast assumes the parent's props are ComponentCardProps.
        final Like like = (((ComponentCardProps) component.parent.props)).activities.like;
        viewHolder.likeIcon.setChecked(like.liked);
        viewHolder.likeIcon.setClickListener(this);
        if (like.liked)
            viewHolder.likeText.setTextColor(viewHolder.itemView.getResources().getColor(R.color.pink));
        else
            viewHolder.likeText.setTextColor(viewHolder.itemView.getResources().getColor(R.color.grey));

        // A zero count shows just the label; a positive one appends " | " and the formatted count.
        if (((ComponentCardProps) component.parent.props).activities.like.count > 0) {
            viewHolder.likeText.setText(viewHolder.itemView.getContext().getResources().getText(R.string.like) + " | " + U.formatLargeNumbers(((ComponentCardProps) component.parent.props).activities.like.count));
        } else {
            viewHolder.likeText.setText(viewHolder.itemView.getContext().getResources().getText(R.string.like));
        }

        ComponentViewState viewState = (((ComponentCardProps) component.parent.props)).getComponentViewState();
        // Records the server-side state as of this bind unless a toggle is still queued; Action
        // compares the throttled value against it to skip no-op requests.
        if (!likePending) {
            viewState.originalLikeState = like.liked;
        }


        // Taps on the surrounding like area are forwarded to the icon's own click handling.
        viewHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.likeIcon.performClick();
            }
        });
    }


    private void bindShare(final FooterLSViewHolder viewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the share to the server without waiting; both callbacks are empty, and
                // supplying the error one keeps RxJava from raising an unhandled-error exception.
                ActionService.postShare(component.parent)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ResponseBody>() {
                            @Override
                            public void call(ResponseBody responseBody) {

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });

                // The share sheet opens only when the card carries share metadata; otherwise the
                // tap just reports to the server.
                if (((ComponentCardProps) component.parent.props).meta.share != null) {

                    String caption = ((ComponentCardProps) component.parent.props).meta.share.title;
                    String captionUrl = ((ComponentCardProps) component.parent.props).meta.share.url;
                    String imageUrl = ((ComponentCardProps) component.parent.props).meta.share.imageUrl;

                    ComponentAnalyticsHelper.sendShareEvent(component.parent, fragmentManagerHelper);


                    // Falls back to the default subject string when the metadata subject is null
                    // or empty.
                    String shareSubject = fragmentManagerHelper.getBaseTabFragment().getString(R.string.share_subject_default);
                    if (StringUtils.isNotEmpty(((ComponentCardProps) component.parent.props).meta.share.subject)) {
                        shareSubject = ((ComponentCardProps) component.parent.props).meta.share.subject;
                    }

                    Map<String, String> shareData = new HashMap<>();

                    shareData.put("shareTitle", "Share");
                    shareData.put("shareSubject", shareSubject);
                    shareData.put("shareUrl", captionUrl);
                    shareData.put("shareType", "non_meta_share");
                    shareData.put("imageUrl", imageUrl);
                    // Example: subject S, caption C and URL U give a body of S, a blank line, C,
                    // then U on its own line.
                    shareData.put("shareBody", shareSubject + "\n\n" + caption + "\n" + captionUrl);
                    shareData.put("shareFbTitle", caption);


                    ((PermissionsActivity) fragmentManagerHelper.getBaseTabFragment().getActivity()).shareImageData(shareData);
                }
            }
        });
    }

    private void bindOverflowMenu(final FooterLSViewHolder viewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        // The menu is offered only to signed-in users when the feedback flag is on and the account
        // email contains a fixed domain; both branches set visibility, so a reused holder does not
        // keep the previous state.
        if (!UserProfileManager.getInstance().isGuest() && Configurator.getSharedInstance().enableFeedbackForInternalUsers && UserProfileManager.getInstance().getUser().getEmail().contains("@corp.example")) {
            viewHolder.overflowMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host activity serves as context for the popup, the email intent and the
                    // alert.
                    final Context context = fragmentManagerHelper.getBaseTabFragment().getActivity();

                    PopupMenu popupMenu = new PopupMenu(context, v);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.feedback: {
                                    final Intent emailIntent = FeedUtils.getFeedbackEmailIntent(context, component.parent);
                                    try {
                                        // if multiple apps are registered for this intent, let the user choose
                                        context.startActivity(Intent.createChooser(emailIntent, "Send mail"));
                                    } catch (ActivityNotFoundException ex) {
                                        // Shown when no installed app can handle the chooser
                                        // intent.
                                        U.showAlertCrouton((Activity) context, context.getString(R.string.feed_feedback_no_app));
                                    }
                                }
                                default:
                                    break;

                            }

                            // Returning false reports the item click as not consumed.
                            return false;
                        }
                    });

                    popupMenu.inflate(R.menu.feed_overflow_menu);
                    popupMenu.show();
                }
            });

            viewHolder.overflowMenu.setVisibility(View.VISIBLE);
        } else viewHolder.overflowMenu.setVisibility(View.GONE);
    }


    @Override
    public void onClick() {
        Like like = (((ComponentCardProps) component.parent.props)).activities.like;
        ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
        // Guests are sent to login, and nothing is toggled or queued.
        if (UserProfileManager.getInstance().isGuest()) {
            fragmentManagerHelper.showLogin();
        } else {
            final FooterLSViewHolder footerLSViewHolder = (FooterLSViewHolder) baseComponentViewHolder;
            // The icon is flipped before the model so it shows the new state immediately.
            footerLSViewHolder.likeIcon.setChecked(!like.liked);

            // Liking raises the count; unliking lowers it but not below zero. LIKE or UNLIKE goes
            // to the card's event stream, where this binder's own subscription also redraws the
            // text through setLikeState.
            if (!like.liked) {
                like.liked = !like.liked;
                like.count++;
                cardBinder.publish(ComponentEvent.LIKE);
                setLikeState(true, footerLSViewHolder);

                ComponentAnalyticsHelper.sendLikeEvent(component.parent, fragmentManagerHelper);


            } else {
                like.liked = like.liked ? false : true;
                if (like.count > 0) {
                    like.count--;
                }
                cardBinder.publish(ComponentEvent.UNLIKE);
                setLikeState(false, footerLSViewHolder);

                ComponentAnalyticsHelper.sendUnLikeEvent(component.parent, fragmentManagerHelper);

            }
            Log.d(TAG, "before call time:" + System.currentTimeMillis());
            // Marked pending before onNext so that a bind in the meantime leaves originalLikeState
            // alone; the subject then carries only the final state of a burst of taps to Action.
            likePending = true;
            likeSubject.onNext(like.liked);
        }
    }


    /**
     * Redraws the icon, colour and text from the shared like model. The liked branch always
     * appends the count; the unliked branch shows only the label when the count is zero.
     */
    private void setLikeState(boolean isLiked, FooterLSViewHolder footerLSViewHolder) {
        if (isLiked) {
            footerLSViewHolder.likeIcon.setChecked(true);
            footerLSViewHolder.likeText.setTextColor(footerLSViewHolder.itemView.getResources().getColor(R.color.pink));
            footerLSViewHolder.likeText.setText(footerLSViewHolder.itemView.getContext().getResources().getText(R.string.like) + " | " + U.formatLargeNumbers(((ComponentCardProps) component.parent.props).activities.like.count));
        } else
        {
            footerLSViewHolder.likeIcon.setChecked(false);
            footerLSViewHolder.likeText.setTextColor(footerLSViewHolder.itemView.getResources().getColor(R.color.grey));
            if (((ComponentCardProps) component.parent.props).activities.like.count == 0)
                footerLSViewHolder.likeText.setText(footerLSViewHolder.itemView.getContext().getResources().getText(R.string.like));
            else
                footerLSViewHolder.likeText.setText(footerLSViewHolder.itemView.getContext().getResources().getText(R.string.like) + " | "
                        + U.formatLargeNumbers(((ComponentCardProps) component.parent.props).activities.like.count));
        }
    }


    /**
     * Receives throttled like states and sends at most one request per emission. It is static and
     * keeps the component and helper it got from the first prepare call.
     */
    private static class Action implements Action1<Boolean> {
        private Component component;
        private IFragmentManagerHelper fragmentManagerHelper;

        public Action(Component component, IFragmentManagerHelper fragmentManagerHelper) {
            this.component = component;
            this.fragmentManagerHelper = fragmentManagerHelper;
        }

        @Override
        public void call(final Boolean status) {
            Log.d(TAG, "after call time:" + System.currentTimeMillis());

            ComponentViewState viewState = (((ComponentCardProps) component.parent.props)).getComponentViewState();

            // A match means the taps cancelled out: for example, like then unlike within one
            // period emits false against a recorded false, so no request is sent.
            if (viewState.originalLikeState == status.booleanValue()) {
                Log.d(TAG, "status:" + status + " should be ignored");
            } else {
                if (status) {
                    Log.d(TAG, "liked");
                    ActionService.postLike(component.parent)
                            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                            .subscribe(new Action1<ResponseBody>() {
                                @Override
                                public void call(ResponseBody responseBody) {
                                    viewState.originalLikeState = true;
                                    // Confirms the state and subscribes to the local card update
                                    // for the parent.
                                    LocalFeedSP.updateComponentCardObservable(component.parent).subscribe();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // On failure the model is rolled back to unliked and the count
                                    // reduced, and REFRESH redraws the footer from the reverted
                                    // model.
                                    final ComponentCardProps props = (ComponentCardProps) component.parent.props;
                                    ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
                                    props.activities.like.liked = false;
                                    viewState.originalLikeState = false;
                                    props.activities.like.count--;
                                    cardBinder.publish(ComponentEvent.REFRESH);
                                    fragmentManagerHelper.updateComponentView(component);
                                    Log.e(TAG, "failed to like", throwable);
                                }
                            });
                } else {
                    Log.d(TAG, "unLiked");
                    ActionService.postUnLike(component.parent)
                            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                            .subscribe(new Action1<ResponseBody>() {
                                @Override
                                public void call(ResponseBody responseBody) {
                                    viewState.originalLikeState = false;
                                    LocalFeedSP.updateComponentCardObservable(component.parent).subscribe();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Mirror of the like failure path: restore liked, restore the
                                    // count, then publish REFRESH and ask the helper to update the
                                    // component view.
                                    final ComponentCardProps props = (ComponentCardProps) component.parent.props;
                                    ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
                                    props.activities.like.liked = true;
                                    viewState.originalLikeState = true;
                                    props.activities.like.count++;
                                    cardBinder.publish(ComponentEvent.REFRESH);
                                    fragmentManagerHelper.updateComponentView(component);

                                    Log.e(TAG, "failed to unlike", throwable);
                                }
                            });
                }
                // Recorded right away, before the request completes, so a later emission of the
                // same state is skipped as a no-op; the callbacks above set it again when the
                // request ends.
                viewState.originalLikeState = status.booleanValue();
            }
        }
    }


    private void bindComponentEventListener(final FooterLSViewHolder viewHolder) {
        ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();

        // A rebound holder must not keep listening for its previous component, so any live
        // subscription is dropped before a new one is made.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = cardBinder.toObservable().subscribe(new Action1<ComponentEvent>() {
                @Override
                public void call(ComponentEvent componentEvent) {
                    // prevent cross component pollution of event notifications
                    if (!viewHolder.component.equals(component)) {
                        Log.w(TAG, "dirty reference: ignoring");
                        return;
                    }

                    // LIKE and UNLIKE reuse setLikeState; REFRESH, sent after a failed request,
                    // reads liked and count straight from the model.
                    switch (componentEvent) {
                        case LIKE:
                            setLikeState(true, viewHolder);
                            break;
                        case UNLIKE:
                            setLikeState(false, viewHolder);
                            break;
                        case REFRESH:
                            final ComponentCardProps props = (ComponentCardProps)component.parent.props;
                            viewHolder.likeIcon.setChecked(props.activities.like.liked);
                            if(props.activities.like.liked)
                                viewHolder.likeText.setTextColor(viewHolder.itemView.getResources().getColor(R.color.pink));
                            else
                                viewHolder.likeText.setTextColor(viewHolder.itemView.getResources().getColor(R.color.grey));
                            // Same rule as setLikeState: zero shows the label alone, and any other
                            // count is appended.
                            if (props.activities.like.count == 0)
                                viewHolder.likeText.setText(viewHolder.itemView.getContext().getResources().getText(R.string.like));
                            else
                                viewHolder.likeText.setText(viewHolder.itemView.getContext().getResources().getText(R.string.like) + " | "
                                        + U.formatLargeNumbers(props.activities.like.count));
                            break;
                        default:
                            break;
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Errors on the card event stream are logged as non-fatal.
                    L.nonFatal(throwable, FooterLSBinder.class.getSimpleName());
                }
            });
        }
    }
}
