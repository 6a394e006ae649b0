/*
 * Shows a full-screen quick-view dialog for a rack of products. The product list and start index
 * come from the arguments, the Component comes from a setter or from saved state, and a ViewPager
 * shows one page per product. Tapping the like button flips the card's like state and count at
 * once, publishes LIKE or UNLIKE on the card's binder, and pushes the new state into a throttled
 * subject whose Action posts it to the server and rolls it back on failure. A subscription to the
 * card binder's events recolors the icon and rewrites the like count. onCreateDialog must run
 * before onViewCreated, because the restore step writes into the Action it builds.
 */
package com.jalrafen.android.feedv2.components.carousels.productrack.detaildialog;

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
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentViewState;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.Product;
import com.jalrafen.android.feedv2.models.activity.Like;
import com.jalrafen.android.feedv2.service.ActionService;
import com.jalrafen.android.feedv2.views.PagerContainer;
import com.jalrafen.android.feedv2.views.WidthHeightWrappingViewPager;
import com.jalrafen.android.fragments.BaseDialogFragment;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.SwipeBackLayout;
import com.jalrafen.android.views.TypefaceTextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class ProductDetailsDialogFragment extends BaseDialogFragment {

    private static final String TAG = ProductDetailsDialogFragment.class.getSimpleName();

    private static final String BUNDLE_KEY_COMPONENT_RESPONSE = "component_response";

    /**
     * Argument keys the caller must fill: EXTRA_PRODUCTS holds an ArrayList of Product, and
     * EXTRA_INDEX holds the page to open first.
     */
    public static final String EXTRA_PRODUCTS = "product";
    public static final String EXTRA_INDEX = "index";

    private static final int throttleInterval = 1;

    private ProductPagerAdapter productPagerAdapter;
    private Component component;
    /**
     * Subscription to the card binder's events; it is made in bindComponentEventListener and ended
     * in onDetach.
     */
    private Subscription subscription;
    private ArrayList<Product> productsList;
    /**
     * Receives each tapped like state and is read through throttleLast by action; it is created
     * once in onCreateDialog and completed in onDestroy.
     */
    private PublishSubject<Boolean> likeSubject;
    private int index = 0;
    /**
     * The single Action per fragment instance that posts like changes; its component is swapped
     * when saved state is restored.
     */
    private Action action;

    @BindView(R.id.close)
    ImageView close;

    @BindView(R.id.pager_container)
    PagerContainer pagerContainer;

    @BindView(R.id.swipe_back_layout)
    SwipeBackLayout swipeBackLayout;

    @BindView(R.id.circularLike)
    ImageView like;

    @BindView(R.id.feedbackLikes)
    TypefaceTextView feedbackLikes;

    @BindView(R.id.feedbackViews)
    TypefaceTextView feedbackViews;

    @BindView(R.id.feedbackComments)
    TypefaceTextView feedbackComments;
    private IFragmentManagerHelper fragmentManagerHelper;

    /**
     * Stores the component whose parent card's props, activities and binder drive the like button
     * and the counts. Call it before the dialog is created so the Action built in onCreateDialog
     * captures it; if it is still null, onViewCreated dismisses the dialog.
     */
    public void setComponentCardBinder(Component component) {
        this.component = component;
    }

    /**
     * The helper is captured by the Action in onCreateDialog and read on every tap for analytics.
     * It is not saved in the bundle, so a recreated dialog has null here unless it is set again.
     */
    public void setFragmentManager(IFragmentManagerHelper fragmentManagerHelper) {
        this.fragmentManagerHelper = fragmentManagerHelper;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature is requested before the dialog gets its content view, which Android
        // requires of requestFeature.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Both guards keep one Action and one subject per fragment instance, so a repeated
        // onCreateDialog call does not add a second subscriber that posts to the server.
        if (action == null) {
            action = new Action(component, fragmentManagerHelper);
        }

        if (likeSubject == null) {
            // Example: like, unlike and like tapped within one second reach the Action as a single
            // true, and the Action then posts nothing if originalLikeState is already true.
            likeSubject = PublishSubject.create();
            // Only the last like state within each interval is sent to the server
            likeSubject.observeOn(AndroidSchedulers.mainThread())
                    .throttleLast(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(action, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // An error ends this subscription, so later taps still change the UI
                            // but no longer reach the Action.
                            L.nonFatal(throwable, ProductDetailsDialogFragment.class.getSimpleName());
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
            // Setting the window to MATCH_PARENT in both directions makes the dialog fill the
            // screen; this runs in onStart, when getDialog has its window.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here. A missing index reads as 0, and a missing product
        // list gives null, which addProducts skips, leaving an empty pager.
        productsList = (ArrayList<Product>) getArguments().getSerializable(EXTRA_PRODUCTS);
        index = getArguments().getInt(EXTRA_INDEX);
        // setStyle only takes effect when it is called before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_PDPQuickView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the component is saved; the products and index come back through the arguments,
        // which the framework keeps across recreation.
        outState.putSerializable(BUNDLE_KEY_COMPONENT_RESPONSE, component);
    }

    /**
     * swipeBackLayout is bound in onViewCreated, so calling this earlier throws a
     * NullPointerException.
     */
    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        swipeBackLayout.setDragEdge(dragEdge);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @BindView fields through the generated binder; every use of close, like,
        // pagerContainer and the feedback texts must come after this call.
        ButterKnife.bind(this, view);
        swipeBackLayout.setDialogFragment(this);
        setDragEdge(SwipeBackLayout.DragEdge.TOP_BOTTOM);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Restoring from saved state replaces any component passed through the setter, also in
        // the like Action made by onCreateDialog before this ran.
        if (savedInstanceState != null) {
            component = (Component) savedInstanceState.getSerializable(BUNDLE_KEY_COMPONENT_RESPONSE);
            action.component = component;
        }

        // Everything below reads component.parent.props as ComponentCardProps, so a dialog without
        // a component closes itself instead.
        if (component == null) {
            dismiss();
            return;
        }

        bindLike(component);
        bindComponentEventListener();
        bindFeedbackLikes();
        bindFeedbackViews();
        // The cast assumes the container's layout holds a WidthHeightWrappingViewPager.
        WidthHeightWrappingViewPager pager = (WidthHeightWrappingViewPager) pagerContainer.getViewPager();
        productPagerAdapter = new ProductPagerAdapter(getActivity(), this.screenDelegate);
        pager.setAdapter(productPagerAdapter);
        // Products are added before setCurrentItem so the index points at an existing page;
        // ViewPager clamps an index past the end to the last page.
        productPagerAdapter.addProducts(productsList);
        pager.setCurrentItem(index);
        // With the limit equal to the product count, for example 6 for 6 products, every page
        // stays instantiated, so the adapter's destroyItem path is seldom reached.
        pager.setOffscreenPageLimit(productPagerAdapter.getCount());
        pager.setPageMargin(15);
        pager.setClipChildren(false);
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
            @Override
            public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
                // The close button hides on any movement of the swipe layout and comes back only
                // when fractionAnchor returns to exactly 0.
                ProductDetailsDialogFragment.this.close.setVisibility(View.INVISIBLE);
                if (fractionAnchor == 0) {
                    ProductDetailsDialogFragment.this.close.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void bindLike(Component component) {
        // With no activities, no click listener is attached and the icon keeps the drawable from
        // the layout.
        if (((ComponentCardProps) component.parent.props).activities != null) {
            final Like likeInfo = ((ComponentCardProps) component.parent.props).activities.like;
            final ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
            Resources resource = MyntraApplication.getInstance().getResources();
            // mutate gives this view its own drawable state, so the color filter does not tint
            // other users of the same resource.
            Drawable likeDrawable = like.getDrawable().mutate();
            try {
                if (likeInfo.liked) {
                    likeDrawable.setColorFilter(like.getContext().getResources().getColor(R.color.price_red), PorterDuff.Mode.MULTIPLY);
                } else {
                    likeDrawable.setColorFilter(like.getContext().getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                }
                like.setEnabled(true);
                like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps do nothing for a card nested under another parent; the same test
                        // skips the event subscription in bindComponentEventListener.
                        if (component.parent.parent != null) {
                            return;
                        }

                        // The state changes before any request is made. Liking adds 1 to count;
                        // unliking subtracts 1 but never goes below 0, so a count of 0 stays 0.
                        if (!likeInfo.liked) {
                            likeInfo.liked = true;
                            likeInfo.count++;
                            bindLikeState();
                            // Publishing LIKE or UNLIKE lets every subscriber of the card binder,
                            // including this dialog's own subscription, recolor the icon and
                            // rewrite the count.
                            cardBinder.publish(ComponentEvent.LIKE);
                            ComponentAnalyticsHelper.sendLikeEvent(component.parent, fragmentManagerHelper);
                        } else {
                            likeInfo.liked = false;
                            if (likeInfo.count > 0) {
                                likeInfo.count -= 1;
                            }
                            bindLikeState();
                            cardBinder.publish(ComponentEvent.UNLIKE);
                            ComponentAnalyticsHelper.sendUnLikeEvent(component.parent, fragmentManagerHelper);
                        }
                        Log.d(TAG, "before call time:" + System.currentTimeMillis());
                        // Only the last state in each throttle window leaves the subject, so the
                        // server call happens in Action up to a second after the tap.
                        likeSubject.onNext(likeInfo.liked);
                    }
                });
                like.setImageDrawable(likeDrawable);
            } catch (Exception e) {
                like.getDrawable().mutate().setColorFilter(resource.getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    private void bindLikeState() {
        // Called only from the tap listener, which bindLike attaches only when activities is
        // non-null, so activities is non-null when this runs.
        Like like = ((ComponentCardProps) component.parent.props).activities.like;
        Drawable likeDrawable = this.like.getDrawable().mutate();
        if (like.liked) {
            likeDrawable.setColorFilter(getResources().getColor(R.color.price_red), PorterDuff.Mode.MULTIPLY);
        } else {
            likeDrawable.setColorFilter(getResources().getColor(R.color.dark_blue), PorterDuff.Mode.MULTIPLY);
        }
    }

    private void bindFeedbackViews() {
        ComponentCardProps props = (ComponentCardProps) this.component.parent.props;
        if (props.activities == null) {
            return;
        }
        // The click count picks the plural form, and its value, formatted by U.formatLargeNumbers,
        // fills the text; a dialog with no activities keeps the layout text.
        String viewQuantity = getResources().getQuantityString(R.plurals.quantity_view_number, props.activities.click.count, U.formatLargeNumbers(props.activities.click.count));
        feedbackViews.setText(viewQuantity);
    }

    private void bindFeedbackLikes() {
        ComponentCardProps props = (ComponentCardProps) this.component.parent.props;
        if (props.activities == null) {
            return;
        }
        String likeQuantity = getResources().getQuantityString(R.plurals.quantity_like_number, props.activities.like.count, U.formatLargeNumbers(props.activities.like.count));
        feedbackLikes.setText(likeQuantity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ending the card-event subscription here stops events from reaching a detached fragment's
        // views; the like subject is handled separately in onDestroy.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void bindComponentEventListener() {
        // isAdded keeps a detached fragment from subscribing. The inner check avoids a second
        // subscription while one is still active, which would apply each event twice.
        if (component.parent.parent == null && isAdded()) {
            final ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
            // The drawable captured here is the one that every event handler below retints and
            // sets back on the like view.
            final Drawable likeDrawable = like.getDrawable().mutate();

            if (subscription == null || subscription.isUnsubscribed()) {
                subscription = cardBinder.toObservable().subscribe(new Action1<ComponentEvent>() {
                    @Override
                    public void call(ComponentEvent componentEvent) {
                        switch (componentEvent) {
                            // The card publishes LIKE and UNLIKE, including from this dialog's own
                            // taps; REFRESH re-reads the like state, and other events are ignored here.
                            case REFRESH: {
                                ComponentCardProps props = (ComponentCardProps) component.parent.props;
                                if (props.activities != null) {
                                    // REFRESH reads the model instead of relying on the event,
                                    // because a failed request in Action has just rolled the like
                                    // state back.
                                    int color = props.activities.like.liked ? R.color.price_red : R.color.colorPrimary;
                                    likeDrawable.setColorFilter(ProductDetailsDialogFragment.this.like.getContext().getResources().getColor(color), PorterDuff.Mode.MULTIPLY);
                                    ProductDetailsDialogFragment.this.like.setImageDrawable(likeDrawable);
                                    bindFeedbackLikes();
                                }
                                break;
                            }
                            case LIKE:
                                likeDrawable.setColorFilter(ProductDetailsDialogFragment.this.like.getContext().getResources().getColor(R.color.price_red), PorterDuff.Mode.MULTIPLY);
                                ProductDetailsDialogFragment.this.like.setImageDrawable(likeDrawable);
                                bindFeedbackLikes();
                                break;
                            case UNLIKE:
                                likeDrawable.setColorFilter(ProductDetailsDialogFragment.this.like.getContext().getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                                ProductDetailsDialogFragment.this.like.setImageDrawable(likeDrawable);
                                bindFeedbackLikes();
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        L.nonFatal(throwable, ProductDetailsDialogFragment.class.getSimpleName());
                    }
                });
            }
        }
    }

    /**
     * Runs on the main thread for each throttled like state. It compares the state with the card
     * view state's originalLikeState and posts a like or unlike only when they differ; each
     * request runs on an io thread and its result comes back on the main thread.
     */
    private static class Action implements Action1<Boolean> {
        private Component component;
        private IFragmentManagerHelper fragmentManagerHelper;

        public Action(Component component, IFragmentManagerHelper fragmentManagerHelper) {
            this.component = component;
            this.fragmentManagerHelper = fragmentManagerHelper;
        }

        @Override
        public void call(Boolean liked) {
            Log.d(TAG,"after call time:"+System.currentTimeMillis());
            final ComponentViewState viewState = ((ComponentCardProps) component.parent.props).getComponentViewState();
            // Nothing to post when the state matches what the server already has
            if (viewState.originalLikeState == liked) {
                Log.d(TAG, "status:" + liked + " should be ignored");
                return;
            }
            if (liked) {
                Log.d(TAG,"liked");
                ActionService.postLike(component.parent).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ResponseBody>() {
                            @Override
                            public void call(ResponseBody s) {
                                // On success, the view state records the server value and the
                                // LocalFeedSP update observable for the card is started.
                                viewState.originalLikeState = true;
                                LocalFeedSP.updateComponentCardObservable(component.parent).subscribe();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ComponentCardProps props = (ComponentCardProps) component.parent.props;
                                ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
                                // Rollback after a failed like: the state goes back to unliked and
                                // the optimistic increment is undone, unless a later unlike already did.
                                boolean stillLiked = props.activities.like.liked;
                                props.activities.like.liked = false;
                                viewState.originalLikeState = false;
                                if (stillLiked) {
                                    props.activities.like.count--;
                                }

                                // REFRESH makes this dialog, if it is still subscribed, and the
                                // other binder subscribers redraw from the rolled-back model.
                                cardBinder.publish(ComponentEvent.REFRESH);
                                // A dialog restored after recreation has no helper to redraw the feed row.
                                if (fragmentManagerHelper != null) {
                                    fragmentManagerHelper.updateComponentView(component);
                                }
                                Log.e(TAG, "failed to like", throwable);
                            }
                        });
            } else {
                Log.d(TAG,"unLiked");
                ActionService.postUnLike(component.parent).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ResponseBody>() {
                            @Override
                            public void call(ResponseBody s) {
                                viewState.originalLikeState = false;
                                LocalFeedSP.updateComponentCardObservable(component.parent).subscribe();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ComponentCardProps props = (ComponentCardProps) component.parent.props;
                                ComponentCardBinder cardBinder = (ComponentCardBinder) component.parent.getBinder();
                                // Rollback after a failed unlike: for example, a liked card with
                                // count 4 drops to 3 on the tap and returns to liked with count 4
                                // here.
                                props.activities.like.liked = true;
                                viewState.originalLikeState = true;
                                props.activities.like.count++;


                                cardBinder.publish(ComponentEvent.REFRESH);
                                if (fragmentManagerHelper != null) {
                                    fragmentManagerHelper.updateComponentView(component);
                                }
                                Log.e(TAG, "failed to unlike", throwable);
                            }
                        });
            }
            // Set right after the request starts, not when it ends, so the next throttled state is
            // compared with what was just sent. With originalLikeState false, an emitted true
            // posts a like and sets it to true at once; a following true is skipped, a false posts
            // an unlike, and a failed like puts it back to false.
            viewState.originalLikeState = liked;
        }
    }
}
