/*
 * Base for top-level screens whose toolbar menu carries cart, notification-bell and search action
 * views, plus wishlist, recently-viewed and profile menu items. On each resume it fetches the cart
 * and unread-notification counts asynchronously, caches them in fields and draws them as badges
 * through refreshTabBadge. The counts may arrive before or after the menu exists, so
 * onCreateOptionsMenu redraws the badges from the cached fields. Each top-nav click builds one
 * analytics event, labels it in the branch taken, builds the referrer from it, navigates and then
 * sends it. When login is required for the wishlist or profile, the chosen target is stored in
 * mLoginEnum and postLoginSuccess continues to it.
 */
package com.jalrafen.android.activities.navigation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.CartActivity;
import com.jalrafen.android.activities.HomeActivity;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.activities.SearchInitiatorActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.helpers.CartHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.notifications.MyntraShortcutBadgeHelper;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.model.notificationcenter.Notifications;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.NotificationService;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;

import javax.inject.Inject;

public abstract class L1AbstractActivity extends LoginBaseActivity {

    /**
     * Cached results of the last fetches; they survive menu re-creation, so onCreateOptionsMenu
     * can redraw the badges without a new request.
     */
    private int mActiveNotificationCount;
    private int mCartItemsCount;
    private View mCartAction;
    private View mNotificationAction;
    private View mSearchAction;

    /**
     * Set the first time a non-zero notification count is drawn, so the bell swings at most once
     * for each activity instance.
     */
    private boolean bellHasAnimated;

    @Inject
    CartHelper mCartHelper;

    /**
     * Why the login half card was opened from the menu (1 wishlist, 2 profile), so that
     * postLoginSuccess can go on to it.
     */
    final LoginMode mLoginEnum = new LoginMode();

    /**
     * Pending post-login target: 0 none, 1 wishlist, 2 profile; any other value makes
     * postLoginSuccess open nothing.
     */
    static final class LoginMode {
        int currentLoginMode;

        void setCurrentLoginMode(int loginMode) {
            currentLoginMode = loginMode;
        }
    }

    @Override
    public void postLoginSuccess() {
        super.postLoginSuccess();
        int loginMode = mLoginEnum.currentLoginMode;
        // Cleared before dispatching so a later, unrelated login does not reopen the same screen.
        mLoginEnum.setCurrentLoginMode(0);
        if (loginMode == 1) {
            openWishlist();
        } else if (loginMode == 2) {
            openMyProfile();
        }
    }

    protected void openWishlist() {
        startActivity(MyntraResourceMatcher.intentForURL("/wishlist", this, null));
    }

    protected void openMyProfile() {
        startActivity(MyntraResourceMatcher.intentForURL("/more", this, null));
    }

    /**
     * Stores the count and redraws the cart badge; an error leaves the previous count and badge in
     * place.
     */
    private ServiceCallback<Integer> cartHelperCallback = new ServiceCallback<Integer>() {
        @Override
        public void onSuccess(Integer integer) {
            mCartItemsCount = integer;
            refreshTabBadge(1, mCartItemsCount);
        }

        @Override
        public void onError(MyntraException e) {
        }
    };

