/*
 * Base activity for the app's screens. In onCreate it sets the layout that subclasses choose
 * through getLayoutResId, getLayoutId or getActivityLayout, styles an optional toolbar, builds
 * four broadcast receivers, reports push-notification opens and the screen view, and clears a
 * stale admission slot. Each screen holds a Screen whose Referrer says where the user came from:
 * handleReferrerIntent reads it from the "_referrer_" extra of each incoming intent, and
 * createReferrer and buildReferrer turn the current screen, plus an optional clicked-widget event,
 * into the referrer handed to the next screen. Events queued in eventsMap are sent on onPause, and
 * receivers are registered and unregistered in matching lifecycle pairs. Loading dialogs, a share
 * sheet and a name prompt are also provided here.
 */
package com.jalrafen.android.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.retail.sdk.model.topnav.Category;
import androidx.core.content.ContextCompat;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.external.EventData;
import com.jalrafen.android.analytics.external.ExternalEventQueue;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.LegacyAppUpdateInfo;
import com.jalrafen.android.base.config.NotificationConfig;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.fragments.SingleInputDialogFragment;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.MyntraBroadCastReceiver;
import com.jalrafen.android.injection.component.ActivityComponent;
import com.jalrafen.android.injection.component.DaggerActivityComponent;
import com.jalrafen.android.injection.module.ActivityModule;
import com.jalrafen.android.intentservices.MyntraAppUpdateService;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.PushMarkNotificationAsReadJob;
import com.jalrafen.android.misc.Reachability;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.retention.D7Controller;
import com.jalrafen.android.retention.data.models.HooksData;
import com.jalrafen.android.retention.data.provider.IMYNDPHooks;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.android.utils.ShareView;
import com.jalrafen.android.views.IntentPickerSheetView;
import com.jalrafen.android.views.MiniProgressDialog;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.builders.resultset.Referrer;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.dto.UserDTO;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.impl.UserProfileService;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses shape this base mostly by overriding hooks such as the layout, the hook or page id,
 * createScreen and delegateScreenViewEventToSuper. They should not call setContentView(int),
 * because that override does nothing.
 */
