/*
 * Hosts the user likes fragment, slides a title bar in step with the fragment's scrolling, and
 * shows a likes count. The fragment calls onUserScroll as the list moves and onNetworkSuccess when
 * likes arrive, which sets the count. An RxBus subscription adjusts the count on productLike
 * events, but only on the user's own profile. The subscription is created in onResume when none is
 * active and ended in onDestroy, so it stays active while the activity is paused.
 */
package com.jalrafen.android.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L2AbstractActivity;
import com.jalrafen.android.fragments.UserProfileLikesFragment;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.UserLikes;

import rx.Subscription;
import rx.functions.Action1;

public class UserProfileLikesActivity extends L2AbstractActivity implements UserProfileLikesFragment.INetworkSuccessListener, UserProfileLikesFragment.IScrollListener {

    public static final String USER_LIKED_LISTS_FRAGMENT = "user_liked_lists_fragment";

    /**
     * Starts from the network total and is then changed by bus events; decrements never take it
     * below zero.
     */
    private long likesCount;
    /**
     * Comes from the "is-me" extra and defaults to false.
     */
    private boolean isMe;

    @BindView(R.id.titleLayout)
    View titleLayout;

    @BindView(R.id.toolbarShadow)
    View toolbarShadow;

    @BindView(R.id.title)
    TypefaceTextView title;

    @BindView(R.id.count)
    TypefaceTextView count;

    private Subscription rxSubscription;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_user_liked_lists;
    }

    @Override
    public int getHookId() {
        return 23;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (U.isLollipop()) {
            toolbar.setElevation(0);
        }

        // The intent must carry extras, or putInt throws. The hook id is added so the fragment
        // receives it in its arguments.
        Bundle args = getIntent().getExtras();
        args.putInt("hook-id", getHookId());
        isMe = getIntent().getBooleanExtra("is-me", false);
        // After a restore, the fragment manager brings back the fragment with this tag, so it is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, UserProfileLikesFragment.newInstance(args), USER_LIKED_LISTS_FRAGMENT).commit();
        }
    }

    @Override
    public Screen getScreen() {
        return new MynacoScreenBuilder().name(UserProfileLikesActivity.class.getSimpleName()).build();
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        subscribeToTabActions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The superclass builds the menu first, and then the likes item is removed from it.
        menu.removeItem(R.id.menu_likes);
        return true;
    }

    @Override
    public void onUserScroll(int dy, int dx, int firstVisiblePos) {
        // translationY is zero or negative, so translation is dy plus the amount already hidden.
        // With height 100, translationY -30 and dy 20, translation is 50 and the bar moves to -50.
        int translation = (int) (dy - titleLayout.getTranslationY());
        if (dy > 0) {
            if (translation < titleLayout.getHeight()) {
                titleLayout.setTranslationY(-translation);
            } else {
                titleLayout.setTranslationY(-titleLayout.getHeight());
            }
        } else if (dy < 0 && firstVisiblePos <= 2) {
            if (translation < 0) {
                titleLayout.setTranslationY(0);
            } else {
                titleLayout.setTranslationY(-translation);
            }
        }
        // The shadow follows the bar so it stays under it.
        toolbarShadow.setTranslationY(titleLayout.getTranslationY());
    }

    @Override
    public void onNetworkSuccess(UserLikes userLikes) {
        titleLayout.setVisibility(View.VISIBLE);
        // getTotalCount must not be null here.
        likesCount = userLikes.getTotalCount().longValue();
        count.setText(String.valueOf(likesCount));
        // The title is replaced only on the user's own profile.
        if (isMe) {
            title.setText(getResources().getString(R.string.title_likes));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rxSubscription != null) {
            rxSubscription.unsubscribe();
        }
    }

    private void subscribeToTabActions() {
        // Creates a subscription only when none exists or the last one has ended, so resuming
        // again does not add a second handler.
        if (rxSubscription == null || rxSubscription.isUnsubscribed()) {
            rxSubscription = RxBus.getSharedInstance().toObservable().subscribe(new Action1<Object>() {
                @Override
                public void call(Object event) {
                    // On the user's own profile, any event refreshes the count text, but only
                    // productLike events change the value.
                    if (isMe) {
                        if (event instanceof GenericEvent) {
                            if (((GenericEvent) event).name.equals("productLike")) {
                                if (((GenericEvent) event).data.getBoolean("isProductLiked")) {
                                    likesCount += 1;
                                } else if (likesCount > 0) {
                                    likesCount -= 1;
                                }
                            }
                        }
                        count.setText(String.valueOf(likesCount));
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // In RxJava 1, an error ends the subscription, so isUnsubscribed becomes true
                    // and the next onResume subscribes again.
                    L.nonFatal(throwable, UserProfileLikesActivity.class.getSimpleName());
                }
            });
        }
    }
}