    /**
     * Shared by the three toolbar action views set up in onCreateOptionsMenu. The event is built
     * once with the common fields, each branch adds its label and widget type, and it is sent
     * after the switch, so it goes out for every click, including the search branch, where
     * onSearchMenuClicked labels it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MynacoEvent mynacoEvent = MynacoEventBuilder
                    .with()
                    .add("eventName", "topNavClick")
                    .add("eventType", "entity_event")
                    .type("top-nav-click")
                    .addWidget(new Widget("topNav", "topNav",null))
                    .addScreen(screen)
                    .screenName(screen.screenName)
                    .category("Navigation")
                    .action("TopNavClick")
                    .build();

            switch (view.getId()) {
                case R.id.search_action:
                    onSearchMenuClicked(mynacoEvent);
                    break;

                case R.id.cart_action:
                    Intent intent = new Intent(L1AbstractActivity.this, CartActivity.class);
                    intent.putExtra("Referer", getDefaultReferer());
                    
                    // Label and widget type are filled in before the event is passed to
                    // getScreenPopulatedReferrer and before it is sent after the switch.
                    mynacoEvent.label = "Cart";
                    mynacoEvent.widget.type = mynacoEvent.label;
                    intent.putExtra("_referrer_",
                            getScreenPopulatedReferrer(mynacoEvent));
                    
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up, 0);
                    break;

                case R.id.notification_action:
                    // The badge is zeroed locally and the server is told that the notifications
                    // were seen, so the badge is already gone when the user returns.
                    mActiveNotificationCount = 0;
                    ackNewNotificationCount();
                    refreshTabBadge(0, mActiveNotificationCount);
                    
                    mynacoEvent.label = "NotificationCentre";
                    mynacoEvent.widget.type = mynacoEvent.label;
                    
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("_referrer_",
                            getScreenPopulatedReferrer(mynacoEvent));
                    startActivity(MyntraResourceMatcher
                            .intentForURL("/notifications", L1AbstractActivity.this, bundle));
                    overridePendingTransition(R.anim.slide_up, 0);
                    break;
            }

            AnalyticsHelper.sendEvent(mynacoEvent);
        }
    };

    /**
     * Opens the search screen; a screen with its own inline search overrides this.
     */
    protected void onSearchMenuClicked(MynacoEvent mynacoEvent) {
        Intent sipIntent = new Intent(L1AbstractActivity.this, SearchInitiatorActivity.class);

        mynacoEvent.label = "Search";
        mynacoEvent.widget.type = mynacoEvent.label;
        Bundle sipBundle = getReferrerInjectedBundle(mynacoEvent);
        sipIntent.putExtras(sipBundle);

        startActivity(sipIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Lands on the feed: ReactActivity when MYNABTest.isFeedInReact() is true, otherwise
     * HomeActivity. NEW_TASK with CLEAR_TASK drops the whole back stack, so the landing screen
     * becomes the only activity in the task, and the reload extra is set to true.
     */
    protected void onClickHomeButton(View v) {
        Class<?> landingClass = HomeActivity.class;
        if (MYNABTest.isFeedInReact()){
            landingClass = ReactActivity.class;
        }

        Intent intent = new Intent(this, landingClass);
        intent.putExtra("reload", true);
        intent.putExtra("K_URL","/feed");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("logo-click")
                .screenName(screen.screenName)
                .category("Logo")
                .action("Click")
                .label("GoHome")
                .build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Must run before anything calls fetchCartCount, because mCartHelper stays null until
        // injection.
        activityComponent().inject(this);
        if (U.isLollipop()) {
            setStatusBarColor(R.color.status_bar_color);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Screens without a toolbar skip the home-logo listener; the listener is set again on each
        // start, replacing the earlier one.
        if (toolbar != null) {
            addClickListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Counts are fetched again on every resume, so changes made on other screens (cart edits,
        // read notifications) show up when the user returns.
        if (toolbar != null) {
            fetchNotificationCount();
            fetchCartCount();
        }
    }

    private void addClickListeners() {
        toolbar.findViewById(R.id.home_icon_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickHomeButton(view);
            }
        });
    }

    protected void fetchNotificationCount() {
        // With the notification center disabled, the count is forced to 0 and drawn, which hides
        // the bell badge and also clears the launcher shortcut badge.
        if (Configurator.getSharedInstance().disableNotificationCenter) {
            mActiveNotificationCount = 0;
            refreshTabBadge(0, mActiveNotificationCount);

            return;
        }

        refreshNewNotificationCount();
    }

    public void fetchCartCount() {
        mCartHelper.getCurrentCartCount(cartHelperCallback);
    }

    public void refreshNewNotificationCount() {
        new NotificationService().getNewNotificationCount(new ServiceCallback<Notifications>() {
            @Override
            public void onSuccess(Notifications notifications) {
                // A response without a count is ignored and the old badge stays; errors are
                // ignored as well.
                if (notifications.getNumberOfActiveNotifications() != null) {
                    mActiveNotificationCount = notifications.getNumberOfActiveNotifications();
                    refreshTabBadge(0, mActiveNotificationCount);
                }
            }

            @Override
            public void onError(MyntraException me) {
            }
        });
    }

    /**
     * typeFlag 0 is the notification bell, 1 the cart, and any other value does nothing. The text
     * is always set, but it is shown only for a positive count: 3 shows "3", while 0 or a negative
     * value hides it. A null action view means the menu is not built yet, and the badge is then
     * drawn from the cached count in onCreateOptionsMenu.
     */
    private void refreshTabBadge(int typeFlag, int count) {

        if (typeFlag == 0) {
            if (mNotificationAction != null) {
                TypefaceTextView notificationCount = (TypefaceTextView) mNotificationAction.findViewById(R.id.notification_count);

                if (count != 0 && !bellHasAnimated) {
                    bellHasAnimated = true;
                    animateNotificationBell();
                }

                notificationCount.setText(String.valueOf(count));
                notificationCount.setVisibility(View.GONE);
                if (count > 0) {
                    notificationCount.setVisibility(View.VISIBLE);
                }
            }
            // The launcher shortcut badge is updated even when the toolbar view is not there yet.
            MyntraShortcutBadgeHelper.updateNotificationBadge(count);
        } else if (typeFlag == 1) {
            if (mCartAction != null) {
                MyntraTextView cartCount = (MyntraTextView) mCartAction.findViewById(R.id.cart_count);
                cartCount.setText(String.valueOf(count));
                cartCount.setVisibility(View.GONE);
                if (count > 0) {
                    cartCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void animateNotificationBell() {

        ImageButton mNotificationActionButton = (ImageButton) mNotificationAction.findViewById(R.id.notification_action_button);

        // The pivot sits at the top centre, so the rotation swings the icon like a hanging bell.
        mNotificationActionButton.setPivotX(mNotificationActionButton.getWidth() / 2);
        mNotificationActionButton.setPivotY(0);

        ObjectAnimator animReveal1_w = ObjectAnimator.ofFloat(mNotificationActionButton , View.ROTATION, 0, -10);
        animReveal1_w.setDuration(180);

        ObjectAnimator animReveal1_x = ObjectAnimator.ofFloat(mNotificationActionButton , View.ROTATION, -10, 7);
        animReveal1_x.setDuration(250);

        ObjectAnimator animReveal1_y = ObjectAnimator.ofFloat(mNotificationActionButton , View.ROTATION, 7, -4);
        animReveal1_y.setDuration(250);

        ObjectAnimator animReveal1_z = ObjectAnimator.ofFloat(mNotificationActionButton , View.ROTATION, -4, 0);
        animReveal1_z.setDuration(250);


        // After a 250 ms delay the icon rotates 0 to -10 to 7 to -4 to 0 degrees in turn, for 180
        // + 250 + 250 + 250 = 930 ms, ending at rest 1180 ms after start.
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.setStartDelay(250);
        animSetXY.playSequentially(animReveal1_w, animReveal1_x ,animReveal1_y, animReveal1_z);

        animSetXY.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        switch (item.getItemId()) {
            // Up navigation is logged as a back-button top-nav click and then behaves exactly like
            // the system back key.
            case android.R.id.home:
                AnalyticsHelper.sendEvent(MynacoEventBuilder
                        .with()
                        .add("eventName", "topNavClick")
                        .add("eventType", "entity_event")
                        .type("top-nav-click")
                        .addScreen(screen)
                        .addWidget(new Widget(this.getString(R.string.btn_back), "topNav",null))
                        .screenName(screen.screenName)
                        .category("Navigation")
                        .action("TopNavClick")
                        .label(this.getString(R.string.btn_back))
                        .build());

                onBackPressed();
                break;
            case R.id.action_wish_list:
                onWishlistMenuClicked();
                break;
            case R.id.action_recently_viewed:
                String url = "/recently-viewed";
                Intent readIntent =  MyntraResourceMatcher.intentForURL(url, this, null);

                // With the React Native recently-viewed screen a title extra is passed; otherwise
                // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new
                // one.
                if(Configurator.getSharedInstance().enableReactNativeRecentlyViewed){
                    readIntent.putExtra("TITLE", "Recently Viewed");
                }
                else readIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                readIntent.putExtra("Referer", getDefaultReferer());
                readIntent.putExtra("slideDownOnClose", true);
                startActivity(readIntent);
                overridePendingTransition(R.anim.slide_up, R.anim.fade_out);
                break;
            case R.id.action_profile:
                // Login required: remember mode 2 and open the login half card, so
                // postLoginSuccess opens the profile. Logged in without a name: ask for one first.
                // Otherwise open the profile directly.
                if (UserServiceFacade.getInstance().isLoginRequired()) {
                    mLoginEnum.setCurrentLoginMode(2);
                    showLoginHalfCard("loginWebview");
                } else if (UserProfileUtils.isLoggedInAndNameEmpty()) {
                    showAddNameDialog();
                } else {
                    openMyProfile();
                }
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_navigation, menu);

        // The items get custom action views, so their clicks go to clickListener through the views
        // and not through onOptionsItemSelected.
        menu.findItem(R.id.cart_action).setActionView(R.layout.menu_item_cart);
        menu.findItem(R.id.notification_action).setActionView(R.layout.menu_item_notifications);
        menu.findItem(R.id.search_action).setActionView(R.layout.menu_item_search);


        mCartAction = menu.findItem(R.id.cart_action).getActionView();
        mNotificationAction = menu.findItem(R.id.notification_action).getActionView();
        mSearchAction = menu.findItem(R.id.search_action).getActionView();

        mCartAction.setOnClickListener(clickListener);
        mNotificationAction.setOnClickListener(clickListener);
        mSearchAction.setOnClickListener(clickListener);

        // Redraws the badges from the cached counts, because the fetch callbacks may have run
        // before these views existed.
        refreshTabBadge(0, mActiveNotificationCount);
        refreshTabBadge(1, mCartItemsCount);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Same flow as the profile item, but with mode 1 so that a successful login continues to the
     * wishlist.
     */
    private void onWishlistMenuClicked() {
        if (UserServiceFacade.getInstance().isLoginRequired()) {
            mLoginEnum.setCurrentLoginMode(1);
            showLoginHalfCard("loginWebview");
        } else if (UserProfileUtils.isLoggedInAndNameEmpty()) {
            showAddNameDialog();
        } else {
            openWishlist();
        }

    }

    /**
     * Fire-and-forget; both the result and any error are ignored, and the local count has already
     * been zeroed by the caller.
     */
    public void ackNewNotificationCount() {
        new NotificationService().ackNewNotificationCount(new ServiceCallback<Notifications>() {
            @Override
            public void onSuccess(Notifications notifications) {
            }

            @Override
            public void onError(MyntraException e) {
            }
        });
    }

}
