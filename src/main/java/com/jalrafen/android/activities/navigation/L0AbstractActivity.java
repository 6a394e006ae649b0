/*
 * Abstract base activity for top-level screens: it wires a toolbar with a left drawer, a right
 * drawer holding a guest or logged-in fragment, four toolbar action views (cart, notifications,
 * profile, search) and a logo/text pair that can crossfade. onCreate must run before onResume,
 * because onResume's fetchCartCount uses the cart helper set there, and onStart attaches listeners
 * to the logo and text views found in onCreate. Badge counts load asynchronously on each resume
 * and after login; the callbacks store them in fields and call refreshTabBadge with type 0 for
 * notifications or 1 for cart. onCreateOptionsMenu applies the stored counts again, because the
 * action views may not exist yet when a count arrives. Each navigation action builds and sends an
 * analytics event, and subclasses decide what tapping the logo or text does.
 */
package com.jalrafen.android.activities.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalrafen.android.R;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.activities.BarcodeCaptureActivity;
import com.jalrafen.android.activities.CartActivity;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.activities.SearchInitiatorActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.components.profile.models.TimelineCountsContainer;
import com.jalrafen.android.feedv2.service.timeline.TimelineCountsService;
import com.jalrafen.android.fragments.RightNavigationGuestFragment;
import com.jalrafen.android.fragments.RightNavigationLoggedinUserFragment;
import com.jalrafen.android.helpers.CartHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.notifications.MyntraShortcutBadgeHelper;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.viewmodels.nav.RightNavModelGenerator;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.notificationcenter.Notifications;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.NotificationService;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.HashMap;
import java.util.Map;


