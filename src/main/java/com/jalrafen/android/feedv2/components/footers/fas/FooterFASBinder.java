/*
 * Binds the follow, answer and share footer of a question card in the feed and sends the resulting
 * follow, unfollow and share actions to the server. Taps on follow change the question's follow
 * flag and count in the card props at once and redraw the footer. The new flag then goes through a
 * one-second throttled subject to the Action class, which posts only when the value differs from
 * the state last sent to the server. The footer also listens to the parent card binder's event
 * stream, so FOLLOW, UNFOLLOW, REFRESH and ANSWER events from any source redraw it. prepare must
 * run before dataBind, because the click handlers use the animation, filters and subject it
 * creates.
 */
package com.jalrafen.android.feedv2.components.footers.fas;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.PermissionsActivity;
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
import com.jalrafen.android.feedv2.models.activity.Question;
import com.jalrafen.android.feedv2.service.ActionService;
import com.jalrafen.android.forum.AnswerActivity;
import com.jalrafen.android.forum.QuestionActivity;
import com.jalrafen.android.forum.fragments.InviteDialogFragment;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.misc.BackgroundColorUtils;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Binder for one footer component whose parent component is a question card. It reads and writes
 * the parent's ComponentCardProps and talks to the parent's ComponentCardBinder through publish
 * and toObservable.
 */
public class FooterFASBinder extends BaseBinder {
    private static final String TAG = FooterFASBinder.class.getSimpleName();
    /**
     * Receives the new follow flag after each non-guest follow tap; created once per binder in
     * prepare.
     */
    private PublishSubject<Boolean> followSubject;
    /**
     * Subscriber of followSubject that performs the network call; it keeps the helper passed to
     * the first prepare call.
     */
    private Action action;
    /**
     * Throttle window in seconds for follow taps: only the last flag within each one-second window
     * reaches the Action.
     */
    private static final int throttleInterval = 1;
    /**
     * Pulse animation played on the follow icon when the user starts following.
     */
    private Animation pulse;
    /**
     * Subscription to the parent card's event stream; replaced on each bind and cancelled in
     * unbind.
     */
    private Subscription subscription;
    /**
     * Tints for the followed and not-followed icon, rebuilt from color resources on every prepare
     * call.
     */
    private PorterDuffColorFilter greenFilter;
    private PorterDuffColorFilter darkFilter;
    /**
     * The ComponentViewState instance whose originalFollowState was last seeded from the question,
     * compared by reference.
     */
    private ComponentViewState followBaselineState;


    public FooterFASBinder(Component component) {
        super(component);
    }

    /**
     * Sets up shared per-binder objects. The animation, action and subject are built only on the
     * first call, while the two color filters are rebuilt each time.
     */
    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {

        // The context comes from the tab fragment held by the helper, so that fragment must be
        // attached at this point.
        if (pulse == null) {
            pulse = AnimationUtils.loadAnimation(fragmentManagerHelper.getBaseTabFragment().getContext(), R.anim.pulse);
        }

        if (action == null) {
            action = new Action(component, fragmentManagerHelper);
        }

        // Creating the subject once keeps a single throttled pipeline per binder, even if prepare
        // is called again on rebind.
        if (followSubject == null) {
            followSubject = PublishSubject.create();

            // throttleLast emits the latest flag at the end of each one-second window. Tapping
            // follow and then unfollow within one second sends only the final false to the Action.
            followSubject.observeOn(AndroidSchedulers.mainThread())
                    .throttleLast(throttleInterval, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(action, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            L.nonFatal(throwable, FooterFASBinder.class.getSimpleName());
                        }
                    });
        }

