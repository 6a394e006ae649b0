/*
 * Shows a full-screen dialog with a pager of DIY cards, a like button and like and view counters
 * for the parent feed card. Callers set the component and fragment manager helper before the
 * dialog is shown, and the arguments supply the cards, start index and author. onCreateDialog
 * builds a throttled like stream, and onViewCreated binds the views, the like handler, a listener
 * on the card binder and the pager. A like tap changes the Like model in component.parent's props
 * right away and publishes LIKE or UNLIKE on the card binder. It also pushes the new state into
 * the stream, whose Action posts it to the server and rolls the model back on failure. The Like
 * model and ComponentViewState.originalLikeState are the state shared between the tap handler, the
 * event listener and Action.
 */
package com.jalrafen.android.feedv2.components.carousels.diyrack.detaildialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.LocalFeedSP;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.carousels.diyrack.models.Card;
import com.jalrafen.android.feedv2.components.carousels.diyrack.models.DiyRackProps;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentViewState;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.activity.Like;
import com.jalrafen.android.feedv2.service.ActionService;
import com.jalrafen.android.feedv2.views.PagerContainer;
import com.jalrafen.android.feedv2.views.WidthHeightWrappingViewPager;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.SwipeBackLayout;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.User;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class DiyDetailsDialogFragment extends DialogFragment {
    private static final String TAG = DiyDetailsDialogFragment.class.getSimpleName();

    /**
     * Argument keys read in onCreate: EXTRA_CARDS holds a serializable ArrayList of Card,
     * EXTRA_INDEX the position in that list to open on, and EXTRA_AUTHOR a serializable User.
     */
    public static final String EXTRA_CARDS = "card";
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_AUTHOR = "author";

    @BindView(R.id.details_close)
    ImageView close;
    @BindView(R.id.pager_container)
    PagerContainer pagerContainer;

    @BindView(R.id.dragLayout)
    SwipeBackLayout swipeBackLayout;

    @BindView(R.id.like)
    ImageView like;
    @BindView(R.id.feedback_likes)
    TypefaceTextView feedbackLikes;
    @BindView(R.id.feedback_views)
    TypefaceTextView feedbackViews;
    @BindView(R.id.feedback_comments)
    TypefaceTextView feedbackComments;



    private DiyPagerAdapter diyPagerAdapter;
    private ArrayList<Card> cardList;
    /**
     * Index into cardList; the pager page is one higher when an author page comes first.
     */
    private int index = 0;
    /**
     * Must be set before onCreateDialog and onViewCreated run. Its parent holds the
     * ComponentCardProps whose like and click activity this dialog shows and edits, and its own
     * props are cast to DiyRackProps to find the author.
     */
    private Component component;
    private IFragmentManagerHelper fragmentManagerHelper;
    private User user;
    /**
     * Created once per fragment instance in onCreateDialog. It captures component and
     * fragmentManagerHelper at that moment, so both setters must be called before the dialog is
     * first created.
     */
    private Action action;


    public void setComponentCardBinder(Component component) {
        this.component = component;
    }

    public void setFragmentManager(IFragmentManagerHelper fragmentManagerHelper) {
        this.fragmentManagerHelper = fragmentManagerHelper;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog's content is set, which is why this
        // runs right after super creates the dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // like taps are throttled before being sent to the server
        if (action == null) {
            action = new Action(component, fragmentManagerHelper);
        }
        // The null guard keeps one subject and one subscription if onCreateDialog runs again on
        // this instance. throttleLast with a one-second window passes on only the last value of
        // each window. For example, like, unlike and like tapped within one second send a single
        // true to action.
        if (likeSubject == null) {
            likeSubject = PublishSubject.create();
            likeSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .throttleLast(throttleInterval, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(action, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            L.nonFatal(throwable, DiyDetailsDialogFragment.class.getSimpleName());
                        }
                    });
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Completing the like stream lets a pending like go out and stops the throttle timer.
        if (likeSubject != null) {
            likeSubject.onCompleted();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The layout is set in onStart, once the dialog window exists, so that the dialog
            // fills the screen on both axes instead of wrapping its content.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here. A value of another type under EXTRA_CARDS fails the
        // cast with ClassCastException, and a missing EXTRA_INDEX reads as 0.
        cardList = (ArrayList<Card>) getArguments().getSerializable(EXTRA_CARDS);
        index = getArguments().getInt(EXTRA_INDEX);
        user = (User) getArguments().getSerializable(EXTRA_AUTHOR);

        // setStyle only takes effect when it is called before the dialog is created, so it sits in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppDialog);
    }
    /**
     * Dereferences swipeBackLayout, so it only works after onViewCreated has run ButterKnife.bind.
     */
    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        swipeBackLayout.setDragEdge(dragEdge);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diy_overlay, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first because every later step here uses the bound view fields.
        ButterKnife.bind(this, view);
        swipeBackLayout.setDialogFragment(this);
        setDragEdge(SwipeBackLayout.DragEdge.TOP_BOTTOM);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // bindLike and bindComponentEventListener both dereference component.parent, so component
        // must already be set. The two feedback binders fill the counters from the same parent
        // props.
        bindLike(component);
        bindComponentEventListener();

        bindFeedbackLikes();
        bindFeedbackViews();



        WidthHeightWrappingViewPager viewPager =
                (WidthHeightWrappingViewPager) pagerContainer.getViewPager();
        diyPagerAdapter = new DiyPagerAdapter();
        viewPager.setAdapter(diyPagerAdapter);
        diyPagerAdapter.addCards(cardList);
        diyPagerAdapter.setComponent(component);

        // When the rack has an author, DiyPagerAdapter puts the author page at position 0, so card
        // index 2 opens as page 3. Without an author, the card index and the page number match.
        // setCurrentItem comes after setComponent so that the adapter's count already includes the
        // author page.
        if (((DiyRackProps) component.props).author != null) {
            viewPager.setCurrentItem(index + 1);
        } else {
            viewPager.setCurrentItem(index);
        }
        // With the limit equal to the page count, every page stays instantiated whichever page is
        // current.
        viewPager.setOffscreenPageLimit(diyPagerAdapter.getCount());
        viewPager.setPageMargin(15);
        // Together with the 15-pixel page margin, turning off child clipping lets neighbouring
        // pages draw outside the pager's bounds.
        viewPager.setClipChildren(false);

        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
            @Override
            public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
                // The close button is hidden on every position change and shown again only while
                // fractionAnchor is exactly 0.
                close.setVisibility(View.INVISIBLE);
                if(fractionAnchor == 0)
                    close.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Tints the like icon from the parent card's Like model and installs the tap handler. mutate
     * gives this icon its own drawable state, so the colour filter does not reach other views that
     * share the same drawable resource. If setup throws, the catch only applies the unliked tint,
     * and the listener exists only if setup got as far as installing it.
     */
    private void bindLike(Component component) {
        final Like likeInfo = ((ComponentCardProps) component.parent.props).activities.like;
        final ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
        Resources resource = MyntraApplication.getInstance().getResources();
        final Drawable likeDrawable = like.getDrawable().mutate();
        try {
            if (likeInfo.liked) {
                likeDrawable.setColorFilter(like.getContext().getResources().getColor(R.color.like_endingcolor),
                        PorterDuff.Mode.MULTIPLY);
            } else {
                likeDrawable.setColorFilter(like.getContext().getResources().getColor(R.color.overlay_dark_70),
                        PorterDuff.Mode.MULTIPLY);
            }

            like.setEnabled(true);
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                     // Taps act only when the parent card has no parent of its own; otherwise they
                     // are ignored. The order is: change the model, redraw the icon, publish LIKE
                     // or UNLIKE so that binder subscribers, including this dialog's listener,
                     // update. For example, an unliked count of 5 becomes 6 and liked, and a
                     // second tap returns it to 5; the count never drops below 0.
                     if (component.parent.parent == null) {
                            if (!likeInfo.liked) {
                                likeInfo.liked = true;
                                likeInfo.count = likeInfo.count + 1;
                                bindLikeState();
                                cardBinder.publish(ComponentEvent.LIKE);
                                ComponentAnalyticsHelper.sendLikeEvent(component.parent, fragmentManagerHelper);
                            } else {
                                likeInfo.liked = false;
                                if (likeInfo.count > 0) {
                                    likeInfo.count = likeInfo.count - 1;
                                }
                                bindLikeState();
                                cardBinder.publish(ComponentEvent.UNLIKE);
                                ComponentAnalyticsHelper.sendUnLikeEvent(component.parent, fragmentManagerHelper);
                            }
                         Log.d(TAG, "before call time:" + System.currentTimeMillis());
                         // Only the resulting state enters the throttled stream. Action compares
                         // it with the server-confirmed state before it posts anything.
                         likeSubject.onNext(likeInfo.liked);
                     }


                }
            });
            like.setImageDrawable(likeDrawable);
        } catch (Exception e) {
            like.getDrawable().mutate().setColorFilter(resource.getColor(R.color.overlay_dark_70),
                    PorterDuff.Mode.MULTIPLY);
        }

    }

    /**
     * Created in onCreateDialog and completed in onDestroy. The tap handler calls onNext on it, so
     * it must exist before the first tap.
     */
    private PublishSubject<Boolean> likeSubject;
    /**
     * The card binder event subscription, made in bindComponentEventListener and released in
     * onDetach.
     */
    private Subscription subscription;
    /**
     * Length of the likeSubject throttle window, in seconds.
     */
    private static final int throttleInterval = 1;

    /**
     * Re-tints only the icon and leaves the count text to the LIKE or UNLIKE listener. The unliked
     * tint here is overlay_semi_black_50, while bindLike and the listener use overlay_dark_70.
     */
    private void bindLikeState() {
        Like like = ((ComponentCardProps) component.parent.props).activities.like;
        Drawable likeDrawable = this.like.getDrawable().mutate();
        if (like.liked) {
            likeDrawable.setColorFilter(getResources().getColor(R.color.like_endingcolor),
                    PorterDuff.Mode.MULTIPLY);
        } else {
            likeDrawable.setColorFilter(getResources().getColor(R.color.overlay_semi_black_50),
                    PorterDuff.Mode.MULTIPLY);
        }
    }

    private void bindFeedbackViews(){

        final ComponentCardProps componentCardProps  = (ComponentCardProps)component.parent.props;
        // getQuantityString chooses the plural form from the raw click count and inserts the
        // formatted number as the format argument.
        String viewFeedback = getResources().getQuantityString(R.plurals.views, componentCardProps.activities.click.count,U.formatLargeNumbers(componentCardProps.activities.click.count));

        feedbackViews.setText(viewFeedback);

    }

    private void bindFeedbackLikes(){

        final ComponentCardProps componentCardProps  = (ComponentCardProps)component.parent.props;
        String like = getResources().getQuantityString(R.plurals.likes, componentCardProps.activities.like.count,U.formatLargeNumbers(componentCardProps.activities.like.count));

        feedbackLikes.setText( like);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the card binder subscription; the like stream is ended separately in onDestroy.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
    private void bindComponentEventListener(){
        // Subscribes only for a top-level card while the fragment is added, and only when no live
        // subscription exists, so recreating the view does not stack listeners. The drawable is
        // mutated once here, and each event re-tints that same drawable and sets it back on the
        // icon.
        if (component.parent.parent == null && isAdded()) {
            final ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
            final Drawable likeDrawable = like.getDrawable().mutate();
            if (subscription == null || subscription.isUnsubscribed()) {
                subscription = cardBinder.toObservable().subscribe(new Action1<ComponentEvent>() {
                    @Override
                    public void call(ComponentEvent componentEvent) {
                        switch (componentEvent) {
                            // LIKE and UNLIKE come from taps here or in the feed card. REFRESH,
                            // published on rollback, rebinds from the current like state.
                            case LIKE: {
                                likeDrawable.setColorFilter(like.getContext().getResources().getColor(R.color.like_endingcolor),
                                        PorterDuff.Mode.MULTIPLY);
                                like.setImageDrawable(likeDrawable);
                                bindFeedbackLikes();
                                break;
                            }
                            case UNLIKE: {
                                likeDrawable.setColorFilter(like.getContext().getResources().getColor(R.color.overlay_dark_70),
                                        PorterDuff.Mode.MULTIPLY);
                                like.setImageDrawable(likeDrawable);
                                bindFeedbackLikes();
                                break;
                            }
                            case REFRESH: {
                                Like likeInfo = ((ComponentCardProps) component.parent.props).activities.like;
                                likeDrawable.setColorFilter(like.getContext().getResources().getColor(
                                        likeInfo.liked ? R.color.like_endingcolor : R.color.overlay_dark_70),
                                        PorterDuff.Mode.MULTIPLY);
                                like.setImageDrawable(likeDrawable);
                                bindFeedbackLikes();
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        L.nonFatal(throwable, DiyDetailsDialogFragment.class.getSimpleName());
                    }
                });
            }
        }

    }
    /**
     * Receives each throttled liked state and sends it to the server. It uses the component and
     * helper captured at construction, not the fragment's current fields.
     */
    private static class Action implements Action1<Boolean> {
        private Component component;
        private IFragmentManagerHelper fragmentManagerHelper;

        public Action(Component component, IFragmentManagerHelper fragmentManagerHelper) {

            this.component = component;
            this.fragmentManagerHelper = fragmentManagerHelper;
        }

        @Override
        public void call(final Boolean liked) {
            Log.d(TAG, "after call time:" + System.currentTimeMillis());
            //Skip the action if liked states from service is already the same as liked
            final ComponentViewState viewState = ((ComponentCardProps) component.parent.props)
                    .getComponentViewState();
            // originalLikeState is the last known server-side state. When the emitted value equals
            // it, the taps cancelled out: a like and unlike inside one window emit false while the
            // original is false, so nothing is posted.
            if (viewState.originalLikeState == liked) {
                Log.d(TAG, "status:" + liked + " should be ignored");
                return;
            }
            if (liked) {
                Log.d(TAG, "liked");
                // post a like to server
                ActionService.postLike(component.parent)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ResponseBody>() {
                            @Override
                            public void call(ResponseBody s) {
                                // success update the state to true
                                viewState.originalLikeState = true;
                                // The updated parent card goes to
                                // LocalFeedSP.updateComponentCardObservable; the handler-less
                                // subscribe just starts that call.
                                LocalFeedSP.updateComponentCardObservable(component.parent)
                                        .subscribe();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // revert the state to un-liked
                                ComponentCardProps cardProps = (ComponentCardProps)
                                        component.parent.props;
                                ComponentCardBinder cardBinder = (ComponentCardBinder)
                                        component.parent.getBinder();
                                // The liked flag is read before it is overwritten, so the check
                                // below knows whether the optimistic like is still in the model.
                                boolean stillLiked = cardProps.activities.like.liked;
                                cardProps.activities.like.liked = false;
                                viewState.originalLikeState = false;
                                // Reverts the optimistic change in bindLike unless a later unlike
                                // already did. The count is decremented with no floor.
                                if (stillLiked) {
                                    cardProps.activities.like.count--;
                                }
                                // REFRESH makes this dialog's listener rebind from the restored
                                // model, and the helper is asked to update the component view as
                                // well.
                                cardBinder.publish(ComponentEvent.REFRESH);
                                fragmentManagerHelper.updateComponentView(component);
                                Log.e(TAG, "failed to like", throwable);
                            }
                        });
            } else {
                Log.d(TAG, "unLiked");
                ActionService.postUnLike(component.parent)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ResponseBody>() {
                            @Override
                            public void call(ResponseBody s) {
                                viewState.originalLikeState = false;
                                LocalFeedSP.updateComponentCardObservable(component.parent)
                                        .subscribe();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // we should go back to the liked status for failure
                                ComponentCardProps cardProps = (ComponentCardProps)
                                        component.parent.props;
                                ComponentCardBinder cardBinder = (ComponentCardBinder)
                                        component.parent.getBinder();

                                // A failed unlike restores liked and adds one to the count
                                // unconditionally, so a count of 4 goes back to 5.
                                cardProps.activities.like.liked = true;
                                viewState.originalLikeState = true;
                                cardProps.activities.like.count++;
                                cardBinder.publish(ComponentEvent.REFRESH);
                                fragmentManagerHelper.updateComponentView(component);
                                Log.e(TAG, "failed to unlike", throwable);
                            }
                        });
            }
            // This line runs as soon as the request is started, before any response arrives, so
            // originalLikeState equals liked while the call is in flight. The success or error
            // callback then sets it again to the outcome.
            viewState.originalLikeState = liked;
        }
    }

}