import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class L0AbstractActivity extends LoginBaseActivity {

  /**
   * Bundle key for the logo/text state, so a recreated activity shows the same one.
   */
  private static final String BUNDLE_ISTOGGLE_MYNTRA = "is_toggle_myntra";
  private ImageView myntraLogo;
  private TypefaceTextView myntraText;
  /**
   * Latch that lets the bell animate at most once per activity instance, the first time a non-zero
   * notification count is shown.
   */
  private boolean bellHasAnimated;
  /**
   * True while the logo is the shown view, false while the text is; written by the two crossfade
   * methods and saved across recreation.
   */
  boolean istoggleMyntra = false;
  /**
   * Clicks on the text since the last onResume, which resets it to 0.
   */
  int clickcount = 0;

  private ActionBarDrawerToggle toggle;

  /** The screen's drawers (the left menu, the right profile drawer): R.id.drawer_layout of its layout. */
  protected DrawerLayout mDrawerLayout;

  public L0AbstractActivity() {
    super();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The toolbar shows its own logo and text views instead of a title.
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    // Injection must run before onResume, because fetchCartCount dereferences mCartHelper.
    // The cart helper comes straight from the application component (what the generated
    // L0AbstractActivity_MembersInjector did), so ActivityComponent needs no inject(L0) form.
    mCartHelper = MyntraApplication.getInstance().getApplicationComponent().cartHelper();
    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

    // Ties the drawer layout to the toolbar's navigation icon, so the drawer layout must be looked
    // up first.
    toggle = new ActionBarDrawerToggle(
        this, mDrawerLayout, toolbar, R.string.open_navigation_drawer,
        R.string.close_navigation_drawer);

    toggle.setHomeAsUpIndicator(R.drawable.back_24);

    // Puts the indicator in line with the drawer's current open or closed state.
    toggle.syncState();

    if (U.isLollipop()) {
      setStatusBarColor(R.color.ms_darkerblue);
    }

    // Set after the toggle is built, so this listener replaces the toggle's own: the icon only
    // opens the left drawer and logs an event, and it never closes the drawer.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mDrawerLayout.openDrawer(Gravity.LEFT);

        Map<String, Object> maMap = new HashMap<>();
        maMap.put("eventName", "LeftBurgerMenuOpen");
        maMap.put("eventType", "entity_event");
        maMap.put("eventCategory", "Menu");

        final MynacoEvent leftBurgerOpen = MynacoEventBuilder.with()
            .screenName(screen.screenName).category("Navigation").action("Burger-Menu").add(maMap)
            .addScreen(new Screen(null, screen.screenName, null)).type("left-burger-menu-open")
            .build();

        AnalyticsHelper.sendEvent(leftBurgerOpen);
      }
    });

    myntraLogo = (ImageView) toolbar.findViewById(R.id.myntra_logo);
    myntraText = (TypefaceTextView) toolbar.findViewById(R.id.myntra_text);

    /**
     * restore the logo/text state
     */
    if(savedInstanceState!=null)
    {
      // Without saved state the field keeps its initial false, so the text is shown.
      istoggleMyntra = savedInstanceState.getBoolean(BUNDLE_ISTOGGLE_MYNTRA);
    }
    /**
     * on starting the activity, show the myntra text for most cases
     */
    if(istoggleMyntra)
    {
      // INVISIBLE rather than GONE keeps both views laid out, which matches what the crossfade
      // animations leave when they end.
      myntraLogo.setVisibility(View.VISIBLE);
      myntraText.setVisibility(View.INVISIBLE);
    }
    else
    {
      myntraText.setVisibility(View.VISIBLE);
      myntraLogo.setVisibility(View.INVISIBLE);
    }

  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Saves the current logo/text choice so onCreate can restore it.
    outState.putBoolean(BUNDLE_ISTOGGLE_MYNTRA,istoggleMyntra);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Runs on every start; later calls replace the listeners on the same two views instead of
    // adding more.
    addClickListeners();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Counts and the right drawer fragment are refreshed on each resume, since cart contents and
    // login status may change while another screen is in front.
    fetchNotificationCount();
    fetchCartCount();
    initializeRightNav();

    clickcount = 0;
    // Sets the toggle's indicator to its closed position; the toggle is not registered as a drawer
    // listener below, so moving the drawer does not change it.
    toggle.onDrawerSlide(mDrawerLayout, 0F);
    // setDrawerListener replaces any earlier listener, so a resume installs one listener instead
    // of stacking them.
    mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
      @Override
      public void onDrawerSlide(View drawerView, float slideOffset) {

      }

      @Override
      public void onDrawerOpened(View drawerView) {

        View rightNavDrawerContainer = findViewById(R.id.drawer_right);

        if (drawerView.equals(rightNavDrawerContainer)) {

          // The flag lives on a shared singleton, so once set, later openings (from this or any
          // other activity using it) send no further request; guests, a null user or a disabled
          // config leave it false, and the next opening checks again.
          if (!RightNavModelGenerator.getInstance().isCountRequestSent) {

            if (!UserProfileManager.getInstance().isGuest()) {

              User user = UserProfileManager.getInstance().getUser();

              if (user != null && Configurator.getSharedInstance().enableTimelineCounts) {

                // The network call runs on the IO scheduler, and its result is handled on the main
                // thread: it is broadcast on the RxBus and cached on the model generator.
                TimelineCountsService.fetchTimelineCounts(user.getUidx(), user.getPublicProfileId())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe
                    (
                        new Action1<TimelineCountsContainer>() {
                          @Override
                          public void call(TimelineCountsContainer countsContainer) {

                            RxBus.getSharedInstance().send(countsContainer);

                            RightNavModelGenerator.getInstance().timelineCountsContainer =
                                countsContainer;
                          }
                        }, new Action1<Throwable>() {
                          @Override
                          public void call(Throwable throwable) {
                          }
                        });

                // Set as soon as the request is subscribed, before any result, so opening the
                // drawer again while it runs sends no second request.
                RightNavModelGenerator.getInstance().isCountRequestSent = true;
              }
            }
          }
        }

        if (drawerView.equals(rightNavDrawerContainer)) {
          if (getSupportFragmentManager()
              .findFragmentByTag("right-nav-logged-in-user-fragment") != null) {

            RightNavigationLoggedinUserFragment rightNavigationLoggedinUserFragment =
                (RightNavigationLoggedinUserFragment) getSupportFragmentManager().findFragmentByTag(
                    "right-nav-logged-in-user-fragment");
          }
        }
      }

      @Override
      public void onDrawerClosed(View drawerView) {

        // Runs when either drawer closes, because it does not check which drawer view closed.
        if (getSupportFragmentManager().findFragmentByTag("right-nav-logged-in-user-fragment")
            != null) {
          RightNavigationLoggedinUserFragment rightNavigationLoggedinUserFragment =
              (RightNavigationLoggedinUserFragment) getSupportFragmentManager().findFragmentByTag(
                  "right-nav-logged-in-user-fragment");

          rightNavigationLoggedinUserFragment.hideCreateMenu();
        }
      }

      @Override
      public void onDrawerStateChanged(int newState) {

      }
    });



    mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, 5);
  }

  @Override
  public void postLoginSuccess() {
    // After login the counts are fetched again for the now logged-in user, and the right drawer
    // switches to the logged-in fragment.
    super.postLoginSuccess();
    U.showInfoCrouton(this, R.string.login_success);
    fetchCartCount();
    fetchNotificationCount();

    RightNavigationLoggedinUserFragment rightNavigationLoggedinUserFragment =
        new RightNavigationLoggedinUserFragment();

    Bundle args = new Bundle();
    // The fragment receives this screen's hook id under the "hook-id" key.
    args.putInt("hook-id", getHookId());
    rightNavigationLoggedinUserFragment.setArguments(args);

    // commitAllowingStateLoss lets the commit go through even after the activity has saved its
    // state, where commit would throw; the change can then be lost if that saved state is
    // restored.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.drawer_right, rightNavigationLoggedinUserFragment,
            "right-nav-logged-in-user-fragment").commitAllowingStateLoss();
  }

  private void addClickListeners() {

    // Clicking the text acts as the home button; from the third click on it opens the barcode scanner.
    View.OnClickListener onMyntraTextClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickHomeButton(v);
        // Each click first performs the home action; the third click and every later one since the
        // last resume also open the barcode scanner.
        clickcount  = clickcount +1;

        if(clickcount>=3)
        {
          navigateToBarcodeScan();
        }
      }
    };

    View.OnClickListener onMyntraLogoClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          onClickHomeButton(v);
      }
    };

    myntraLogo.setOnClickListener(onMyntraLogoClickListener);
    myntraText.setOnClickListener(onMyntraTextClickListener);
  }

  private void navigateToBarcodeScan() {
    // The event is built before the intent so the referrer extra can be derived from it.
    final MynacoEvent event =
        MynacoEventBuilder.with().add("eventName", "topNavClick").add("eventType",
            "entity_event").addWidget(
            new Widget("BARCODE", "topNav", null)) // Put unique widget id for this button
            .type("top-nav-click")
            .label("Barcode")
            .action("Click")
            .category("Logo").screenName(screen.screenName)
            .addScreen(screen).build();

    AnalyticsHelper.sendEvent(event);

    Intent redirect = new Intent(this, BarcodeCaptureActivity.class);
    redirect.putExtra("isNaticeCall", true);
    redirect.putExtra("_referrer_", getScreenPopulatedReferrer(event));
    startActivity(redirect);
  }

  /**
   * Action views from the options menu; they stay null until onCreateOptionsMenu runs, which
   * refreshTabBadge checks for.
   */
  private View mNotificationAction;
  private View mCartAction;
  private View mProfileAction;
  private View mSearchAction;

  /**
   * Last known counts, kept so onCreateOptionsMenu can show them once the action views exist.
   */
  private int mActiveNotificationCount, mCartItemsCount;

  /**
   * Package-private so the members injector in this package can assign it.
   */
  CartHelper mCartHelper;

  protected void fetchNotificationCount() {
    // With the notification center disabled, the count is forced to 0 without a server call, which
    // hides the badge.
    if (Configurator.getSharedInstance().disableNotificationCenter) {
      mActiveNotificationCount = 0;
      refreshTabBadge(0, mActiveNotificationCount);
    } else {
      refreshNewNotificationCount();
    }
  }

  protected void fetchCartCount() {
    // The call is asynchronous; the count arrives through cartHelperCallback.
    mCartHelper.getCurrentCartCount(cartHelperCallback);
  }

  private ServiceCallback<Integer> cartHelperCallback = new ServiceCallback<Integer>() {
    @Override
    public void onSuccess(Integer integer) {
      // Unboxes the count, stores it for later menu creation and updates the cart badge (type 1).
      mCartItemsCount = integer;
      refreshTabBadge(1, mCartItemsCount);
    }

    @Override
    public void onFailure(MyntraException e) {

    }
  };

  public void refreshNewNotificationCount() {
    // This is to get new notification count from server and display it
    NotificationService notificationService = new NotificationService();
    notificationService.getNewNotificationCount(new ServiceCallback<Notifications>() {
      @Override
      public void onSuccess(Notifications notifications) {
        // A response without a count is ignored, so the previous count and badge stay.
        if (notifications.getNumberOfActiveNotifications() != null) {
          mActiveNotificationCount = notifications.getNumberOfActiveNotifications();
          refreshTabBadge(0, mActiveNotificationCount);
        }
      }

      @Override
          public void onFailure(MyntraException e) { }
    });
  }

  /**
   * Type 0 updates the notification badge and type 1 the cart badge; other values do nothing. For
   * example, a count of 3 sets the text to "3" and makes it visible, while 0 sets "0" and leaves
   * it hidden.
   */
  private void refreshTabBadge(int type, int badgeCount) {
    if (type == 0) {
      if (mNotificationAction != null) {
        TypefaceTextView notificationCountTextView =
            (TypefaceTextView) mNotificationAction.findViewById(R.id.notification_count);
        // Any non-zero count, negative ones included, triggers the single bell animation.
        if (badgeCount != 0 && !bellHasAnimated) {
          bellHasAnimated = true;
          animateNotificationBell();
        }

        notificationCountTextView.setText(String.valueOf(badgeCount));
        // The badge is hidden first and shown again only for a positive count, so 0 or a negative
        // count leaves it hidden.
        notificationCountTextView.setVisibility(View.GONE);
        if (badgeCount > 0) {
          notificationCountTextView.setVisibility(View.VISIBLE);
        }
      }
      // The launcher shortcut badge is updated even before the menu exists, unlike the cart
      // branch, which does nothing without its view.
      MyntraShortcutBadgeHelper.updateNotificationBadge(badgeCount);
    } else if (type == 1) {
      if (mCartAction != null) {
        MyntraTextView cartCountTextView =
            (MyntraTextView) mCartAction.findViewById(R.id.cart_count);
        cartCountTextView.setText(String.valueOf(badgeCount));
        cartCountTextView.setVisibility(View.GONE);
        if (badgeCount > 0) {
          cartCountTextView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  private void animateNotificationBell() {
    ImageButton view = (ImageButton) mNotificationAction.findViewById(R.id.notification_bell);

    // Rotating about the top centre makes the bell swing from its top.
    view.setPivotX(view.getWidth() / 2);
    view.setPivotY(0);

    // A damped swing: 0 to -10 degrees in 180 ms, then -10 to 7, 7 to -4 and -4 to 0 at 250 ms
    // each, which is 930 ms played in order after a 250 ms delay.
    ObjectAnimator animW =
        ObjectAnimator.ofFloat(view, View.ROTATION, 0, -10);
    animW.setDuration(180);

    ObjectAnimator animX =
        ObjectAnimator.ofFloat(view, View.ROTATION, -10, 7);
    animX.setDuration(250);
    ObjectAnimator animY =
        ObjectAnimator.ofFloat(view, View.ROTATION, 7, -4);
    animY.setDuration(250);
    ObjectAnimator animZ =
        ObjectAnimator.ofFloat(view, View.ROTATION, -4, 0);
    animZ.setDuration(250);

    AnimatorSet animSetXY = new AnimatorSet();
    animSetXY.setStartDelay(250);
    animSetXY.playSequentially(animW, animX, animY, animZ);
    animSetXY.start();
  }

  /**
   * True from the start of the text fade-out to the end of the logo fade-in; animateMtoMyntra does
   * nothing while it is set.
   */
  boolean isAnimatingMyntraToM = false;
  /**
   * Crossfades from text to logo over 600 ms, and is skipped entirely while the reverse crossfade
   * is running; the toggle state changes at once, so a save during the fade records the target.
   */
  public void animateMyntratoM() {
    if(!isAnimatingMToMyntra) {
      istoggleMyntra = true;

      myntraText.setVisibility(View.VISIBLE);
      myntraText.animate().alpha(0f).setDuration(600).setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          super.onAnimationStart(animation);
          isAnimatingMyntraToM =  true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          myntraText.setVisibility(View.INVISIBLE);
        }
      });
      // The logo starts fully transparent and fades in while the text fades out.
      myntraLogo.setAlpha(0f);
      myntraLogo.setVisibility(View.VISIBLE);
      myntraLogo.animate().alpha(1f).setDuration(600).setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          isAnimatingMyntraToM =  false;
          super.onAnimationEnd(animation);
        }
      });
    }
  }

  public boolean isToggleMyntra() {
    return istoggleMyntra;
  }
  boolean isAnimatingMToMyntra = false;
  /**
   * Mirror of animateMyntratoM: logo fades out and text fades in, skipped while the logo crossfade
   * runs.
   */
  public void animateMtoMyntra() {
    if(!isAnimatingMyntraToM) {
      istoggleMyntra = false;

      myntraLogo.setVisibility(View.VISIBLE);
      myntraLogo.animate().alpha(0f).setDuration(600).setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          isAnimatingMToMyntra = true;
          super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          myntraLogo.setVisibility(View.INVISIBLE);
        }
      });
      myntraText.setAlpha(0f);
      myntraText.setVisibility(View.VISIBLE);
      myntraText.animate().alpha(1f).setDuration(600).setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          isAnimatingMToMyntra = false;
        }
      });
    }
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {

      // The home item goes back instead of opening the drawer.
      case android.R.id.home:
        super.onBackPressed();
        result = true;
        break;

      default:
        result = super.onOptionsItemSelected(item);
    }

    return result;
  }

  /**
   * Subclasses define what tapping the logo or the text does.
   */
  protected abstract void onClickHomeButton(View v);

  /**
   * The acknowledgement's result and errors are ignored; the caller resets the local count itself.
   */
  public void ackNewNotificationCount() {

    // Acknowledges the new notifications on the server
    final NotificationService notificationService = new NotificationService();
    notificationService.ackNewNotificationCount(new ServiceCallback<Notifications>() {
      @Override
      public void onSuccess(Notifications notifications) {
      }

      @Override
      public void onFailure(MyntraException e) {
      }
    });
  }

  /**
   * A new fragment replaces the right drawer's contents on each call; the logged-in tag is how the
   * drawer listener finds that fragment.
   */
  private void initializeRightNav() {
    if (UserProfileManager.getInstance().isGuest()) {
      RightNavigationGuestFragment rightNavigationGuestFragment =
          new RightNavigationGuestFragment();

      getSupportFragmentManager().beginTransaction()
          .replace(R.id.drawer_right, rightNavigationGuestFragment,
              "right-nav-guest-fragment").commitAllowingStateLoss();
    } else {
      RightNavigationLoggedinUserFragment rightNavigationLoggedinUserFragment =
          new RightNavigationLoggedinUserFragment();

      Bundle args = new Bundle();
      args.putInt("hook-id", getHookId());

      rightNavigationLoggedinUserFragment.setArguments(args);

      getSupportFragmentManager().beginTransaction()
          .replace(R.id.drawer_right, rightNavigationLoggedinUserFragment,
              "right-nav-logged-in-user-fragment").commitAllowingStateLoss();
    }
  }

  // These override AbstractBaseActivity's closeRightNav()/smoothCloseRightNav(), without @Override.
  public void closeRightNav() {
    if (mDrawerLayout != null) {
      // Passing false closes the drawer at once, without the animation smoothCloseRightNav uses.
      mDrawerLayout.closeDrawer(GravityCompat.END, false);
    }
  }

  public void smoothCloseRightNav() {
    if (mDrawerLayout != null) {
      mDrawerLayout.closeDrawer(GravityCompat.END);
    }
  }

  private void openRightNavigationLayout() {

    if (mDrawerLayout != null) {
      mDrawerLayout.openDrawer(Gravity.RIGHT);

      Map<String, Object> maMap = new HashMap<>();
      maMap.put("eventName", "RightBurgerMenuOpen");
      maMap.put("eventType", "entity_event");
      maMap.put("eventCategory", "Menu");

      final MynacoEvent rightBurgerOpen = MynacoEventBuilder.with()
          .screenName(screen.screenName).category("Navigation").action("Profile-Menu").add(maMap)
          .addScreen(new Screen(null, screen.screenName, null)).type("right-burger-menu-open")
          .build();
      AnalyticsHelper.sendEvent(rightBurgerOpen);
    }
  }

  /**
   * One listener shared by all four action views: it builds a generic top-nav event, overwrites
   * its label and widget type for each case, and sends it after navigating. The profile case
   * returns early and sends no event here, because opening the right drawer logs its own; an
   * unknown id still sends the generic event.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {

      MynacoEvent event =
          MynacoEventBuilder.with().add("eventName", "topNavClick").add("eventType",
              "entity_event").addWidget(
              new Widget("topNav", "topNav", null)) // Put unique widget id for this button
              .type("top-nav-click")
              .screenName(screen.screenName) // Is always current screen.
              .category("Navigation")
              .action("TopNavClick")
              .addScreen(screen).build();

      switch (v.getId()) {
        case R.id.home_tab:
          // The home_tab item holds the cart action view (see onCreateOptionsMenu), so this case
          // opens the cart.
          final Intent intent = new Intent(L0AbstractActivity.this, CartActivity.class);
          intent.putExtra("Referer", getDefaultReferer());

          event.label = "Cart";
          event.widget.type = event.label;
          intent.putExtra("_referrer_", getScreenPopulatedReferrer(event));

          startActivity(intent);
          overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
          break;

        case R.id.explore_tab:

          // The explore_tab item holds the notification view: the count is cleared locally,
          // acknowledged on the server and the badge hidden before the notifications screen opens.
          mActiveNotificationCount = 0;
          ackNewNotificationCount();
          refreshTabBadge(0, mActiveNotificationCount);

          Bundle args = new Bundle();
          event.label = "NotificationCentre";
          event.widget.type = event.label;
          args.putSerializable("_referrer_", getScreenPopulatedReferrer(event));
          startActivity(MyntraResourceMatcher.intentForURL("/notifications", L0AbstractActivity.this, args));
          overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
          break;

        case R.id.wishlist_tab:
          // The wishlist_tab item holds the profile view, which opens the right drawer.
          openRightNavigationLayout();
          return;

        case R.id.tvSearch:
          final Intent searchIntent =
              new Intent(L0AbstractActivity.this, SearchInitiatorActivity.class);

          event.label = "Search";
          event.widget.type = event.label;
          searchIntent.putExtra("Referer", getDefaultReferer());
          // Search gets its referrer as a whole bundle of extras, where the other cases add a
          // single extra.
          searchIntent.putExtras(getReferrerInjectedBundle(event));

          startActivity(searchIntent);
          overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
          break;
      }

      AnalyticsHelper.sendEvent(event);
    }
  };

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    getMenuInflater().inflate(R.menu.my_menu, menu);

    // Gives each menu item a custom action view: cart, notifications, profile and search.
    menu.findItem(R.id.home_tab).setActionView(R.layout.tab_cart);
    menu.findItem(R.id.explore_tab).setActionView(R.layout.tab_notify);
    menu.findItem(R.id.wishlist_tab).setActionView(R.layout.tab_profile);
    menu.findItem(R.id.tvSearch).setActionView(R.layout.tab_search);

    mCartAction = menu.findItem(R.id.home_tab).getActionView();
    mNotificationAction = menu.findItem(R.id.explore_tab).getActionView();
    mProfileAction = menu.findItem(R.id.wishlist_tab).getActionView();
    mSearchAction = menu.findItem(R.id.tvSearch).getActionView();

    // Items with custom action views do not route clicks to onOptionsItemSelected, so each view
    // gets the shared click listener directly.
    mCartAction.setOnClickListener(clickListener);
    mNotificationAction.setOnClickListener(clickListener);
    mProfileAction.setOnClickListener(clickListener);
    mSearchAction.setOnClickListener(clickListener);

    // Applies counts that may have arrived before the menu and its views existed.
    refreshTabBadge(0, mActiveNotificationCount);
    refreshTabBadge(1, mCartItemsCount);
    return super.onCreateOptionsMenu(menu);
  }
}