        // Both filters are cast to PorterDuffColorFilter, so
        // BackgroundColorUtils.setColorWithColorId must return that type here.
        greenFilter = (PorterDuffColorFilter) BackgroundColorUtils.setColorWithColorId(ContextCompat.getColor(fragmentManagerHelper.getBaseTabFragment().getContext(), R.color.follow_state_green));
        darkFilter = (PorterDuffColorFilter) BackgroundColorUtils.setColorWithColorId(ContextCompat.getColor(fragmentManagerHelper.getBaseTabFragment().getContext(), R.color.feed_icon_color));
    }

    /**
     * Ignores view holders of other types. The order matters: bindFollow seeds the baseline follow
     * state before any event listener is attached.
     */
    @Override
    public void dataBind(final BaseComponentViewHolder baseComponentViewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof FooterFASViewHolder) {
            final FooterFASViewHolder viewHolder = (FooterFASViewHolder) baseComponentViewHolder;
            bindFollow(viewHolder, fragmentManagerHelper);
            bindAnswer(viewHolder, fragmentManagerHelper);
            bindShare(viewHolder, fragmentManagerHelper);
            bindOverflowMenu(viewHolder, fragmentManagerHelper);
            bindComponentEventListener(viewHolder);
        }
    }

    /**
     * Stops listening to the card's event stream; the follow subject and its throttled pipeline
     * are left in place.
     */
    @Override
    public void unbind(final BaseComponentViewHolder baseComponentViewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Wires the follow button. The question and counters live in the parent card's props, which
     * all binders of that card share, so changes here show in sibling components.
     */
    private void bindFollow(final FooterFASViewHolder viewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        final Question question = ((ComponentCardProps) component.parent.props).activities.question;
        final ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
        // Draws the icon, tint and label from the current flag before the listener is attached.
        bindFollowState(viewHolder);

        final ComponentViewState viewState = ((ComponentCardProps) component.parent.props).getComponentViewState();
        final ComponentCardProps props = (ComponentCardProps) component.parent.props;

        // start from the follow state the question was loaded with
        if (followBaselineState != viewState) {
            // The seed happens only when the props hand out a different view state object.
            // Rebinding the same state therefore keeps the server baseline, even after an
            // optimistic tap has already flipped isFollowing.
            viewState.originalFollowState = question.isFollowing;
            followBaselineState = viewState;
        }

        View.OnClickListener followListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests see the login screen, and no state changes or emissions happen.
                if (UserProfileManager.getInstance().isGuest()) {
                    fragmentManagerHelper.showLogin();
                } else {
                    // Follow path: sets the flag and raises the count first, then animates,
                    // redraws and publishes FOLLOW, so the label shows the new count.
                    if (!question.isFollowing) {
                        question.isFollowing = true;
                        props.activities.follow.count++;
                        viewHolder.followIcon.startAnimation(pulse);
                        bindFollowState(viewHolder);
                        cardBinder.publish(ComponentEvent.FOLLOW);
                        ComponentAnalyticsHelper.sendQuestionFollowEvent(component.parent, fragmentManagerHelper);
                        // Records a view keyed by the question id, the same call the answer button
                        // makes.
                        Utils.postView("7:QUESTION-" + String.valueOf(question.questionId));
                    } else {
                        question.isFollowing = false;
                        // The count is never lowered below zero. For example, a count of 0 stays 0
                        // while the flag still becomes false.
                        if (props.activities.follow.count > 0) {
                            props.activities.follow.count--;
                        }
                        bindFollowState(viewHolder);
                        cardBinder.publish(ComponentEvent.UNFOLLOW);

                        // The label is written again after the UNFOLLOW publish. With a count of 0
                        // it shows only the follow text; otherwise it adds " | " and the formatted
                        // count.
                        if (((ComponentCardProps) component.parent.props).activities.follow.count == 0) {
                            viewHolder.followText.setText(viewHolder.itemView.getContext().getResources().getText(R.string.follow));
                        } else {
                            viewHolder.followText.setText(viewHolder.itemView.getContext().getResources().getText(R.string.follow) + " | " + U.formatLargeNumbers(props.activities.follow.count));
                        }

                        ComponentAnalyticsHelper.sendQuestionUnFollowEvent(component.parent, fragmentManagerHelper);
                    }
                    // The server call happens later in Action through the throttled subject, not
                    // on the tap itself.
                    followSubject.onNext(question.isFollowing);
                }
            }

        };

        viewHolder.follow.setOnClickListener(followListener);

        // Initial label on bind: a followed or follow string, plus " | " and the formatted count
        // when the count is above zero.
        String followString;

        if (question.isFollowing) {
            followString = viewHolder.itemView.getContext().getResources().getText(R.string.followed).toString();
        } else {
            followString = viewHolder.itemView.getContext().getResources().getText(R.string.follow).toString();
        }

        if (props.activities.follow.count > 0) {
            viewHolder.followText.setText(followString + " | " + U.formatLargeNumbers(props.activities.follow.count));
        } else {
            viewHolder.followText.setText(followString);
        }
    }

    /**
     * Wires the answer button. The tap handler chooses its destination from hasAnswered at tap
     * time, not at bind time.
     */
    private void bindAnswer(final FooterFASViewHolder viewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        final Question question = ((ComponentCardProps) component.parent.props).activities.question;
        bindAnswerState(viewHolder);

        viewHolder.answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who have not answered go to the answer flow, which may instead show login,
                // invite or privacy dialogs. Users who have answered open the question screen.
                if (!question.hasAnswered) {
                    openAnswerActivity(question.questionId, fragmentManagerHelper);
                    Utils.postView("7:QUESTION-" + String.valueOf(question.questionId));
                    ComponentAnalyticsHelper.sendAnswerEvent(component.parent, fragmentManagerHelper);
                } else {
                    openQuestionActivity(question.questionId, fragmentManagerHelper);
                }
            }
        });


        // Sets the same label as bindAnswerState: an answered or answer string, with " | " and the
        // formatted count when the answer count is positive.
        String answerString;

        if (question.hasAnswered) {
            answerString = viewHolder.itemView.getContext().getResources().getText(R.string.answered).toString();
        } else {
            answerString = viewHolder.itemView.getContext().getResources().getText(R.string.answer).toString();
        }

        if (((ComponentCardProps) component.parent.props).activities.answer.count > 0) {
            viewHolder.answerText.setText(answerString + " | " + U.formatLargeNumbers(((ComponentCardProps) component.parent.props).activities.answer.count));
        } else {
            viewHolder.answerText.setText(answerString);
        }
    }

    /**
     * A share tap reports the share to the server and then opens the share sheet, but only when
     * the card's meta has share data.
     */
    private void bindShare(final FooterFASViewHolder viewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server response and any error are both ignored, so the share sheet opens no
                // matter what the call returns.
                ActionService.postShare(component.parent).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody s) {
                        //Do Nothing
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //Fails Silently
                    }
                });

                // Without meta.share nothing further happens; the server call above has still been
                // made.
                if (((ComponentCardProps) component.parent.props).meta.share != null) {
                    String caption = ((ComponentCardProps) component.parent.props).meta.share.title;
                    String captionUrl = ((ComponentCardProps) component.parent.props).meta.share.url;
                    String imageUrl = ((ComponentCardProps) component.parent.props).meta.share.imageUrl;
                    ComponentAnalyticsHelper.sendShareEvent(component.parent, fragmentManagerHelper);
                    String shareSubject = fragmentManagerHelper.getBaseTabFragment().getString(R.string.moment_share_web);
                    // Keys that shareImageData reads. The body is the subject, a blank line, then
                    // the caption and the URL on separate lines.
                    Map<String, String> shareData = new HashMap<>();
                    shareData.put("shareTitle", "Share this " + ((ComponentCardProps) component.parent.props).meta.name);
                    shareData.put("shareSubject", shareSubject);
                    shareData.put("shareUrl", captionUrl);
                    shareData.put("shareType", "non_meta_share");
                    shareData.put("imageUrl", imageUrl);
                    shareData.put("shareBody", shareSubject + "\n\n" + caption + "\n" + captionUrl);
                    shareData.put("shareFbTitle", caption);
                    ((PermissionsActivity) fragmentManagerHelper.getBaseTabFragment().getActivity()).shareImageData(shareData);
                }
            }
        });
    }

    /**
     * Shows the overflow menu only to logged-in users whose email contains the given domain
     * substring; everyone else gets a hidden menu.
     */
    private void bindOverflowMenu(final FooterFASViewHolder viewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        // getUser and getEmail are dereferenced without a null check once isGuest returns false.
        if (!UserProfileManager.getInstance().isGuest()
                && UserProfileManager.getInstance().getUser().getEmail().contains("@staff.example")) {
            viewHolder.overflowMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is anchored to the tapped view and uses the activity as its
                    // context, which the alert below casts to Activity.
                    Context context = fragmentManagerHelper.getBaseTabFragment().getActivity();
                    PopupMenu popupMenu = new PopupMenu(context, v);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The only handled item builds a feedback email for the parent card
                            // and opens a chooser for it.
                            switch (item.getItemId()) {
                                case R.id.feednotok:
                                    Intent emailIntent = FeedUtils.getFeedbackEmailIntent(context, component.parent);
                                    try {
                                        // If no app can handle the chooser intent, a crouton alert
                                        // is shown in its place.
                                        context.startActivity(Intent.createChooser(emailIntent, "Send mail"));
                                    } catch (ActivityNotFoundException e) {
                                        U.showAlertCrouton((Activity) context, context.getString(R.string.moment));
                                    }
                                    break;
                            }
                            // Returning false reports the click as not consumed for every item,
                            // including the handled one.
                            return false;
                        }
                    });
                    popupMenu.inflate(R.menu.menu_moment_overflow);
                    popupMenu.show();

                }
            });

            viewHolder.overflowMenu.setVisibility(View.VISIBLE);
        } else {
            viewHolder.overflowMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the icon, tint and label from the question's current follow flag; both branches end
     * in setFollowState, which writes the final label with the count.
     */
    private void bindFollowState(FooterFASViewHolder viewHolder) {
        final Question question = ((ComponentCardProps) component.parent.props).activities.question;
        ImageView followIcon = viewHolder.followIcon;
        TypefaceTextView followText = viewHolder.followText;
        if (question.isFollowing) {
            followIcon.setImageDrawable(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_following));
            followIcon.setColorFilter(greenFilter);
            setFollowState(true, viewHolder);
        } else {
            followIcon.setImageDrawable(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_follow));
            followText.setText(viewHolder.itemView.getContext().getString(R.string.follow));
            followIcon.setColorFilter(darkFilter);
            setFollowState(false, viewHolder);
        }
    }

    /**
     * Writes the answer label from hasAnswered and the answer count. The icon is read but not
     * changed.
     */
    private void bindAnswerState(FooterFASViewHolder viewHolder) {
        final Question question = ((ComponentCardProps) component.parent.props).activities.question;
        ImageView answerIcon = viewHolder.answerIcon;
        TypefaceTextView answerText = viewHolder.answerText;

        String answerString;

        if (question.hasAnswered) {
            answerString = viewHolder.itemView.getContext().getResources().getText(R.string.answered).toString();
        } else {
            answerString = viewHolder.itemView.getContext().getResources().getText(R.string.answer).toString();
        }

        if (((ComponentCardProps) component.parent.props).activities.answer.count > 0) {
            viewHolder.answerText.setText(answerString + " | " + U.formatLargeNumbers(((ComponentCardProps) component.parent.props).activities.answer.count));
        } else {
            viewHolder.answerText.setText(answerString);
        }
    }

    /**
     * Subscribes this view holder to the parent card's events, so follow changes made elsewhere,
     * such as by another component of the same card or a failed request being rolled back, redraw
     * this footer.
     */
    private void bindComponentEventListener(final FooterFASViewHolder viewHolder) {

        ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
        final ImageView followIcon = viewHolder.followIcon;
        final ImageView answerIcon = viewHolder.answerIcon;
        final TypefaceTextView followText = viewHolder.followText;
        final TypefaceTextView answerText = viewHolder.answerText;

        // Drops any subscription from an earlier bind, so a recycled view holder does not keep
        // reacting to an old card.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // After the unsubscribe above, this condition is always true, so a fresh subscription is
        // made on every bind.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = cardBinder.toObservable().subscribe(new Action1<ComponentEvent>() {
                @Override
                public void call(ComponentEvent componentEvent) {
                    // FOLLOW and UNFOLLOW only redraw the views; they do not change the props,
                    // which the tap handler or Action has already updated.
                    switch (componentEvent) {
                        case FOLLOW:
                            followIcon.setImageDrawable(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_following));
                            followText.setText(viewHolder.itemView.getContext().getString(R.string.followed));
                            followIcon.setColorFilter(greenFilter);
                            setFollowState(true, viewHolder);
                            break;
                        case UNFOLLOW:
                            followIcon.setImageDrawable(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.ic_follow));
                            setFollowState(false, viewHolder);
                            followIcon.setColorFilter(darkFilter);
                            break;
                        // Sent by Action after a failed request: redraws both the answer and
                        // follow parts from the rolled-back props.
                        case REFRESH:
                            bindAnswerState(viewHolder);
                            bindFollowState(viewHolder);
                            break;
                        // Only the label text changes; the answer count is not shown until the
                        // next REFRESH or bind.
                        case ANSWER:
                            answerText.setText(viewHolder.itemView.getContext().getString(R.string.answered));
                            break;
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    L.nonFatal(throwable, FooterFASBinder.class.getSimpleName());
                }
            });
        }
    }

    /**
     * Writes the follow label for the given state. For example, state true with a count of 0 gives
     * just the followed string, and any other count adds " | " and U.formatLargeNumbers of the
     * count.
     */
    private void setFollowState(boolean state, FooterFASViewHolder viewHolder) {
        String followString;
        if (state) {
            followString = viewHolder.itemView.getContext().getResources().getText(R.string.followed).toString();
        } else {
            followString = viewHolder.itemView.getContext().getResources().getText(R.string.follow).toString();
        }

        if (((ComponentCardProps) component.parent.props).activities.follow.count == 0) {
            viewHolder.followText.setText(followString);
        } else {
            viewHolder.followText.setText(followString + " | " + U.formatLargeNumbers(((ComponentCardProps) component.parent.props).activities.follow.count));
        }
    }

    /**
     * Guests are sent to login. Logged-in users who are not invited get an invite dialog, those
     * with a pLevel of 1 get a dialog asking them to make their profile public, and all others
     * open the answer screen.
     */
    private void openAnswerActivity(long questionId, IFragmentManagerHelper fragmentManagerHelper) {
        if (UserProfileManager.getInstance().isGuest()) {
            fragmentManagerHelper.showLogin();
        } else {
            // The invite check runs before the user object is read, so the pLevel check applies
            // only to invited users.
            boolean invited = Utils.isInvited();
            final User loggedInUser;

            if (!invited) {
                // The dialog is shown with an empty arguments bundle, and its share listener is
                // attached after show.
                InviteDialogFragment fragment = new InviteDialogFragment();
                Bundle args = new Bundle();
                fragment.setArguments(args);
                FragmentManager fragmentManager = fragmentManagerHelper.getSupportFragmentManager();
                fragment.show(fragmentManager, "invite");
                // The share handler builds forum share data and hands it to shareThisApp, but only
                // when the fragment's context is an AbstractBaseActivity.
                fragment.setClickListener(new InviteDialogFragment.OnShareClickListener() {
                    @Override
                    public void onShare() {
                        String forumURL = "http://www.shop.example/mailers/forum";
                        String shareSubject = fragmentManagerHelper.getBaseTabFragment().getString(R.string.moment_share);
                        String shareBody = String.format(fragmentManagerHelper.getBaseTabFragment().getString(R.string.check_trends), forumURL);
                        String shareFbTitle = fragmentManagerHelper.getBaseTabFragment().getString(R.string.myntra_trends_question);
                        Map<String, String> shareData = new HashMap<>();
                        shareData.put("shareTitle", fragmentManagerHelper.getBaseTabFragment().getResources().getString(R.string.share_forum));
                        shareData.put("shareSubject", shareSubject);
                        shareData.put("shareUrl", forumURL);
                        shareData.put("shareType", "non_meta_share");
                        shareData.put("shareFbTitle", shareFbTitle);
                        shareData.put("shareFbDescription", fragmentManagerHelper.getBaseTabFragment().getString(R.string.forum_description));
                        shareData.put("imageUrl", "http://assets.shop-assets.example/v1/ls1pvlj20kitsbmbjp6w.png");
                        shareData.put("shareBody", shareBody);

                        if (fragmentManagerHelper.getBaseTabFragment().getContext() instanceof AbstractBaseActivity)
                            ((PermissionsActivity) fragmentManagerHelper.getBaseTabFragment().getContext()).shareThisApp(shareData, null);
                    }
                });

            } else {
                // getUser is used without a null check, since isGuest was false above.
                loggedInUser = UserProfileManager.getInstance().getUser();
                if (loggedInUser.getpLevel() == 1) {
                    if (fragmentManagerHelper.getBaseTabFragment().getContext() instanceof AbstractBaseActivity) {
                        ((AbstractBaseActivity) fragmentManagerHelper.getBaseTabFragment().getContext()).showPrivacyChangeDialogToPublic(fragmentManagerHelper.getBaseTabFragment().getString(R.string.private_profile_answer));
                    }
                } else {
                    // The referrer is attached only when the helper has a screen delegate;
                    // otherwise the bundle stays empty.
                    Bundle referrerBundle = new Bundle();
                    if (fragmentManagerHelper.getScreenDelegate() != null) {
                        referrerBundle.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(null));
                    }

                    // The question id is passed as a decimal string under QUESTION_ID.
                    Intent intent = new Intent(fragmentManagerHelper.getBaseTabFragment().getActivity(), AnswerActivity.class);
                    intent.putExtra("QUESTION_ID", String.valueOf(questionId));
                    intent.putExtras(referrerBundle);
                    fragmentManagerHelper.getBaseTabFragment().startActivity(intent);
                }
            }
        }
    }

    /**
     * Opens the question screen with the id as a decimal string under FEED_ID, plus the same
     * optional referrer extra the answer screen gets.
     */
    private void openQuestionActivity(long questionId, IFragmentManagerHelper fragmentManagerHelper) {
        Bundle referrerBundle = new Bundle();
        if (fragmentManagerHelper.getScreenDelegate() != null) {
            referrerBundle.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(null));
        }

        Intent i = new Intent(fragmentManagerHelper.getBaseTabFragment().getContext(), QuestionActivity.class);
        i.putExtra("FEED_ID", String.valueOf(questionId));
        i.putExtras(referrerBundle);
        fragmentManagerHelper.getBaseTabFragment().getContext().startActivity(i);
    }

    /**
     * Throttled follow handler. It compares the emitted flag with viewState.originalFollowState,
     * which holds the last state sent to the server, and rolls the props back if the request
     * fails.
     */
    private static class Action implements rx.functions.Action1<Boolean> {
        private Component component;
        private IFragmentManagerHelper fragmentManagerHelper;

        public Action(Component component, IFragmentManagerHelper fragmentManagerHelper) {
            this.component = component;
            this.fragmentManagerHelper = fragmentManagerHelper;
        }

        @Override
        public void call(Boolean isFollowing) {

            // The view state is fetched on each call from the props, so it matches the state
            // bindFollow seeded.
            final ComponentViewState viewState = ((ComponentCardProps) component.parent.props).getComponentViewState();

            // Only a change from the baseline triggers a request. For example, with a baseline of
            // false, an emission of false after follow and unfollow taps sends nothing.
            if (viewState.originalFollowState != isFollowing) {

                if (isFollowing) {
                    // The follow request runs on the io scheduler, and its callbacks run on the
                    // main thread.
                    ActionService.postFollow(component.parent).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object s) {
                            // On success the baseline stays true, and the updated card is written
                            // through LocalFeedSP.
                            viewState.originalFollowState = true;
                            LocalFeedSP.updateComponentCardObservable(component.parent).subscribe();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure the flag, baseline and count return to not following;
                            // REFRESH then redraws every listening footer, and the helper updates
                            // the component view.
                            final ComponentCardProps props = (ComponentCardProps) component.parent.props;
                            final ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
                            props.activities.question.isFollowing = false;
                            viewState.originalFollowState = false;
                            // The same floor as the tap handler keeps the count from going below
                            // zero.
                            if (props.activities.follow.count > 0) {
                                props.activities.follow.count--;
                            }
                            cardBinder.publish(ComponentEvent.REFRESH);

                            fragmentManagerHelper.updateComponentView(component);
                        }
                    });
                } else {
                    // Mirror of the follow case: an unfollow request, with success keeping the
                    // baseline false and saving the card.
                    ActionService.postUnFollow(component.parent).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object s) {
                            viewState.originalFollowState = false;
                            LocalFeedSP.updateComponentCardObservable(component.parent).subscribe();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            final ComponentCardProps props = (ComponentCardProps) component.parent.props;
                            final ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
                            props.activities.question.isFollowing = true;
                            viewState.originalFollowState = true;
                            // Rolling back a failed unfollow raises the count without the zero
                            // check used on the follow side.
                            props.activities.follow.count++;
                            cardBinder.publish(ComponentEvent.REFRESH);

                            fragmentManagerHelper.updateComponentView(component);
                        }
                    });
                }

                // The baseline is set right after the request is issued, before any response, so
                // repeated emissions of the same flag send no duplicate request. A failure
                // callback later overwrites it with the rolled-back value.
                viewState.originalFollowState = isFollowing;
            }
        }
    }

}