public abstract class AbstractBaseActivity extends MyntraBaseActivity
        implements SingleInputDialogFragment.ISingleInputListerner, ScreenDelegate, IMYNDPHooks,
        IntentPickerSheetView.IShareListener {

    /**
     * Matches the finish-all broadcast that finishAllActivities sends. appClosingReceiver is
     * registered with it in onCreate and unregistered in onDestroy, so every activity of this base
     * that is still alive receives it.
     */
    public static final IntentFilter INTENT_FILTER;
    /**
     * Key of an int extra whose value picks the dialog kind: 0 for throttle, 1 for curtain.
     */
    public static final String DIALOG_TYPE_KEY = "DIALOG_TYPE";
    public static final int DIALOG_TYPE_THROTTLE = 0;
    public static final int DIALOG_TYPE_CURTAIN = 1;

    static {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrafen.android.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION");
        INTENT_FILTER = filter;
    }

    /**
     * Boxed flag, set once the update service has been started in onStart, so that it starts at
     * most once per activity instance.
     */
    public Boolean updateChecked = false;
    /**
     * Image references this screen holds open; onDestroy closes all of them through
     * closeReferences.
     */
    public Map<String, CloseableReference<CloseableImage>> imageRefMap = new HashMap<>();
    /**
     * While true, onBackPressed swallows the back press, unless a share sheet is showing.
     */
    public boolean inlineSearch;
    public boolean isBuyNowBtnFlipping = false;
    /**
     * Starts as an empty Screen so that getScreenName and createReferrer have an object to read
     * before onCreate replaces it in handleReferrerIntent.
     */
    public Screen screen = new Screen();
    public Toolbar toolbar;
    protected BottomSheetLayout bottomSheetLayout = null;
    protected ShareView shareView;
    /**
     * Analytics events keyed by name and sent in onPause, then cleared; an event put under an
     * existing key replaces the earlier one, so each key sends at most one event per pause. Before
     * Nougat the map is also saved and restored with the instance state.
     */
    protected HashMap<String, MynacoEvent> eventsMap = new HashMap<>();
    protected boolean isFlipping = false;
    /**
     * True after onCreate and onResumeFragments and false after onSaveInstanceState, following
     * whether fragment transactions may be committed.
     */
    private boolean allowCommit;
    /**
     * Registered in onResume and unregistered in onPause with the action
     * "com.jalrafen.android.activities".
     */
    private MyntraBroadCastReceiver updateReceiver;
    /**
     * Lives from onCreate to onDestroy, listening for INTENT_FILTER.
     */
    private MyntraBroadCastReceiver appClosingReceiver;
    /**
     * This receiver and the next are registered in onStart and unregistered in onStop, each for
     * its own dialog action.
     */
    private MyntraBroadCastReceiver throttleDialogReceiver;
    private MyntraBroadCastReceiver cartBlockDialogReceiver;
    /**
     * Kept after dismissal; showLoading creates a new one only when this one is absent or not
     * showing.
     */
    private ProgressDialog mLoading;
    private MiniProgressDialog mMiniLoading;
    /**
     * Built lazily by getActivityComponent and reused afterwards.
     */
    private ActivityComponent mActivityComponent;

    /**
     * Sends a health-check request over a default connection. Both callbacks are empty, so the
     * outcome changes nothing in this class.
     */
    public void reload() {
        MYNConnectionUtils serviceGenerator = MYNConnectionUtils.createDefault();
        MyntraAPI.HealthCheck sService = serviceGenerator
                .createApi(MyntraAPI.HealthCheck.class);

        sService.getHealthCheck()
                .enqueue(new ResponseHandler() {
                    @Override
                    public void onError(MyntraException exception) {

                    }

                    @Override
                    public void onSuccess(Object t) {

                    }
                });
    }

    public final ActivityComponent getActivityComponent() {

        // The first call builds the component with an ActivityModule bound to this activity and
        // the application component as parent. Later calls return the cached instance.
        if (mActivityComponent == null) {
            mActivityComponent = DaggerActivityComponent
                    .builder()
                    .activityModule(new ActivityModule(this))
                    .applicationComponent(MyntraApplication.getInstance().getApplicationComponent())
                    .build();
        }
        return mActivityComponent;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fragment commits become allowed again once the activity is being created.
        allowCommit = true;
        Intent intent = getIntent();
        // A notification that opened this screen carries its id here. hasExtra makes sure the -1
        // default is not used, and the notification is cancelled so it leaves the tray.
        if (intent.hasExtra("NOTIFICATION_CLASS")) {
            int logOnCreate = intent.getIntExtra("NOTIFICATION_CLASS", -1);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(logOnCreate);
        }
        // Prepared with this screen's hook value before the layout is inflated.
        D7Controller.prepareContainer(getHookValue());
        // Calls super directly because this class's setContentView(int) is empty. With no override
        // the chain returns layout 0, so each subclass supplies a real layout through one of the
        // three layout hooks.
        super.setContentView(getLayoutResId());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Only layouts that contain R.id.toolbar get an action bar. After setSupportActionBar,
        // getSupportActionBar returns that toolbar's bar, so the calls below have a non-null
        // target.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar();
            getSupportActionBar().show();
            setCustomFontForTitle(toolbar);
        }
        // The receivers are only built and given this activity here; each is registered later in
        // its own lifecycle callback.
        try {
            updateReceiver = new MyntraBroadCastReceiver();
            updateReceiver.mActivity = this;
            appClosingReceiver = new MyntraBroadCastReceiver();
            appClosingReceiver.mActivity = this;
            throttleDialogReceiver = new MyntraBroadCastReceiver();
            throttleDialogReceiver.mActivity = this;
            cartBlockDialogReceiver = new MyntraBroadCastReceiver();
            cartBlockDialogReceiver.mActivity = this;
        } catch (Exception e) {
            L.logException(e);
        }

        // Must run before sendScreenAnalytics below, which reads screen.screenReferrer.
        handleReferrerIntent(getIntent());

        try {
            if (StringUtils.isEmpty("push-notification")) {
            }
            // The flag is read and then removed, so later reads of this same intent inside the
            // activity no longer see a push open.
            boolean isPushNotification =
                    getIntent().getBooleanExtra("push-notification", false);
            getIntent().removeExtra("push-notification");

            if (isPushNotification) {
                // Query source, in order: the intent action if non-empty, else the
                // NOTIFICATION_QUERY extra if non-empty, else the activity's local class name.
                // Example: no action and an extra of "shop/men?utm_source=push" gives that string
                // as the query.
                String query = null;
                String action = getIntent().getAction();
                if (StringUtils.isNotEmpty(action)) {
                    query = action;
                }

                if (StringUtils.isEmpty(query)) {
                    if (StringUtils.isNotEmpty(
                            getIntent().getStringExtra("NOTIFICATION_QUERY"))) {
                        query = getIntent().getStringExtra("NOTIFICATION_QUERY");
                    } else {
                        query = getLocalClassName();
                    }
                }
                // Without a notification object the payload holds only url (and maybe referrer),
                // and nothing is tracked, because both the queue and the event below are gated on
                // notificationInfo.
                Map<String, Object> payload = new HashMap<>();
                MyntraNotification notificationInfo = (MyntraNotification) getIntent().getSerializableExtra("notificationObject");
                if (notificationInfo != null) {
                    payload.put("notificationId", notificationInfo.notificationId);
                    payload.put("masterNotificationId", notificationInfo.masterNotificationId);
                    payload.put("isSilentPush", notificationInfo.isSilent);
                    payload.put("notification_message", notificationInfo.message);
                    payload.put("notification_title", notificationInfo.title);
                    payload.put("notification_class", notificationInfo.notificationClass);
                    payload.put("notification_priority", notificationInfo.priority);
                    payload.put("notification_type", notificationInfo.type);
                    payload.put("notification_actions", notificationInfo.actions);
                    payload.put("notification_badge_count", notificationInfo.badgeCount);
                    // The notification config is added as one JSON string, not as nested values.
                    NotificationConfig config = Configurator.getInstance().notificationConfig;
                    if (config != null) {
                        Gson gson = new Gson();
                        payload.put("notificationConfig", gson.toJson(config));
                    }
                }
                // These are substring checks anywhere in the query. For
                // "shop/men?utm_source=push", utm_source matches, so the query is also stored as
                // referrer.
                if (query.contains("utm_campaign")
                        || query.contains("utm_source")
                        || query.contains("utm_medium")
                        || query.contains("utm_term")
                        || query.contains("utm_content")
                        || query.contains("gclid")) {
                    payload.put("referrer", query);
                }
                payload.put("url", query);

                // The open goes both to the external event queue and to analytics as a persistent
                // "push-notification" event carrying the payload built above.
                if (notificationInfo != null) {
                    EventData data = new EventData();
                    data.mType = "push-notification";
                    data.mQuery = query;
                    ExternalEventQueue queue = ExternalEventQueue.getInstance();
                    queue.enqueue(data);

                    AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                            .setLabel(query)
                            .putPayload("eventName", "push-notification")
                            .putPayload("eventType", "entity_event")
                            .putPayload("eventCategory", "Notification")
                            .putPayload("actionOnEntity", "payload")
                            .putPayload("referrer", query)
                            .putPayload("url", query)
                            .setCustomData(new CustomData(notificationInfo.getLayoutType(),
                                    null, null
                                    , null, null))
                            .setMappingData(new CustomData("notification media type", null,
                                    null, null, null))
                            .setDataSet(notificationInfo.notificationId,
                                    notificationInfo.title,
                                    "notification", payload)
                            .setType("push-notification").setCategory("Push " +
                            "Notification")
                            .setAction("Open")
                            .setPayload(payload).setPersistent(true).build());
                    // Marking as read is scheduled only when both ids are non-empty and the user
                    // is not logged out.
                    if (StringUtils.isNotEmpty(notificationInfo.notificationId)
                            && StringUtils.isNotEmpty(notificationInfo.masterNotificationId)) {
                        if (!UserProfileManager.getInstance().isLoggedOut()) {
                            PushMarkNotificationAsReadJob.scheduleMarkAsRead(notificationInfo.notificationId, notificationInfo.publishTime);
                        }
                    }

                }
            }

        } catch (Exception e) {
            // Any failure while reporting the push open is logged so that the rest of onCreate
            // still runs.
            L.logThrowable(e);
        }

        // Reported only after handleReferrerIntent has set the screen and its referrer.
        sendScreenAnalytics();



        // Paired with the unregister in onDestroy.
        registerReceiver(appClosingReceiver, INTENT_FILTER);
        // A stored time of 0 means no slot update was ever recorded, so the slot check is skipped.
        long extTime = SharedPreferenceHelper.getLong("com.jalrafen.android",
                "SLOT_UPDATED_TIME", 0);
        if (extTime != 0) {
            long currentTime = System.currentTimeMillis();
            // Example: if the slot ended at 08:00 and it is now 21:00, 13 hours have passed, which
            // is more than 12, so the slot state is cleared. At 19:00 (11 hours) the slot is kept.
            AdmissionControl.Data data = AdmissionControl.getCachedSlotData();
            //Dont consider the slot if slot's end time has passed slot's current time +
            // 12hrs of margin
            if (data != null && data.assignedSlot != null && data.assignedSlot.endTime
                    < currentTime && (currentTime - data.assignedSlot.endTime) >
                    TimeUnit.HOURS.toMillis(12)) {
                AdmissionControl.clearSlotState();
            }
        }
    }

    private void handleReferrerIntent(Intent receivedIntent) {
        // A null intent leaves the current screen and referrer as they are.
        if (receivedIntent == null) {
            return;
        }

        // A missing extra, or one that deserialises to null, gives an empty Referrer.
        Referrer referrer = new Referrer();
        if (receivedIntent.hasExtra("_referrer_")) {
            referrer = (Referrer) receivedIntent.getSerializableExtra("_referrer_");
            if (referrer == null) {
                referrer = new Referrer();
            }
        }
        // With the default createScreen this is the same screen object as before, so only its
        // referrer is replaced.
        screen = createScreen();
        screen.screenReferrer = referrer;
        // Every arrival gets a fresh random hash. createReferrer copies it into previousScreenHash
        // of the next screen's referrer, which links screens into a chain.
        screen.screenReferrer.currentScreenHash = UUID.randomUUID().toString();
    }

    /**
     * Takes the screen referrer of an intent that arrives without going through onNewIntent.
     */
    protected final void processIntent(Intent intent) {
        // Rebuilds the screen and gives it a new hash, as onNewIntent does.
        handleReferrerIntent(intent);
    }

    /**
     * Bundle for the next activity's intent. The next screen's handleReferrerIntent reads this key
     * and this screen's hash becomes its previousScreenHash.
     */
    public final Bundle createReferrerBundle() {
        Referrer referrer = buildReferrer(null);
        Bundle bundle = new Bundle();
        bundle.putSerializable("_referrer_", referrer);
        return bundle;
    }

    protected void sendScreenAnalytics() {
        // Skipped when a subclass returns false from delegateScreenViewEventToSuper, the usual
        // case when the subclass reports the view itself.
        if (shouldTrackScreen()) {
            sendScreenViewEvent();
        }
    }

    /**
     * The screen view itself; screens that report more (content groups, ecommerce) override it.
     */
    protected void sendScreenViewEvent() {
            // Reports the screen name together with the name of the screen that led here; the
            // three ecommerce arguments stay null in the base.
            AnalyticsHelper.trackScreenLoadWithEcommerce(screen.screenName,
                    screen.screenReferrer.screenName, null, null , null,screen);
    }

    /**
     * Builds the screen again after the data getScreen reads changed, keeping its referrer; the
     * screens call it from sendScreenViewEvent before they report the screen.
     */
    public void revalidateScreen() {
        // Keeps the old referrer, hash included, because an overridden createScreen may return a
        // new Screen without one.
        Referrer referrer = screen.screenReferrer;
        screen = createScreen();
        screen.screenReferrer = referrer;
    }

    /**
     * Closes the right navigation drawer; screens with one (L0AbstractActivity) override these.
     */
    public void closeRightNav() {
    }

    public void smoothCloseRightNav() {
        // Delegates to closeRightNav, so overriding closeRightNav covers both calls.
        closeRightNav();
    }

    /**
     * Tints the toolbar's icons (navigation, overflow, menu items) and its title with the given
     * colour, for screens whose toolbar sits over a light or a dark header.
     */
    protected void colorizeToolbar(int toolbarIconsColor) {
        // Screens without a toolbar are left unchanged.
        if (toolbar == null) {
            return;
        }
        // SRC_ATOP keeps each icon's shape and replaces its colours with the given one.
        android.graphics.PorterDuffColorFilter filter =
                new android.graphics.PorterDuffColorFilter(toolbarIconsColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        if (toolbar.getNavigationIcon() != null) {
            // mutate() gives this toolbar its own drawable state, so the filter does not tint
            // other places that share the same drawable.
            toolbar.getNavigationIcon().mutate().setColorFilter(filter);
        }
        if (toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon().mutate().setColorFilter(filter);
        }
        // Menu items without an icon are skipped.
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            if (toolbar.getMenu().getItem(i).getIcon() != null) {
                toolbar.getMenu().getItem(i).getIcon().mutate().setColorFilter(filter);
            }
        }
        toolbar.setTitleTextColor(toolbarIconsColor);
    }

    /**
     * Reaches the toolbar's private title TextView through reflection to set the bold asset font,
     * sp size, single line, end ellipsis and caps. getDeclaredField only looks at the runtime
     * class, so a Toolbar subclass or a renamed field throws. That exception, like any other
     * failure here, is logged and the title stays unstyled.
     */
    public void setCustomFontForTitle(Toolbar toolbar) {
        try {
            Class<?> toolbarClass = toolbar.getClass();
            Field titleTextViewField = toolbarClass.getDeclaredField("mTitleTextView");
            //get access
            titleTextViewField.setAccessible(true);
            // The title view is absent until a title has been set, so styling is skipped then.
            if (titleTextViewField.get(toolbar) != null) {
                //get toolbar title view object
                TextView titleTextView = (TextView) titleTextViewField.get(toolbar);
                //use for all title font
                Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string
                        .typeface_bold));
                titleTextView.setTypeface(typeface);
                // The size comes from an integer resource and is read as sp.
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R
                        .integer.toolbar_title_text_size));
                titleTextView.setSingleLine();
                titleTextView.setEllipsize(TextUtils.TruncateAt.END);
                titleTextView.setAllCaps(true);
            }
        } catch (Exception e) {
            L.logException(e);
        }
    }

    /**
     * Only the int overload is overridden; the View-based setContentView overloads still reach the
     * superclass.
     */
    @Override
    public void setContentView(int layoutResID) {

        /* Intentionally empty: the layout from getLayoutResId() is set in onCreate(). */
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marks that fragment commits are no longer allowed once the state is being saved.
        allowCommit = false;
        // From Nougat on, only CartActivity saves its state normally. Every other screen clears
        // the bundle and skips super, so neither its fields nor its views or fragments are
        // restored.
        if (U.isNougatOrAbove()) {
            if (this instanceof CartActivity) {
                super.onSaveInstanceState(outState);
            } else {
                outState.clear();
            }
        } else {
            try {
                // Before Nougat, the queued events, the screen and this hook's data (under the
                // hook value as a string key) are saved and then restored by
                // onRestoreInstanceState.
                outState.putSerializable("eventsMap", eventsMap);
                outState.putSerializable("screen", screen);
                if (MYNViewControllersDataProvider.getHookData(getHookValue()) != null) {
                    outState.putSerializable(String.valueOf(getHookValue()),
                            MYNViewControllersDataProvider.getHookData(getHookValue()));
                }
                super.onSaveInstanceState(outState);
            } catch (IllegalStateException e) {
                L.logException(e);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Puts the saved hook data back into the shared provider under the same hook value.
        if (savedInstanceState.containsKey(String.valueOf(getHookValue()))) {
            MYNViewControllersDataProvider.putHookData(getHookValue(),
                    (HooksData) savedInstanceState
                            .get(String.valueOf(getHookValue())));
        }
        if (savedInstanceState.containsKey("eventsMap")) {
            try {
                // Unchecked cast of the saved map.
                eventsMap = (HashMap<String, MynacoEvent>) savedInstanceState
                        .getSerializable("eventsMap");
            } catch (Exception e) {
                L.logErrorWithContext(e, "related to fabrid id: 5a59cdf98cb3c2fa63bef86c");
                // If the cast fails, the assignment never happens, so the existing map is kept, or
                // replaced with an empty one if it is null.
                if (eventsMap == null) {

                    eventsMap = new HashMap<>();
                }
            }
        }
        if (savedInstanceState.containsKey("screen")) {
            // The restored screen brings its saved referrer and hash back with it.
            screen = (Screen) savedInstanceState.getSerializable("screen");
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The screen this activity reports; screens that build their own override it.
     */
    public Screen createScreen() {
        return getScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The activity start is reported to analytics; onStop reports the stop.
            GoogleAnalytics analytics = GoogleAnalytics.getInstance((Context) this);
            analytics.reportActivityStart(this);
            // React screens handle going offline themselves; other screens show an error snackbar
            // when no network is available.
            if (!(this instanceof ReactActivity) && !Reachability.isNetworkAvailable(getApplicationContext()))
            {
                U.showErrorSnackbar(this, "No Internet Connection. Please check your " +
                        "internet connection.");
            }
            // The two string literals differ, so the second test is always true and only
            // updateChecked and the config decide.
            if (!updateChecked && !"ENV_RELEASE".equalsIgnoreCase("ENV_QA")) {
                LegacyAppUpdateInfo legacyAppInfo = Configurator.getInstance().legacyAppUpdateInfo;
                // The update service is started only when the legacy update config exists and
                // in-app updates are off. The start time is then stored under CURRENT_TIME.
                if (legacyAppInfo != null && !legacyAppInfo.useInAppUpdates) {
                    SharedPreferences sharedPref = getSharedPreferences("com.jalrafen.android",
                            MODE_PRIVATE);
                    Intent msgIntent = new Intent(this, MyntraAppUpdateService.class);
                    startService(msgIntent);
                    updateChecked = true;
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putLong("CURRENT_TIME", System.currentTimeMillis());
                    editor.apply();
                }
            }
        } catch (Exception e) {
            L.logException(e);
        }
        // Registered outside the try block and paired with the unregisters in onStop.
        registerReceiver(throttleDialogReceiver,new IntentFilter(
                "com.jalrafen.android.SHOW_THROTTLE_DIALOG_ACTION"));
        registerReceiver(cartBlockDialogReceiver,new IntentFilter(
                "com.jalrafen.android.SHOW_CART_BLOCK_DIALOG_ACTION"));
    }

    @Override
    protected void onResumeFragments() {
        // Fragment commits are allowed again once the fragments resume.
        allowCommit = true;
        super.onResumeFragments();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance((Context) this);
            analytics.reportActivityStop(this);
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the try block keeps onStop from failing.
            unregisterReceiver(throttleDialogReceiver);
            unregisterReceiver(cartBlockDialogReceiver);
        } catch (Exception e) {
            L.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Dialogs are dismissed before super.onDestroy so that no dialog window outlives the
            // activity.
            dismissLoading();
            dismissMiniLoading();
            unregisterReceiver(appClosingReceiver);
            // Releases every image reference this screen collected in imageRefMap.
            MYNImageUtils.closeReferences(imageRefMap);
            // An open share sheet is closed and dropped; getShareView creates a new one if it is
            // needed again.
            if (shareView != null && shareView.isBottomSheetShowing()) {
                shareView.dismissBottomSheet();
                shareView = null;
            }
        } catch (Exception e) {
            L.logException(e);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Paired with the unregister in onPause, so this receiver is active only while the
            // screen is in the foreground.
            registerReceiver(updateReceiver,
            new IntentFilter("com.jalrafen.android.activities"));
            AppEventsLogger.activateApp(getApplication());
        } catch (Exception e) {
            L.logException(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flush holds the map's lock; each queued event is tracked once and the map is then
        // emptied.
        synchronized (eventsMap) {
            if (!eventsMap.isEmpty()) {
                for (Map.Entry<String, MynacoEvent> event : eventsMap.entrySet()) {
                    AnalyticsHelper.trackEvent(event.getValue());
                }
                eventsMap.clear();
            }
        }
        try {
            // Failure to unregister is logged so that onPause still completes.
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            L.logException(e);
        }
    }

    protected int getLayoutResId() {
        // Layout chain: getLayoutResId, then getLayoutId, then getActivityLayout, which returns 0.
        // A subclass can override any one of these.
        return getLayoutId();
    }

    /**
     * Older names, overridden by the screens of that generation: the layout, whether a toolbar
     * shows, and the hook value.
     */
    protected int getLayoutId() {
        return getActivityLayout();
    }

    public boolean isToolbarEnabled() {
        // Base answer; screens without a toolbar override it.
        return true;
    }

    public int getPageId() {
        // Page id 0 also becomes the hook id and the hook value unless a subclass overrides one of
        // them.
        return 0;
    }

    /**
     * The navigation screens' names (activities/navigation/L*AbstractActivity and their
     * subclasses): the layout, the hook, whether this base reports the screen load, the referrer
     * helpers, the status bar and the add-name dialog.
     */
    protected int getActivityLayout() {
        return 0;
    }

    public int getHookId() {
        // Hook chain: getHookValue returns getHookId, which returns getPageId.
        return getPageId();
    }

    public boolean delegateScreenViewEventToSuper() {
        // True lets this base send the screen view, because shouldTrackScreen returns this value.
        return true;
    }

    public String getDefaultReferer() {
        // Default referer derived from the concrete subclass.
        return MYNRefererHelper.refererFromClass(getClass(), null);
    }

    public Referrer getScreenPopulatedReferrer() {
        // Referrer built from the current screen alone, without widget fields.
        return buildReferrer(null);
    }

    public Referrer getScreenPopulatedReferrer(MynacoEvent event) {
        // Adds the clicked widget's details from the event, when present, to the screen's
        // referrer.
        return buildReferrer(event);
    }

    public Bundle getReferrerInjectedBundle(MynacoEvent event) {
        // Same key as createReferrerBundle, but the referrer also carries the event's widget
        // fields.
        Bundle bundle = new Bundle();
        bundle.putSerializable("_referrer_", buildReferrer(event));
        return bundle;
    }

    public final ActivityComponent activityComponent() {
        return getActivityComponent();
    }

    /**
     * Called after a login from this screen's half card succeeded.
     */
    public void postLoginSuccess() {
    }

    public void setStatusBarColor(int colorResId) {
        // Takes a colour resource id, not a colour value; the id is resolved here.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResId));
    }

    public int getStatusBarHeight() {
        return DeviceUtils.getStatusBarHeight(this);
    }

    protected void showMiniProgressBar() {
        showMiniLoading();
    }

    protected void dismissMiniProgressBar() {
        dismissMiniLoading();
    }

    /**
     * Opens the page a navigation category links to, through the URL routes.
     */
    public void onClickNavDrawerItem(Category category) {
        // The category's link is slashed and resolved by the URL matcher, with this screen's
        // referrer attached. A link with no matching route gives a null intent, and nothing opens.
        Intent intent = MyntraResourceMatcher.intentForURL(
                U.slashedUrl(category.getLinkUrl().getResourceValue()), this, createReferrerBundle());
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Asks a signed-in user without a name for one; onInputSubmitted saves it.
     */
    public void showAddNameDialog() {
        SingleInputDialogFragment dialog = new SingleInputDialogFragment();
        Bundle args = new Bundle();
        // Title and hint both use the full-name string. The dialog reports back through
        // onInputSubmitted, which this class implements.
        args.putString(SingleInputDialogFragment.TITLE, getString(R.string.full_name));
        args.putString(SingleInputDialogFragment.INPUTHINT, getString(R.string.full_name));
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "add-name-dialog");
    }

    /**
     * Tells a user whose profile is private that the action needs a public profile.
     */
    public void showPrivacyChangeDialogToPublic(String message) {
        // Nothing is shown while the activity is finishing.
        if (isFinishing()) return;
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public final void finishAllActivities() {
        // Reaches every activity whose appClosingReceiver is still registered, that is each one
        // created through this base and not yet destroyed. What happens on receipt is decided by
        // the broadcast receiver class.
        sendBroadcast(new Intent("com.jalrafen.android.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION"));
    }

    public void onBackPressedIfNotFinishing() {
        // A back press during finishing is ignored.
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }

    public final ShareView getShareView() {
        // Created on demand. onBackPressed and onDestroy set the field to null after dismissing
        // the sheet, so a later call starts a new one.
        if (shareView == null) {
            shareView = new ShareView();
        }
        return shareView;
    }

    public final void shareContent(String shareTitle, String shareBody,
                                   String shareSubject, boolean isNative) {
        // With no sharePackage or preview keys, this payload always opens the plain share sheet.
        Map<String, String> payload = new HashMap<>();
        payload.put("shareTitle", shareTitle);
        payload.put("shareBody", shareBody);
        payload.put("shareSubject", shareSubject);
        showShareSheet(payload, null, isNative);
    }

    public final void share(Map<String, String> payload, Uri attachImgUri) {
        // A payload that names a target package shares straight to that app; otherwise the sheet
        // opens with isNative set to true.
        if (payload.containsKey("sharePackage")) {
            getShareView().shareToPackage(this, payload, attachImgUri);
        } else {
            showShareSheet(payload, attachImgUri, true);
        }
    }

    private void showShareSheet(final Map<String, String> payload,
                                final Uri attachImgUri, final boolean isNative) {
        // The sheet opens only when the layout has R.id.bottomsheet and it is not already visible,
        // so a second request while a sheet is open is ignored.
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        if (bottomSheetLayout != null && bottomSheetLayout.getVisibility() != View.VISIBLE) {
            bottomSheetLayout.setVisibility(View.VISIBLE);
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // Screen name for the share events; an empty string when the payload does not give
            // one.
            final String screenName = payload.containsKey("eventScreenName") ? payload.get(
                    "eventScreenName") : "";

            // On a pick, the listener closes the sheet and logs the click with the chosen app's
            // package. It adds the subject except for packages whose name contains the checked
            // substring. Only when isNative is true does it fill in the body and start the app.
            IntentPickerSheetView.OnIntentPickedListener listener = intent -> {
                bottomSheetLayout.dismissSheet();
                String packageName = "";
                if (intent.getComponent() != null) {
                    packageName = intent.getComponent().getPackageName();
                }
                sendShareIntentEvent(screenName, "Share Intent Clicked", "widgetClick", "Share Intent Clicked", packageName);


                if (!packageName.contains("whatsapp")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, payload.get("shareSubject"));
                }
                if (isNative) {

                    // Replaces the placeholder in the body with the chosen package. Example:
                    // "ref=placeholder_package_name" with package "com.example.app" becomes
                    // "ref=com.example.app".
                    intent.putExtra(Intent.EXTRA_TEXT,
                            payload.get("shareBody")
                                    .replaceAll("placeholder_package_name", packageName));
                    // Started in a new task so the target app does not join this app's back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            };
            IntentPickerSheetView intentPickerSheet;
            // A payload with previewTitle gets the preview sheet; its other preview fields are
            // optional and passed as null when missing.
            if (payload.containsKey("previewTitle")) {
                String previewTitle = payload.get("previewTitle");
                String previewDescription = payload.containsKey("previewDescription") ? payload.get("previewDescription") : null;
                String previewImageUrl = payload.containsKey("previewImageUrl") ? payload.get("previewImageUrl") : null;
                String learnMoreUrl = payload.containsKey("learnMoreUrl") ? payload.get("learnMoreUrl") : null;
                intentPickerSheet = new IntentPickerSheetView(previewTitle, previewDescription, previewImageUrl, learnMoreUrl,
                        this, shareIntent, payload.get("shareTitle"), attachImgUri,
                        payload.get("shareType"),
                        listener, bottomSheetLayout);
                int height = intentPickerSheet.getPreferredHeight();
                // The sheet's peek height is set only when it reports a positive preferred height.
                if (height > 0) {
                    bottomSheetLayout.setPeekSheetTranslation((float) (height));
                }

            } else {
                intentPickerSheet = new IntentPickerSheetView(
                        this, shareIntent, payload.get("shareTitle"),
                        attachImgUri,
                        payload.get("shareType"), listener);
            }


            // The "invoked" event is sent only when the sheet actually opens.
            if (!bottomSheetLayout.isSheetShowing()) {
                sendShareIntentEvent(screenName, "Share Intent Invoked", "widgetLoad", "Share Intent Invoked", null);


                bottomSheetLayout.showWithSheetView(intentPickerSheet);
            }

            // On HIDDEN the listener removes itself and hides the layout again, so the visibility
            // check at the start of this method lets the next share through.
            bottomSheetLayout.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
                @Override
                public void onSheetStateChanged(BottomSheetLayout.State state) {
                    if (state == BottomSheetLayout.State.HIDDEN) {
                        bottomSheetLayout.removeOnSheetStateChangeListener(this);
                        View bottomSheet = findViewById(R.id.bottomsheet);
                        if (bottomSheet != null) {
                            bottomSheet.setVisibility(View.GONE);
                        }
                    }
                }
            });

        }
    }


    private static void sendShareIntentEvent(final String screenName, final String eventAction, final String type, final String category, final String payload) {
        HashMap<String, Object> eventAttributes = new HashMap<>();
        // channelName is set only for the click event, which passes the package name; the
        // "invoked" event passes null.
        if (payload != null) eventAttributes.put("channelName", payload);

        // The category argument becomes the event action, while the event category itself is fixed
        // to "Share Intent".
        AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                .putPayload("eventName", eventAction)
                .putPayload("eventCategory", "Share Intent")
                .putPayload("eventType", type)
                .setScreen(new Screen(null,screenName))
                .setScreenName(screenName)
                .setPayload(eventAttributes)
                .setType(type)
                .setCategory("Share Intent")
                .setAction(category)
                .build());
    }

    /**
     * The base ignores picks reported through this callback.
     */
    @Override
    public void onShareSelected(Intent baseIntent, String packageName) {

    }

    /**
     * Hook for screens that react to custom events; the base does nothing.
     */
    public void onCustomEvent(int eventType, boolean status) {
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that later getIntent calls, for example in finish, read the new
        // intent's extras.
        setIntent(intent);
        // The new intent replaces the referrer and hash, but no new screen view is sent from here.
        handleReferrerIntent(intent);
        super.onNewIntent(intent);
    }

    public final void showLoading(int resId) {
        // The drawable is built on every call but used only when a new dialog is created.
        CircularProgressDrawable drawable = new CircularProgressDrawable.Builder(this)
                .colors(getResources().getIntArray(R.array.myntra_colors))
                .sweepSpeed(1.0f)
                .strokeWidth(5.0f)
                .style(CircularProgressDrawable.STYLE_ROUNDED).build();
        // An existing dialog that is showing only gets the new message, so repeated calls never
        // stack dialogs.
        if (mLoading == null || !mLoading.isShowing()) {
            mLoading = ProgressDialog.show(this, null, getString(resId));
            mLoading.setIndeterminateDrawable(drawable);
        } else {
            mLoading.setMessage(getString(resId));
        }
    }

    public final void dismissLoading() {
        // The dialog instance is kept after dismissal.
        if (mLoading != null) {
            if (mLoading.isShowing()) {
                mLoading.dismiss();
            }
        }
    }

    protected final void showMiniLoading() {
        // At most one mini dialog shows at a time; a call while one is showing does nothing.
        if (mMiniLoading == null || !mMiniLoading.isShowing()) {
            mMiniLoading = MiniProgressDialog.show(this);
        }
    }

    protected final void dismissMiniLoading() {
        if (mMiniLoading != null) {
            if (mMiniLoading.isShowing()) {
                mMiniLoading.dismiss();
            }
        }
    }

    public String getScreenName() {
        // Reads the current screen, so the value changes after onNewIntent, revalidateScreen or a
        // restore.
        return screen.screenName;
    }

    @Override
    public void onBackPressed() {
        // Back closes the share sheet first. Otherwise inline search swallows it, and only after
        // that does the default back handling run.
        if (shareView != null && shareView.isBottomSheetShowing()) {
            shareView.dismissBottomSheet();
            shareView = null;
        } else if (inlineSearch) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    protected final void showAlertDialog(String title, String message,
                                         DialogInterface .OnClickListener onClickListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // The title is set only when non-empty. The dialog cannot be cancelled, so the user has to
        // press OK, which calls the listener.
        if (StringUtils.isNotEmpty(title)) {
            alert.setTitle(title);
        }
        alert.setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setCancelable(false).show();
    }

    @Override
    public final void onInputSubmitted(final String text) {
        // Read before the request so that the success callback can update this same cached user.
        final User loginUser = UserProfileManager.getInstance().getUser();
        UserDTO user = new UserDTO();
        // An empty name sends no request.
        if (StringUtils.isNotEmpty(text)) {
            user.name = text;
            ServiceCallback profileCallback = new ServiceCallback() {
                @Override
                public void onSuccess(Object t) {
                    // On success the cached user takes the new name, is merged back, and a
                    // "userProfileUpdate" event is posted on the bus for listeners.
                    loginUser.name = text;
                    UserProfileManager.getInstance().mergeUser(loginUser);
                    RxBus.getInstance().post(GenericEvent.create("userProfileUpdate"));
                    AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                            .setType("profile-edit")
                            .setCategory("Profile")
                            .setAction("Profile-Edit")
                            .setScreenName(screen.screenName)
                            .setLabel("N=1")
                            .build());
                }

                @Override
                public void onError(MyntraException exception) {
                    U.showErrorSnackbar(AbstractBaseActivity.this, "We're sorry! Unable to save your name. Please try again.");
                    L.logException(exception);
                    AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                            .setType("profile-edit")
                            .setCategory("Profile")
                            .setAction("Profile-Edit")
                            .setScreenName(screen.screenName)
                            .setLabel("N=1" + exception.toString())
                            .build());
                }
            };

            new UserProfileService().updateUserProfile(user, profileCallback);
        }
        // Runs right away for any text, the empty string included, before the profile request
        // finishes.
        onInputEntered(text);
    }

    /**
     * Called after the add-name dialog's input was submitted; screens waiting on a name go on here.
     */
    public void onInputEntered(String text) {
    }

    @Override
    public void finish() {
        super.finish();
        // Decides the exit animation after super.finish. The right-nav flag is checked first, so
        // it wins when both flags are set; 0 means no enter animation.
        if (getIntent().getBooleanExtra("isOpenedFromRightNav", false)) {
            overridePendingTransition(0, R.anim.slide_out_right);
        } else if (getIntent().getBooleanExtra("slideDownOnClose", false)) {
            overridePendingTransition(0, R.anim.slide_down);
        }
    }

    public final Referrer createReferrer() {
        Referrer referrer = new Referrer();
        // Describes this screen as the referrer of the next one.
        referrer.screenName = screen.screenName;
        referrer.screenType = screen.screenType;
        referrer.screenUrl = screen.url;
        // This screen's hash becomes the next screen's previous hash. screen.screenReferrer must
        // be set, which onCreate does through handleReferrerIntent.
        referrer.previousScreenHash = screen.screenReferrer.currentScreenHash;
        return referrer;
    }

    public final Referrer buildReferrer(MynacoEvent event) {
        Referrer referrer = createReferrer();
        // A null event leaves only the screen fields from createReferrer.
        if (eventsMap != null && event != null) {

            if (event.widget != null) {
                referrer.widgetType = event.widget.type;
                referrer.widgetName = event.widget.name;
                referrer.widgetHorizontalPosition = String.valueOf(event.widget.h_position);
                referrer.widgetVerticalPosition = String.valueOf(event.widget.v_position);

                // Only the first entity of the widget's data set is used.
                if (event.widget.dataSet != null && event.widget.dataSet.entities != null &&
                        event.widget.dataSet.entities.size() > 0) {
                    referrer.widgetEntityId = event.widget.dataSet.entities.get(0).entityId;
                    referrer.widgetEntityName = event.widget.dataSet.entities.get(0).entityName;
                    referrer.widgetEntityType = event.widget.dataSet.entities.get(0).entityType;
                }
            }
            if (event.widgetItems != null) {
                referrer.subWidgetType = event.widgetItems.type;
                referrer.subWidgetName = event.widgetItems.name;
                // Sub-widget positions come from the item itself when present, otherwise stay null
                // until the entity attributes below are checked.
                referrer.subWidgetHorizontalPosition = event.widgetItems.h_position != null ? String.valueOf(event.widgetItems.h_position) : null;
                referrer.subWidgetVerticalPosition = event.widgetItems.v_position != null ? String.valueOf(event.widgetItems.v_position) : null;
                if (event.widgetItems.dataSet != null && event.widgetItems.dataSet.entities != null &&
                        event.widgetItems.dataSet.entities.size() > 0) {
                    referrer.subWidgetEntityId = event.widgetItems.dataSet.entities.get(0).entityId;
                    referrer.subWidgetEntityName = event.widgetItems.dataSet.entities.get(0).entityName;
                    referrer.subWidgetEntityType = event.widgetItems.dataSet.entities.get(0).entityType;
                    // Entity attributes fill the positions only when both are still empty.
                    // Example: item positions null and first entity attributes {h_position: 2}
                    // give horizontal "2" and vertical null.
                    if (event.widgetItems.dataSet.entities.get(0).entityAttributes != null &&
                            StringUtils.isEmpty(referrer.subWidgetHorizontalPosition) &&
                            StringUtils.isEmpty(referrer.subWidgetVerticalPosition)) {
                        if (event.widgetItems.dataSet.entities.get(0).entityAttributes.containsKey("h_position")) {
                            referrer.subWidgetHorizontalPosition = String.valueOf(event.widgetItems.dataSet.entities.get(0).entityAttributes.get("h_position"));
                        } else {
                            referrer.subWidgetHorizontalPosition = null;
                        }

                        if (event.widgetItems.dataSet.entities.get(0).entityAttributes.containsKey("v_position")) {
                            referrer.subWidgetVerticalPosition = String.valueOf(event.widgetItems.dataSet.entities.get(0).entityAttributes.get("v_position"));
                        } else {
                            referrer.subWidgetVerticalPosition = null;
                        }
                    }
                }
            }
            // The event label is copied only when it is non-empty.
            if (StringUtils.isNotEmpty(event.label)) {
                referrer.label = event.label;
            }
        }
        return referrer;
    }

    protected final void checkWebViewVersion() {
        try {
            // commons-lang split treats its second argument as a set of single characters, so this
            // splits on backslash or dot. "75.0.3770" gives major "75".
            String[] webViewVersionArr =
                    StringUtils.split(U.getWebViewVersion(), "\\.");
            String[] chromeVersionArr =
                    StringUtils.split(U.getChromeVersion(), "\\.");
            String webViewMajorVersion = "";
            String chromeMajorVersion = "";
            // A WebView version equal to the default system string leaves the WebView major empty,
            // so only Chrome is checked.
            if (webViewVersionArr.length > 0 && !StringUtils.equals(U.getWebViewVersion(), getResources().getString(R.string.default_system_web_version)))
                webViewMajorVersion = webViewVersionArr[0];
            if (chromeVersionArr.length > 0) chromeMajorVersion = chromeVersionArr[0];
            int stableVersion = Configurator.getInstance().stableWebViewVersion;
            if (StringUtils.isNotEmpty(webViewMajorVersion)) {
                // Example with a stable version of 80: WebView major 75 is below it, so the
                // snackbar points to the WebView store and the Chrome check is skipped.
                if (Integer.parseInt(webViewMajorVersion) < stableVersion) {
                    onHomeIconToggled(true);
                    return;
                }
            }
            if (StringUtils.isNotEmpty(chromeMajorVersion)) {
                // Reached only when the WebView is absent, default or current; an old Chrome then
                // gets the Chrome store prompt.
                if (Integer.parseInt(chromeMajorVersion) < stableVersion) {
                    onHomeIconToggled(false);
                }
            }
        } catch (NumberFormatException e) {
            L.logException(e);
        }
    }

    private void onHomeIconToggled(final boolean isToUseWebViewStore) {
        // An indefinite green snackbar whose update action opens the WebView store page or the
        // Chrome one, depending on the flag.
        U.showActionSnackbar(this, getResources().getString(R.string.web_view_update_msg),
                getResources().getString(R.string.update_tag), R.color.crouton_success_green, new ActionClickListener() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {
                        if (isToUseWebViewStore) {
                            U.openWebViewPlayStore(AbstractBaseActivity.this);
                        } else {
                            U.openChromePlayStore(AbstractBaseActivity.this);
                        }
                    }
                }, Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
    }

    /**
     * Whether the screen load is reported; screens that report it themselves return false.
     */
    public boolean shouldTrackScreen() {
        // Follows delegateScreenViewEventToSuper, so a subclass can override either method.
        return delegateScreenViewEventToSuper();
    }

    /**
     * The hook (screen id) this activity's data is kept under; 0 for screens without one.
     */
    @Override
    public int getHookValue() {
        // Follows the hook chain, so by default it equals getPageId, which is 0.
        return getHookId();
    }

    @Override
    public Screen getScreen() {
        // Returns the field itself; with the default createScreen, rebuilding the screen keeps
        // this same object.
        return screen;
    }

    @Override
    public final Referrer getScreenReferrer(MynacoEvent event) {
        // Same referrer as getScreenPopulatedReferrer(event), offered through the hooks interface.
        return buildReferrer(event);
    }
}
