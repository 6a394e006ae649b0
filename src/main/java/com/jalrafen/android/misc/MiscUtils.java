/*
 * Static helpers for an Android shopping app. They build and cache the identity, user-agent and
 * location headers sent with API and WebView requests, and show styled snackbars and the
 * force-upgrade and rating dialogs. They also send analytics when the app is opened from a push
 * notification, and cover smaller jobs such as downloads, launcher shortcuts, input checks and
 * price text. Header strings are computed lazily into static fields and reused until a clear or
 * refresh method resets them; the location getters call their refresh method only while the cached
 * field is empty. Many methods read shared preferences and the Configurator singleton directly, so
 * their output depends on that global state, and many failures are caught and turned into an empty
 * string, null or zero instead of being thrown.
 */
package com.jalrafen.android.misc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.InputFilter;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;
import com.jalrafen.retail.sdk.model.search.InventoryInfo;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.appsflyer.AppsFlyerLib;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.external.EventData;
import com.jalrafen.android.analytics.external.ExternalEventQueue;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.NotificationCappingConfig;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.fragments.AppRatingDialogFragment;
import com.jalrafen.android.metrics.Connectivity;
import com.jalrafen.android.notifications.NotificationAnalyticsHandler;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.notificationCapping.NotificationCappingStatus;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.react.updater.MYNReactUpdater;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.data.MynacoGeoLocation;
import com.jalrafen.mynaco.utils.MetaDataHelper;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.model.landingpage.Layout;
import com.jalrafen.retail.sdk.service.user.SPHandler;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import unnamed.CallbackAdapter;
import unnamed.ConcatHelper;
import unnamed.ContextFlagConsumer;
import unnamed.SnackbarActionListener;
import unnamed.PrefCheckCallable;

import utils.AppUtils;

public class MiscUtils {

    public static final String P13N_CONTEXT_HEADER = "x-personalized-context";
    private static final String MYNTRA_DOMAIN_REGEX = "^(([a-z0-9]*\\.)?shop\\.example)$";
    /**
     * Both WebView location headers start with this prefix; when no pincode is stored, the header
     * is this prefix alone.
     */
    private static final String DEFAULT_LOCATION_CONTEXT_HEADER_WEBVIEW = "pincode:";
    public static final String DEVICE_STATE = "x-device-state";
    public static final String PERSONALISATION_ATTR_HEADER = "personalisation-attr-header";
    public static final String DEFAULT_PREF_NAME = "com.jalrafen.android";
    public static final String WEBVIEW_ERROR_MESSAGE = "We're sorry! Unable to load this page. Please try again.";
    public static final String CART_ERROR_MESSAGE = "We're sorry! Unable to View your Bag. Please try again.";
    public static final String RETRY_MSG_NETWORK_ERROR = "We're sorry! Network is unreachable. Please try again.";
    public static final String RETRY_MSG_INTERNAL_ERROR = "We're sorry! An internal error occurred. Please try again.";
    public static final String REQUEST_CANCELED = "Request Canceled.";
    public static final String IMAGE_NOT_READABLE = "Not able to read the image. Choose a different one.";
    public static final String INCORRECT_IMAGE = "Shot must at least be 300x300 px.";
    public static String internalAppName = "ShopRetailAndroid";
    public static final String BLANK_HTML = "<html></html>";

    public static final String VS_IMAGE_SIZE_ERROR = "Image must at least be 100x100 px!";
    public static final int NO_CCT_REQUEST_CODE = -1;
    private static final String CHROME_PACKAGE = "com.android.chrome";
    public static final String CHROME_WEB_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.android.chrome";
    public static final String SYSTEM_WEB_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.google.android.webview";
    public static final String PREF_RECENTLY_VIEWED = "PDP_RECENTLY_VIEWED";
    public static final String PDP_RECENTLY_VIEWED_NUDGE_COUNT = "PDP_RECENTLY_VIEWED_NUDGE_COUNT";
    public static final String PDP_STYLE_ID = "PDP_STYLE_ID";
    public static final String PDP_GIST = "PDP_GIST";

    public final static int REACT_FALLBACK_REQUEST_CODE = 556;
    public final static int VIRTUAL_TRY_ON_CCT_REQUEST_CODE = 555;

    public static final String PREFS_PERM_DENIED_PERMISSIONS = "permanent_denied_permissions";
    public static final String PREFS_PERMISSION_DIALOG_ASKED = "permission_dialog_asked";
    public static final String PREFS_RECENT_SEARCHES = "new_recent_search_data";
    public static final int RECENT_SEARCH_LIMIT = 10;

    public static final String PRODUCT_NAME = "PRODUCT_NAME";
    public static final String LIST_ID = "LIST_ID";
    public static final String LIST_OWNER_ID = "LIST_OWNER_ID";
    public static final String RATING_REQUEST = "RATING_REQUEST";
    public static final String RATING_NOTIFICATION_ID = "RATING_NOTIFICATION_ID";
    public static final String MAX_RATING_REQUEST_TRY = "MAX_RATING_REQUEST_TRY";
    public static final int REQUEST_CODE_UPDATE_PIC = 1;

    public static final String MYNTRA_BASE = "shop.example";
    public static final String MYNTRA_COM = "https://shop.example/";
    public static final String PREF_APP_COMPLETED_FIRST_RUN = "app_completed_first_run";
    /**
     * Separators for the ttl and source parts of the WebView location header, giving for example
     * pincode:560001|source:gps|ttl:3600.
     */
    private static final String LOCATION_CONTEXT_TTL_PREFIX = "|ttl:";
    private static final String LOCATION_CONTEXT_SOURCE_PREFIX = "|source:";
    public static final String DASH = "--";
    public static final String AKAMAI_HEADER = "X-acf-sensor-data";
    /**
     * Holds the last Android id fetched while building the custom header; a failed fetch leaves
     * the earlier value here, so a later rebuild still sends it.
     */
    private static String resolvedAndroidId = null;
    public static String EMPTY_STRING = "";
    /**
     * Compared with the String.indexOf result in substringAfter, which is -1 when the delimiter is
     * absent.
     */
    public static int INDEX_NOT_FOUND = -1;
    public static final int REQ_CODE_SPEECH_INPUT = 200;
    public static HashMap<String, String> eventsActualMap;
    public static final String CONTENT = "content";
    public static final String FILE = "file";
    /**
     * Cached results of getCustomHeaderMeta, one per key spelling (true fills the Meta field,
     * false the other). Null or empty means the next call rebuilds that variant, and
     * clearResolvedCustomHeaders resets both.
     */
    public static String resolvedCustomHeaderMeta;
    public static String resolvedCustomHeader;
    /**
     * Built once through buildUserAgent and reused; getCustomApiUserAgent caches its own value on
     * top of this one.
     */
    private static String resolvedCustomUserAgent;
    /**
     * Cached WebView header of pincode and address id, filled by refreshPincodeHeaderForWebViews
     * and emptied by clearLocationContextHeader.
     */
    private static String xLocationContextHeaderForWebViews;
    public static final String X_SLOT_MODE = "X-SLOT-MODE";
    public static final String CURRENT_BUNDLE_VERSION = "bundleVersion";
    private static String resolvedCustomAPIUserAgent;
    /**
     * Cached WebView header of pincode, source and ttl. refreshLocationContextHeaderForWebViews
     * always leaves at least the pincode: prefix here, so the getter refreshes it only on first
     * use, and clearLocationContextHeader does not touch it.
     */
    private static String xLocationContextApiHeaderForWebViews;
    /**
     * Cached API header of pincode and source pairs, filled by refreshLocationContextHeader and
     * emptied by clearLocationContextHeader.
     */
    private static String xLocationContextHeader;
    /**
     * Placed before the selected address id in the WebView pincode header.
     */
    private static final String ADDRESS_ID_PREFIX = "|addressId:";

    /**
     * When store context applies, the stored value is returned, with not-determined when nothing
     * is stored. A no-context value left from a time when it did not apply is reset to
     * not-determined, both in storage and in the result. When it does not apply, no-context is
     * written and returned, so the next enabled call resets it.
     */
    public static String getStoreContext() {
        if (isStoreContextEnabled()) {
            String storeContext = SharedPreferenceHelper.getString(DEFAULT_PREF_NAME, "storeContext", "not-determined");
            if (storeContext.equals("no-context")) {
                SharedPreferenceHelper.putString(DEFAULT_PREF_NAME, "storeContext", "not-determined", false);
                return "not-determined";
            }
            return storeContext;
        }
        SharedPreferenceHelper.putString(DEFAULT_PREF_NAME, "storeContext", "no-context", false);
        return "no-context";
    }

    /**
     * Returns the version name of the system WebView package, or an empty string when that package
     * is not installed.
     */
    public static String getWebViewVersion() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = MyntraApplication.getInstance3().getPackageManager();
        try {
            return packageManager.getPackageInfo("com.google.android.webview", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Does nothing unless the intent carries the push flag. The flag is removed right after it is
     * read, so the same intent is not counted a second time. An exception anywhere, including one
     * from a URL that is still null after the fallbacks, is caught at the end, so tracking does
     * not break the launch.
     */
    public static void trackPushNotificationOpen(Intent intent, String fallbackUrl, Context context) {
        try {
            boolean fromPush = intent.getBooleanExtra("push-notification", false);
            intent.removeExtra("push-notification");
            if (fromPush) {
                // The URL comes first from the intent action, then from the NOTIFICATION_QUERY
                // extra, then from fallbackUrl; a later source is used only when the earlier one
                // is null or empty.
                String url = intent.getAction();
                if (TextUtils.isEmpty(url)) {
                    if (!TextUtils.isEmpty(intent.getStringExtra("NOTIFICATION_QUERY"))) {
                        url = intent.getStringExtra("NOTIFICATION_QUERY");
                    } else {
                        url = fallbackUrl;
                    }
                }
                HashMap<String, Object> eventData = new HashMap<>();
                MyntraNotification notification = (MyntraNotification) intent.getSerializableExtra("notificationObject");
                // The payload fields are added only when the serialized notification object is
                // present. Without it, the map holds just the URL and perhaps the referrer, and no
                // event is sent at all.
                if (notification != null) {
                    eventData.put("notificationId", notification.notificationId);
                    eventData.put("masterNotificationId", notification.masterNotificationId);
                    eventData.put("isSilentPush", notification.isSilent);
                    eventData.put("notification_message", notification.message);
                    eventData.put("notification_title", notification.title);
                    eventData.put("notification_class", notification.notifClass);
                    eventData.put("notification_priority", notification.priority);
                    eventData.put("notification_type", notification.type);
                    eventData.put("notification_actions", notification.actions);
                    eventData.put("notification_badge_count", notification.badgeCount);
                    eventData.put("event_ts", System.currentTimeMillis());
                    eventData.put("notif_format", intent.getStringExtra("notif_format"));
                    eventData.put("clickedActionTitle", intent.getStringExtra("clickedActionTitle"));
                    // Gson serializes the capping config into one JSON string, so the whole object
                    // travels as a single event field.
                    NotificationCappingConfig cappingConfig = Configurator.getInstance().notificationCappingConfig;
                    if (cappingConfig != null) {
                        eventData.put("notificationConfig", new Gson().toJson(cappingConfig));
                    }
                }
                // These are plain substring checks, so a campaign parameter anywhere in the URL,
                // such as ?utm_source=push, also records the URL as the referrer.
                if (url.contains("utm_campaign") || url.contains("utm_source") || url.contains("utm_medium")
                        || url.contains("utm_term") || url.contains("utm_content") || url.contains("gclid")) {
                    eventData.put("referrer", url);
                }
                eventData.put("url", url);
                if (notification != null) {
                    MynacoEventBuilder builder = new MynacoEventBuilder();
                    builder.setUri(url);
                    builder.putData("push-notification", "eventName");
                    builder.putData("entity_event", "eventType");
                    builder.putData("Notification", "eventCategory");
                    builder.putData("payload", "actionOnEntity");
                    builder.putData(url, "referrer");
                    builder.putData(url, "url");
                    builder.setCustomData(new CustomData(notification.getMediaType(),
                            String.valueOf(notification.pullBased), null, null, null));
                    builder.setCustomDataLabels(new CustomData("notification media type", "pullBased", null, null, null));
                    builder.setEntity(notification.notificationId, notification.title, "notification", eventData);
                    builder.setEventType("push-notification");
                    builder.setCategory("Push Notification");
                    builder.setAction("Open");
                    builder.setEventData(eventData);
                    builder.setFromNotification(true);
                    MynacoEvent event = builder.build();
                    Configurator configurator = Configurator.getInstance();
                    // There are two delivery paths. With both the config flag and the A/B test on,
                    // NotificationAnalyticsHandler sends the event. Otherwise an external
                    // push-notification event is queued and the same event is routed through
                    // AnalyticsHelper.
                    if (configurator.eventPushHelperConfig.isFixEnabled && MYNABTest.isNotificationEventFixEnabled()) {
                        NotificationAnalyticsHandler.sendEventToGaAndMa(context, event);
                    } else {
                        EventData externalEvent = new EventData();
                        externalEvent.mType = "push-notification";
                        externalEvent.mQuery = url;
                        ExternalEventQueue.getInstance().enqueue(externalEvent);
                        AnalyticsHelper.routeEvent(event);
                    }
                    // Marking as read needs both ids and a signed-in user; an empty id on either
                    // side skips the scheduling.
                    if (!TextUtils.isEmpty(notification.notificationId)
                            && !TextUtils.isEmpty(notification.masterNotificationId)
                            && !UserProfileManager.getInstance().isLoggedOut()) {
                        PushMarkNotificationAsReadJob.scheduleMarkAsRead(notification.notificationId, notification.publishTime);
                    }
                    if (configurator.notificationCappingConfig.bidirectionalCappingEnabled) {
                        new NotificationCappingStatus().updateCappingMappingInSharedPreferences(notification);
                    }
                }
            }
        } catch (Exception e) {
            L.logThrowable(e);
        }
    }

    /**
     * Verification shows only when it is enabled in config, the phone is unverified, the user is
     * signed in and both stored impression counters are within their limits. Counters read as 0
     * when never stored. Because the comparison is <=, a session limit of 2 still passes with a
     * stored count of 2.
     */
    public static boolean shouldShowMobileVerification(Configurator configurator) {
        boolean should = false;

        if (configurator.enableMobileVerf) {
            int verfLifetimeLimit = configurator.phoneVerfLifetimeImpressionCount;
            int verfSessionLimit = configurator.phoneVerfSessionImpressionCount;
            if (!SPHandler.getInstance().isPhoneVerified()
                    && !UserProfileManager.getInstance().isLoggedOut()
                    && SharedPreferenceHelper.getInt(0, DEFAULT_PREF_NAME, "verf_lifetime_impression_count") <= verfLifetimeLimit
                    && SharedPreferenceHelper.getInt(0, DEFAULT_PREF_NAME, "verf_session_impression_count") <= verfSessionLimit) {
                should = true;
            }
        }

        return should;
    }

    /**
     * The context is cast to Activity, so any other context fails here. The result is the window's
     * content frame, which the snackbars below use as their anchor.
     */
    public static View getActivityRootView(@NonNull Context context) {
        return ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Changes the snackbar only when the message is the no-internet text. The message is
     * lower-cased and trimmed, then compared ignoring case, so surrounding spaces or other casing
     * still match. On a match it bolds the action text, adds an action labelled from
     * R.string.settings and swaps the background. The message must not be null.
     */
    public static void styleNoInternetSnackbar(Snackbar snackbar, String okMessage) {

        String noInternetConnectionLabel = "No Internet Connection. Please check your internet connection.";
        if (noInternetConnectionLabel.equalsIgnoreCase(okMessage.toLowerCase().trim())) {
            View modifiedSnackBar = snackbar.getView();
            TextView modifiedSnackActionView = (TextView) modifiedSnackBar.findViewById(R.id.snackbar_action);
            modifiedSnackActionView.setTypeface(Typeface.createFromAsset(snackbar.getContext()
                    .getAssets(), snackbar.getContext().getResources().getString(R.string.typeface_bold)));
            SnackbarActionListener onClickListener = new SnackbarActionListener(snackbar, 0);
            snackbar.setAction(snackbar.getContext().getText(R.string.settings), onClickListener);

            modifiedSnackBar.setBackground(ContextCompat.getDrawable(snackbar.getContext()
                    , R.color.ultra_dark_95));
        }
    }

    /**
     * Loads the cookies that the app's cookie jar holds for the configured base HTTPS URL and
     * reports whether one is named xtc, ignoring case.
     */
    public static boolean hasXtcCookie() {
        String baseHTTPSURL = Configurator.getInstance().baseHTTPSURL;
        for (Cookie cookie : (ArrayList<Cookie>) MyntraApplication.getInstance3().getCookieJar()
                .loadForRequest(HttpUrl.parse(baseHTTPSURL))) {
            if (cookie.name().equalsIgnoreCase("xtc")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two nulls are equal, and one null with one value is not; different lengths fail at once. A
     * String argument goes through regionMatches with case ignored. Any other CharSequence is
     * compared character by character, and a pair counts as equal when it matches as is,
     * upper-cased or lower-cased, so "abc" equals a StringBuilder holding "ABC".
     */
    public static boolean equalsIgnoreCase(@Nullable String str, @Nullable CharSequence other) {
        if (str == null || other == null) {
            return str == other;
        }
        if (str == other) {
            return true;
        }
        if (str.length() != other.length()) {
            return false;
        }
        int length = str.length();
        if (other instanceof String) {
            return str.regionMatches(true, 0, (String) other, 0, length);
        }
        for (int i = 0; i < length; i++) {
            char first = str.charAt(i);
            char second = other.charAt(i);
            if (first != second && Character.toUpperCase(first) != Character.toUpperCase(second)
                    && Character.toLowerCase(first) != Character.toLowerCase(second)) {
                return false;
            }
        }
        return true;
    }

    /**
     * This method displays a red snackbar notification inside the given container,
     * or over the whole activity when no container is given
     *
     * @param activity
     * @param message   - string message
     * @param container
     */
    public static void showErrorSnackbarInView(final Activity activity, String message, ViewGroup container) {
        if (activity == null) {
            return;
        }
        if (container == null) {
            showErrorSnackbar(activity, message);
        } else {
            // Made from the container itself, with a short duration; this branch skips the
            // no-internet styling that showErrorSnackbar applies.
            Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_SHORT);
            View modifiedSnackBar = snackbar.getView();
            TextView textView = modifiedSnackBar.findViewById(R.id.snackbar_text);
            textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), activity.getResources().getString(R.string.typeface_bold)));
            modifiedSnackBar.setBackground(ContextCompat.getDrawable(activity, R.color.crouton_alert));
            snackbar.show();
        }
    }

    /**
     * This method displays a red snackbar notification
     *
     * @param activity
     * @param messageId
     */
    public static void showErrorSnackbarById(final Activity activity, int messageId) {
        if (activity == null) {
            return;
        }
        View rootView = getActivityRootView(activity);
        Snackbar snackbar = Snackbar.make(rootView, rootView.getResources().getText(messageId), Snackbar.LENGTH_LONG);
        View modifiedSnackBar = snackbar.getView();
        TextView textView = modifiedSnackBar.findViewById(R.id.snackbar_text);
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), activity.getResources().getString(R.string.typeface_bold)));
        modifiedSnackBar.setBackground(ContextCompat.getDrawable(activity, R.color.crouton_alert));
        // The no-internet check compares the resolved string, so an id whose text is the
        // no-internet message gets the settings action. It runs after the red background is set,
        // so its own background replaces the red one.
        styleNoInternetSnackbar(snackbar, activity.getString(messageId));
        snackbar.show();
    }

    /**
     * This method displays a red snackbar notification
     *
     * @param activity
     * @param message  - string message
     */
    public static void showErrorSnackbar(final Activity activity, String message) {
        if (activity == null) {
            return;
        }
        View rootView = getActivityRootView(activity);
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
        View modifiedSnackBar = snackbar.getView();
        TextView textView = modifiedSnackBar.findViewById(R.id.snackbar_text);
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), activity.getResources().getString(R.string.typeface_bold)));
        modifiedSnackBar.setBackground(ContextCompat.getDrawable(activity, R.color.crouton_alert));
        // styleNoInternetSnackbar runs after the red background is applied, so for the no-internet
        // text its background wins.
        styleNoInternetSnackbar(snackbar, message);
        snackbar.show();
    }

    /**
     * This method shows a red snackbar with a "Close" button and which persists till the user dismisses it
     *
     * @param activity
     * @param message  - string message
     */
    public static void showDismissableSnackbar(final FragmentActivity activity, String message) {
        if (activity == null) {
            return;
        }
        View rootView = getActivityRootView(activity);
        // LENGTH_INDEFINITE keeps the bar on screen until it is dismissed or replaced, which is
        // why a close action is attached below.
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_INDEFINITE);
        View modifiedSnackBar = snackbar.getView();
        TextView textView = modifiedSnackBar.findViewById(R.id.snackbar_text);
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), activity.getResources().getString(R.string.typeface_bold)));
        modifiedSnackBar.setBackground(ContextCompat.getDrawable(activity, R.color.crouton_alert));
        SnackbarActionListener onClickListener = new SnackbarActionListener(snackbar, 1);
        snackbar.setAction(snackbar.getContext().getText(R.string.close), onClickListener);
        // A Snackbar holds a single action, so for the no-internet text the settings action set
        // here replaces the close action.
        styleNoInternetSnackbar(snackbar, message);
        snackbar.show();
    }

    /**
     * This method displays a black snackbar notification
     *
     * @param activity
     * @param messageId
     */
    public static void showInfoSnackbarById(final Activity activity, int messageId) {
        if (activity == null) {
            return;
        }

        View rootView = getActivityRootView(activity);
        Snackbar snackbar = Snackbar.make(rootView, rootView.getResources().getText(messageId), Snackbar.LENGTH_SHORT);
        View modifiedSnackBar = snackbar.getView();
        TextView textView = modifiedSnackBar.findViewById(R.id.snackbar_text);
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), activity.getResources().getString(R.string.typeface_bold)));
        // Info snackbars use the dark colour and skip the no-internet styling that the error
        // variants apply.
        modifiedSnackBar.setBackground(ContextCompat.getDrawable(activity, R.color.ultra_dark));
        snackbar.show();
    }

    /**
     * The context must be an Activity, since getActivityRootView casts it; the text comes from
     * R.string.telephony_not_supported.
     */
    public static void showTelephonyNotSupportedSnackbar(Context context) {
        if (context == null) {
            return;
        }

        View rootView = getActivityRootView(context);
        Snackbar snackbar = Snackbar.make(rootView, rootView.getResources().getText(R.string.telephony_not_supported), Snackbar.LENGTH_SHORT);
        View modifiedSnackBar = snackbar.getView();
        TextView textView = modifiedSnackBar.findViewById(R.id.snackbar_text);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.typeface_bold)));
        modifiedSnackBar.setBackground(ContextCompat.getDrawable(context, R.color.ultra_dark));
        snackbar.show();
    }

    /**
     * This method displays a black snackbar notification
     *
     * @param context
     * @param message - just the string message
     */
    public static void showInfoSnackbar(Context context, String message) {
        if (context == null) {
            return;
        }
        // This needs an Activity context for the same cast; a plain application context fails
        // here.
        View rootView = getActivityRootView(context);
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
        View modifiedSnackBar = snackbar.getView();
        TextView textView = modifiedSnackBar.findViewById(R.id.snackbar_text);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.typeface_bold)));
        modifiedSnackBar.setBackground(ContextCompat.getDrawable(context, R.color.ultra_dark));
        snackbar.show();
    }

    /**
     * A snackbar in the given background colour, with an action handled by the listener.
     */
    public static void showActionSnackbar(Activity activity, String message, String actionLabel, int colorId,
                                          ActionClickListener listener,
                                          com.nispok.snackbar.Snackbar.SnackbarDuration duration) {
        // This variant uses the com.nispok.snackbar library and takes the colour, action label,
        // listener and duration from the caller instead of the fixed styling above.
        if (activity == null) {
            return;
        }
        SnackbarManager.show(com.nispok.snackbar.Snackbar.with(activity)
                .text(message)
                .color(ContextCompat.getColor(activity, colorId))
                .textColor(Color.WHITE)
                .actionLabel(actionLabel)
                .actionColor(Color.WHITE)
                .actionListener(listener)
                .duration(duration), activity);
    }

    /**
     * When no market intent can be built, nothing happens. After the store page starts,
     * updateChecked is cleared and the finish-all broadcast is sent. If starting the market intent
     * throws, the store's web listing is opened instead.
     */
    public static void upgradeApp(AbstractBaseActivity activity) {
        Intent i = buildMarketIntent();
        if (i == null) return;
        try {
            activity.startActivity(i);
            activity.updateChecked = false;
            activity.sendBroadcast(new Intent("com.jalrafen.android.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION")); // Close all activities.
        } catch (Exception e) {
            L.logThrowable(e);
            if (activity != null && URLUtil.isValidUrl("https://play.google.com/store/apps/details?id=com.jalrafen.android")) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.jalrafen.android")));
            }
        }
    }

    public static Intent buildMarketIntent() {
        try {
            PackageInfo info = getAppPackageInfo();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } catch (Exception e) {
            L.logThrowable(e);
            return null;
        }
    }

    /**
     * The dialog cannot be cancelled, so the Update button is its only way out. One analytics
     * event is sent when the dialog is built, and another on each Update click after upgradeApp
     * runs.
     */
    public static void showForceUpgradeDialog(final AbstractBaseActivity activity, String message) {
        MynacoEventBuilder builder = new MynacoEventBuilder();

        builder.setEventType("force-upgrade-init");
        builder.setCategory("app update");
        builder.setAction("force upgrade dialog load");

        MynacoEvent event = builder.build();
        AnalyticsHelper.routeEvent(event);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        upgradeApp(activity);

                        MynacoEventBuilder builder = new MynacoEventBuilder();

                        builder.setEventType("force-upgrade-click");
                        builder.setCategory("app update");
                        builder.setAction("force upgrade update click");

                        MynacoEvent event = builder.build();
                        AnalyticsHelper.routeEvent(event);
                    }
                }).show();
        // The dialog's button and message views exist only after the dialog is shown, so this
        // styling has to follow show().
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negativeButton.setTextColor(activity.getResources().getColor(R.color.dialog_button_blue));
        negativeButton.setTypeface(Typeface.createFromAsset(activity.getAssets(), activity.getResources().getString(R.string.typeface_bold)));
        TextView textView = ((TextView)
                dialog.findViewById(android.R.id.message));
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface
                .createFromAsset(activity.getAssets(), activity.getResources().getString(R.string.typeface_regular)));
        dialog.show();
    }

    /**
     * Hashes the certificate bytes with SHA-1 and writes each byte as two upper-case hex digits,
     * high nibble first. Byte -85 masks to 171 (0xAB); 171 >>> 4 = 10 gives A and 171 & 0x0F = 11
     * gives B. A 20-byte digest gives 40 characters, and if the digest cannot be made the result
     * is null.
     */
    public static String getSignatureSha1(Signature signature) {
        byte[] cert = signature.toByteArray();

        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] publicKey = digest.digest(cert);

            final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
            char[] chars = new char[2 * publicKey.length];
            for (int i = 0; i < publicKey.length; ++i) {
                int v = publicKey[i] & 0xFF;
                chars[i * 2] = HEX_CHARS[v >>> 4];
                chars[i * 2 + 1] = HEX_CHARS[v & 0x0F];
            }

            return new String(chars);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Pre-home is due when store context applies and the time since the stored save time, measured
     * in seconds, reaches the configured minutes times 60. With 30 minutes the threshold is 1800
     * s. A missing save time reads as 0, so the gap is the whole current time and pre-home is due.
     */
    public static boolean shouldShowPreHome() {
        if (!isStoreContextEnabled()) {
            return false;
        }
        long frequency = Configurator.getInstance().preHomeFrequencyInMins * 60L;
        Integer lastSavedTime = SharedPreferenceHelper.getInt(0, MiscUtils.DEFAULT_PREF_NAME, "prehome-last-saved-time");
        long lastSaveTimeInterval = System.currentTimeMillis() / 1000L - lastSavedTime;
        return lastSaveTimeInterval >= frequency;
    }

    /**
     * Returns the text after the first delimiter, so "a=b=c" with "=" gives "b=c". Null or empty
     * input comes back unchanged, and a missing delimiter gives an empty string.
     */
    public static final String substringAfter(String input, String delimiter) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        int index = input.indexOf(delimiter);
        if (index == MiscUtils.INDEX_NOT_FOUND) {
            return MiscUtils.EMPTY_STRING;
        }
        return input.substring(index + delimiter.length());
    }


    /**
     * The camera app writes into the given file through the app's FileProvider. Each activity that
     * can handle the intent is granted read and write access to the content URI, because the
     * capture runs in another package.
     */
    public static Intent buildImageCaptureIntent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileProvider.getUriForFile(context,
                "com.jalrafen.android.fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", true);
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList)
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return intent;
    }

    /**
     * When the condition below holds, it stores the session pincode and the selected address id
     * and name. It then posts serviceabilityPincodeChanged with the new pincode on RxBus, so
     * subscribers see the change.
     */
    public static void updatePincodeFromSession(@NonNull UserSessionDetails userSessionDetails) {
        String pincodeFromMyPreference = SharedPreferenceHelper.getString("com.jalrafen.sharedpreferences",
                "pincode", "");
        String pincodeFromUserSession = userSessionDetails.pincode;
        // && binds tighter than ||, so this reads: the stored pincode is empty, or the session
        // pincode is empty, or the session pincode is six digits not starting with 0 and differs,
        // ignoring case, from the stored one.
        if (TextUtils.isEmpty(pincodeFromMyPreference) || TextUtils.isEmpty(pincodeFromUserSession)
                || (pincodeFromUserSession != null && pincodeFromUserSession.matches("^[1-9][0-9]{5}$"))
                && !pincodeFromMyPreference.equalsIgnoreCase(pincodeFromUserSession)) {
            SharedPreferenceHelper.putString("com.jalrafen.sharedpreferences",
                    "pincode", pincodeFromUserSession, false);
            SharedPreferenceHelper.putInt(DEFAULT_PREF_NAME, "SELECTED_ADDRESS_ID", userSessionDetails.addressId, false);
            SharedPreferenceHelper.putString(DEFAULT_PREF_NAME, "SELECTED_ADDRESS_NAME", userSessionDetails.addressName, false);

            WritableNativeMap writableMap = new WritableNativeMap();
            writableMap.putString("pincode", pincodeFromUserSession);

            GenericEvent genericEvent = new GenericEvent("serviceabilityPincodeChanged");
            genericEvent.data = writableMap;
            RxBus.getInstance().post(genericEvent);
        }
    }

    /**
     * Does nothing for a signed-out user. Otherwise it builds wishlist and orders shortcuts that
     * open ReactActivity on their web URLs. setDynamicShortcuts replaces any dynamic shortcuts
     * already published with these two. The preference flag is written before the shortcuts are
     * set.
     */
    @SuppressLint("NewApi")
    public static void createWishlistAndOrdersShortcuts(Context context, Boolean isLoggedIn) {
        if (isLoggedIn) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            //---------------Wishlist-----------
            Intent wishlistIntent = new Intent(context, ReactActivity.class)
                    .setAction(Intent.ACTION_VIEW);
            wishlistIntent.setData(Uri.parse("https://www.shop.example/user/me/collection/wishlist"));
            ShortcutInfo wishlistShortcut = new ShortcutInfo.Builder(context, "wishlist")
                    .setShortLabel(context.getString(R.string.wishlist_shortcut_short_label))
                    .setLongLabel(context.getString(R.string.wishlist_shortcut_long_label))
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_wishlist))
                    .setIntent(wishlistIntent)
                    .build();
            //---------------Orders---------------------
            Intent ordersIntent = new Intent(context, ReactActivity.class)
                    .setAction(Intent.ACTION_VIEW);
            ordersIntent.setData(Uri.parse("https://www.shop.example/my/orders"));
            ShortcutInfo ordersShortcut = new ShortcutInfo.Builder(context, "orders")
                    .setShortLabel(context.getString(R.string.orders_shortcut_short_label))
                    .setLongLabel(context.getString(R.string.orders_shortcut_long_label))
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_orders))
                    .setIntent(ordersIntent)
                    .build();
            SharedPreferenceHelper.putBoolean(null, "shortcuts_created_2007", true);
            shortcutManager.setDynamicShortcuts(Arrays.asList(wishlistShortcut, ordersShortcut));
        }
    }

    /**
     * Store context applies when pre-home is on through the A/B test or the config and
     * navStoresConfig is not empty; getStoreContext and shouldShowPreHome both depend on this.
     */
    public static boolean isStoreContextEnabled() {
        return (MYNABTest.isAppPreHomeEnabled() || Configurator.getInstance().preHomePageEnabled) &&
                !Configurator.getInstance().navStoresConfig.isEmpty();
    }

    /**
     * Hands ConcatHelper.appendAll the key, an equals sign, the value and a "; " separator in that
     * order; the API header builders below all go through it.
     */
    public static void appendHeaderPair(StringBuilder stringBuilder, String key, String value) {
        ConcatHelper.appendAll(stringBuilder, key, "=", value, "; ");
    }

    /**
     * Synchronized like getCustomHeaderMeta, so a reset cannot land in the middle of a rebuild;
     * each variant is rebuilt on its next request.
     */
    public static synchronized void clearResolvedCustomHeaders() {
        MiscUtils.resolvedCustomHeaderMeta = null;
        MiscUtils.resolvedCustomHeader = null;
    }

    /**
     * Empties two of the location caches so their getters refresh on next use; the cache filled by
     * refreshLocationContextHeaderForWebViews is left as is.
     */
    public static void clearLocationContextHeader() {
        xLocationContextHeader = xLocationContextHeaderForWebViews = EMPTY_STRING;
    }

    /**
     * Parses the stored location-context JSON with Gson into UserLocationContext and appends the
     * pincode and source, adding the ttl part only when ttl is set. Pincode 560001, source gps and
     * an empty ttl give pincode:560001|source:gps. With no stored JSON the result is just
     * pincode:.
     */
    public static synchronized void refreshLocationContextHeaderForWebViews() {
        String locationContextJson = SharedPreferenceHelper.getString(DEFAULT_PREF_NAME, "location-context", EMPTY_STRING);
        StringBuilder sb = new StringBuilder(DEFAULT_LOCATION_CONTEXT_HEADER_WEBVIEW);

        if (!TextUtils.isEmpty(locationContextJson)) {
            UserLocationContext locationContext = new Gson().fromJson(locationContextJson, UserLocationContext.class);

            sb.append(locationContext.pincode);
            sb.append(LOCATION_CONTEXT_SOURCE_PREFIX);
            sb.append(locationContext.source);
            if (!TextUtils.isEmpty(locationContext.ttl)) {
                sb.append(LOCATION_CONTEXT_TTL_PREFIX);
                sb.append(locationContext.ttl);
            }
        }

        xLocationContextApiHeaderForWebViews = sb.toString().trim();

    }

    /**
     * Builds pincode and source pairs from the same stored JSON and also pushes both values into
     * MetaDataHelper. When nothing is stored, the header and both MetaDataHelper values become
     * empty, so getLocationContextHeader retries the refresh on every call.
     */
    public static synchronized void refreshLocationContextHeader() {
        String locationContextJson = SharedPreferenceHelper.getString(DEFAULT_PREF_NAME, "location-context", EMPTY_STRING);
        if (!TextUtils.isEmpty(locationContextJson)) {
            StringBuilder sb = new StringBuilder();
            UserLocationContext locationContext = new Gson().fromJson(locationContextJson, UserLocationContext.class);

            appendHeaderPair(sb, "pincode", locationContext.pincode);
            appendHeaderPair(sb, "source", locationContext.source);

            xLocationContextHeader = sb.toString().trim();

            MetaDataHelper.getInstance().setPincode(locationContext.pincode);
            MetaDataHelper.getInstance().setSource(locationContext.source);
        } else {
            xLocationContextHeader = EMPTY_STRING;

            MetaDataHelper.getInstance().setPincode(EMPTY_STRING);
            MetaDataHelper.getInstance().setSource(EMPTY_STRING);
        }
    }

    /**
     * A failing read of the address id keeps 0, and 0 leaves the address part out. Pincode 560001
     * with id 42 gives pincode:560001|addressId:42, and no pincode with no id gives pincode:
     * alone.
     */
    public static synchronized void refreshPincodeHeaderForWebViews() {
        String pincode = SharedPreferenceHelper.getString("com.jalrafen.sharedpreferences",
                "pincode", EMPTY_STRING);
        int addressId = 0;
        try {
            addressId = SharedPreferenceHelper.getInt(0, DEFAULT_PREF_NAME, "SELECTED_ADDRESS_ID");
        } catch (Exception e) {
            // keep the default address id
        }
        StringBuilder sb = new StringBuilder(DEFAULT_LOCATION_CONTEXT_HEADER_WEBVIEW);
        if (!TextUtils.isEmpty(pincode)) {
            sb.append(pincode);
        }
        if (addressId != 0) {
            sb.append(ADDRESS_ID_PREFIX);
            sb.append(addressId);
        }
        xLocationContextHeaderForWebViews = sb.toString().trim();
    }

    /**
     * Runs PrefCheckCallable on the io scheduler and delivers its Boolean to ContextFlagConsumer
     * on the main thread; an error goes to CallbackAdapter instead.
     */
    public static void warmUpInBackground(Context context) {
        PrefCheckCallable prefChecker = new PrefCheckCallable(3);
        Observable<Boolean> initApplangaUseCase =
                new ObservableFromCallable<>(prefChecker).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        ContextFlagConsumer flagConsumer = new ContextFlagConsumer(context);
        CallbackAdapter callbackAdapter = new CallbackAdapter(8);
        initApplangaUseCase.subscribe(flagConsumer, callbackAdapter);

    }

    /**
     * Appends "; api;" to the custom user agent and keeps the result; only an empty cached value
     * is rebuilt.
     */
    public static String getCustomApiUserAgent() {
        if (TextUtils.isEmpty(resolvedCustomAPIUserAgent))
            resolvedCustomAPIUserAgent = getCustomUserAgent() + "; api;";
        return resolvedCustomAPIUserAgent;
    }

    /**
     * Builds the app and device header as key=value pairs in one of two key spellings chosen by
     * isMetaValue, such as deviceId or deviceID, and caches each spelling separately. Each
     * optional source is read in its own try block, so one failing lookup only drops its pair. The
     * pidx suffix is added after the cache step and read from preferences on every call, so a
     * changed pidx shows without clearing the cache.
     */
    public static synchronized String getCustomHeaderMeta(boolean isMetaValue) {
        String header = isMetaValue ? MiscUtils.resolvedCustomHeaderMeta : MiscUtils.resolvedCustomHeader;
        if (TextUtils.isEmpty(header)) {

            // React bundle version
            String myntraReactBundleVersion = MYNReactUpdater.getSavedVersion();

            StringBuilder stringBuilder = new StringBuilder();
            // If package info fails, appVersion stays UNK and appBuild stays 0. bundleVersion
            // 1.0.0 is used when no React bundle version is saved, so the bundleVersion pair is
            // always written.
            String appFamily = "ShopRetailAndroid", appVersion = "UNK";
            String installationId = null, deviceID, customerId = null, ruCustomerId = null,
                    appBuild = "0", bundleVersion = "1.0.0", advertisingId = null, sessionID,
                    appsflyerId = null;

            try {
                installationId = InstallationHelper.getInstance().getInstallationId();
            } catch (Exception e) {
                L.logException(e);
            }

            try {
                customerId = UserProfileManager.getInstance().getUser().getCustomerId();
            } catch (Exception e) {
            }


            try {
                ruCustomerId = InstallationHelper.getInstance().getRuLogin();
            } catch (Exception e) {
            }

            try {
                advertisingId = InstallationHelper.getInstance().getGoogleAdvertisingId();
            } catch (Exception e) {
            }

            try {
                appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(MyntraApplication.getInstance3().getApplicationContext());
            } catch (Exception e) {
            }

            try {
                appVersion = MiscUtils.getAppPackageInfo().versionName;
            } catch (Exception e) {
                L.logException(e);
            }

            try {
                appBuild = MiscUtils.getAppPackageInfo().versionCode + "";
            } catch (Exception e) {
                L.logException(e);
            }

            // These six pairs are always written, so even when every lookup fails the header still
            // carries app family, version, build, device category, OS release and SDK level.
            appendHeaderPair(stringBuilder, "appFamily", appFamily);
            appendHeaderPair(stringBuilder, "appVersion", appVersion);
            appendHeaderPair(stringBuilder, isMetaValue ? "appBuildNumber" : "appBuild", appBuild);
            appendHeaderPair(stringBuilder, "deviceCategory", "Phone");
            appendHeaderPair(stringBuilder, "osVersion", Build.VERSION.RELEASE);
            appendHeaderPair(stringBuilder, "sdkVersion", String.valueOf(Build.VERSION.SDK_INT));

            try {
                resolvedAndroidId = MetaDataHelper.getInstance().getAndroidId(MyntraApplication.getInstance3());
            } catch (Exception exception) {
                L.logThrowable(exception);
            }

            if (!TextUtils.isEmpty(resolvedAndroidId)) {
                deviceID = resolvedAndroidId;
                appendHeaderPair(stringBuilder, isMetaValue ? "deviceId" : "deviceID", deviceID);
            }

            if (!TextUtils.isEmpty(installationId)) {
                appendHeaderPair(stringBuilder, isMetaValue ? "installationId" : "installationID", installationId);
            }

            try {
                sessionID = MetaDataHelper.getInstance().getSessionId(MyntraApplication.getInstance3());
            } catch (Exception e) {
                L.logException(e);
                sessionID = null;
            }

            if (!TextUtils.isEmpty(sessionID)) {
                appendHeaderPair(stringBuilder, isMetaValue ? "sessionId" : "sessionID", sessionID);
            }

            // A customer id from the user profile wins. ruCustomerId is sent only when there is no
            // customer id, it is not "0" and the user is logged out.
            if (!TextUtils.isEmpty(customerId)) {
                appendHeaderPair(stringBuilder, isMetaValue ? "customerId" : "customerID", customerId);
            } else if (!TextUtils.isEmpty(ruCustomerId) && !"0".equalsIgnoreCase(ruCustomerId)
                    && UserProfileManager.getInstance().isLoggedOut()) {
                appendHeaderPair(stringBuilder, isMetaValue ? "ruCustomerId" : "ruCustomerID", ruCustomerId);
            }

            // The GAID key-space pair is written only together with an advertising id.
            if (!TextUtils.isEmpty(advertisingId)) {
                appendHeaderPair(stringBuilder, isMetaValue ? "advertisingId" : "advertisingID", advertisingId);
                appendHeaderPair(stringBuilder, isMetaValue ? "advertisingIdKeySpace" : "advertisingIDKeySpace", "GAID");
            }

            if (!TextUtils.isEmpty(appsflyerId)) {
                appendHeaderPair(stringBuilder, "appsflyerId", appsflyerId);
            }

            if (!TextUtils.isEmpty(myntraReactBundleVersion)) {
                appendHeaderPair(stringBuilder, MiscUtils.CURRENT_BUNDLE_VERSION, myntraReactBundleVersion);
            } else if (!TextUtils.isEmpty(bundleVersion)) {
                appendHeaderPair(stringBuilder, MiscUtils.CURRENT_BUNDLE_VERSION, bundleVersion);
            }

            // trim removes any trailing whitespace, and the result goes into the cache field that
            // matches isMetaValue.
            header = stringBuilder.toString().trim();
            if (isMetaValue) {
                MiscUtils.resolvedCustomHeaderMeta = header;
            } else {
                MiscUtils.resolvedCustomHeader = header;
            }
        }
        try
        {
            // A non-empty stored USER_PIDX is appended as " pidx=<value>;"; a failure while
            // reading it returns the header without the suffix.
            String pidx = null;
            String storedPidx = MyntraSDKApplication.getInstance()
                    .getSharedPreferences("com.jalrafen.sharedpreferences", Context.MODE_PRIVATE)
                    .getString("USER_PIDX", "");
            if (!storedPidx.isEmpty()) {
                pidx = storedPidx;
            }
            if (!TextUtils.isEmpty(pidx)) {
                header = header + " pidx=" + pidx + ";";
            }
        } catch (Exception ignored) {

        }
        return header;
    }

    /**
     * Built with a null base, so buildUserAgent starts from AppUtils.initialUserAgent when that is
     * set; an empty result is rebuilt on the next call.
     */
    public static String getCustomUserAgent() {
        if (TextUtils.isEmpty(resolvedCustomUserAgent)) {
            resolvedCustomUserAgent = buildUserAgent(MyntraApplication.getInstance3(), null);
        }
        return resolvedCustomUserAgent;
    }

    /**
     * The app token is "ShopRetailAndroid/<version> (Phone, <dpi>dpi); ShopAndroid/<version>
     * (Phone, <dpi>dpi)". The dpi value is density × 160, for example 2.75 × 160 = 440, and 0 when
     * the metrics fail. A non-empty userAgent that does not yet contain the token gets "; " plus
     * the token. Otherwise the result is AppUtils.initialUserAgent, "; " and the token when that
     * base is set, else the token alone. Any other exception returns the userAgent argument.
     */
    public static String buildUserAgent(ContextWrapper context, String userAgent) {
        try {
            StringBuffer buffer = new StringBuffer();

            int density = 0;
            try {
                density = (int) (context.getResources().getDisplayMetrics().density * 160.0f);
            } catch (Exception e) {
                L.logThrowable(e);
            }

            String myntraVersion = getVersionName();
            // getVersionName gives null when package info cannot be read, and 1.0 is used then.
            if (myntraVersion == null) myntraVersion = "1.0";

            buffer.append("ShopRetailAndroid/").append(myntraVersion)
                    .append(" (Phone, ").append(density).append("dpi)");

            buffer.append("; ShopAndroid/").append(myntraVersion)
                    .append(" (Phone, ").append(density).append("dpi)");

            if (!TextUtils.isEmpty(userAgent) && !userAgent.contains(buffer)) {
                userAgent += "; " + buffer.toString();
            } else {
                try {
                    String initialUserAgent = AppUtils.initialUserAgent;
                    if (!TextUtils.isEmpty(initialUserAgent)) {
                        userAgent = initialUserAgent + "; " + buffer.toString();
                        return userAgent;
                    }
                } catch (Exception e) {
                    L.logThrowable(e);
                }

                userAgent = buffer.toString();
            }
            return userAgent;
        } catch (Exception e) {
            L.logThrowable(e);
            return userAgent;
        }
    }

    /**
     * Queues the file with the system DownloadManager into the public Downloads folder.
     * URLUtil.guessFileName, called with the URL, content disposition and MIME type, names the
     * file and the notification title. The notification stays visible and reports completion. When
     * the download service is unavailable, nothing is queued.
     */
    public static void downloadFile(@NonNull Context context,
                                    @NonNull String url,
                                    @NonNull String userAgent,
                                    @NonNull String contentDisposition,
                                    @NonNull String mimetype) {
        Uri fileToDownLoadUri = Uri.parse(url);
        String domainName = fileToDownLoadUri.getHost();
        DownloadManager.Request request = new DownloadManager.Request(fileToDownLoadUri);
        request.setMimeType(mimetype);
        // Cookies for .shop.example are added only when the host matches the domain pattern, so
        // other hosts do not receive them.
        if (Pattern.matches(MYNTRA_DOMAIN_REGEX, domainName)) { //Add cookie only for own domain
            String cookies = CookieManager.getInstance().getCookie(".shop.example");
            request.addRequestHeader("Cookie", cookies);
        }
        request.addRequestHeader("User-Agent", userAgent);
        request.setDescription(context.getString(R.string.file_downloading_title));
        request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            downloadManager.enqueue(request);
        }
    }

    /**
     * Returns null when the URL is not a valid URI; otherwise the result comes from
     * buildEncodedMetaData.
     */
    public static String encodeMetaDataForUrl(MyntraApplication context, String myntraUrl) {
        try {
            return buildEncodedMetaData(context, new URI(myntraUrl));
        } catch (URISyntaxException e) {
            L.logThrowable(e);
            return null;
        }
    }

    /**
     * Starts with connectionType and, when a URI is given, adds lat, lng, model, brand and, on API
     * 31 (S) and later, soc_model as "; key=value" parts; the URI is used only for that null
     * check. The whole string is URL-encoded as UTF-8, so connection type wifi with lat 12.9
     * becomes connectionType%3Dwifi%3B+lat%3D12.9.
     */
    public static String buildEncodedMetaData(MyntraApplication context, URI uri) {
        StringBuilder metaData = new StringBuilder();

        metaData.append("connectionType=".concat(Connectivity.getConnectionType(MyntraApplication.getInstance3())));

        if (uri != null) {

            String device = MetaDataHelper.getInstance().getDeviceModel();
            String manufacturer = MetaDataHelper.getInstance().getDeviceManufacturer();


            MynacoGeoLocation geoLocation = MetaDataHelper.getInstance().getGeoLocation(context);

            double lat = 0, lng = 0;
            if (geoLocation != null) {
                lat = geoLocation.getLatitude();
            }
            if (geoLocation != null) {
                lng = geoLocation.getLongitude();
            }

            // A coordinate of exactly 0 counts as missing and is left out, just like a null geo
            // location.
            if (lat != 0) {
                metaData.append("; lat=" + lat);
            }
            if (lng != 0) {
                metaData.append("; lng=" + lng);
            }
            if (!TextUtils.isEmpty(device)) {
                metaData.append("; model=" + device);
            }
            if (!TextUtils.isEmpty(manufacturer)){
                metaData.append("; brand=" + manufacturer);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                String soc_model = Build.SOC_MODEL;
                if (!TextUtils.isEmpty(soc_model)) {
                    metaData.append("; soc_model=" + soc_model);
                }
            }
        }

        String encodedMetaData = null;
        try {
            encodedMetaData = URLEncoder.encode(metaData.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            L.logThrowable(e);
        }
        return encodedMetaData;
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    public static Integer getVersionCode() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = MyntraApplication.getInstance3().getPackageManager().getPackageInfo(MyntraApplication.getInstance3().getPackageName(), 0);
        } catch (Exception e) {
            L.logThrowable(e);
        }

        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    /**
     * Returns null when the lookup throws; buildUserAgent then uses 1.0.
     */
    public static String getVersionName() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = MyntraApplication.getInstance3().getPackageManager().getPackageInfo(MyntraApplication.getInstance3().getPackageName(), 0);
        } catch (Exception e) {
            L.logThrowable(e);
        }

        return packageInfo != null ? packageInfo.versionName : null;
    }

    public static String getDefaultBrowserPackage() {
        String packageName = "";

        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
            ResolveInfo resolveInfo = MyntraApplication.getInstance3().getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
            packageName = resolveInfo.activityInfo.packageName;
        } catch (Exception e) {
            L.logThrowable(e);
        }

        return packageName;
    }

    @NonNull
    public static String getLocationContextApiHeader(@Nullable String url) {
        // This is a substring test, so any URL containing shop.example, even in its query, gets
        // the header; other URLs and null get an empty string.
        if (url != null && url.contains(MYNTRA_BASE)) {
            if (TextUtils.isEmpty(xLocationContextApiHeaderForWebViews)) {
                refreshLocationContextHeaderForWebViews();
            }
            return xLocationContextApiHeaderForWebViews;
        }
        return EMPTY_STRING;
    }

    public static String getLocationContextHeader() {
        // An empty cache triggers a refresh from preferences; with nothing stored, the refresh
        // leaves it empty and the result is empty.
        if (TextUtils.isEmpty(xLocationContextHeader)) {
            refreshLocationContextHeader();
        }
        return xLocationContextHeader;
    }

    @NonNull
    public static String getLocationContextHeaderForWebViews(@Nullable String url) {
        // Uses the same substring test as getLocationContextApiHeader, and rebuilds through
        // refreshPincodeHeaderForWebViews only while the cache is empty.
        if (url != null && url.contains(MYNTRA_BASE)) {
            if (TextUtils.isEmpty(xLocationContextHeaderForWebViews)) {
                refreshPincodeHeaderForWebViews();
            }
            return xLocationContextHeaderForWebViews;
        }
        return EMPTY_STRING;
    }

    /**
     * Passes NameNotFoundException to the caller; buildMarketIntent and getCustomHeaderMeta catch
     * it.
     */
    public static PackageInfo getAppPackageInfo() throws PackageManager.NameNotFoundException {

        return MyntraApplication.getInstance3().getPackageManager()
                .getPackageInfo(MyntraApplication.getInstance3().getPackageName(), 0);
    }

    /**
     * Returns "" for a missing attribute, or for a non-String value because the failed cast is
     * caught, and null when the key maps to null.
     */
    public static String getLayoutString(Layout layout, String attribute) {
        String attrValue = "";
        try {
            HashMap<String, Object> attributes = layout.attributes;
            if(attributes != null && attributes.containsKey(attribute))
                attrValue =  (String)attributes.get(attribute);
        } catch (Exception e) {
            L.logException(e);
            return "";
        }

        return attrValue;
    }

    /**
     * Upper-cases only the first character, so "men shoes" gives "Men shoes"; null or "" throws.
     */
    public static String capitalize(String str) {
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 5 dp at density 2.75 is
     * 13.75, plus 0.5 is 14.25, giving 14.
     */
    public static int dpToPx(float dp) {
        Resources r = MyntraApplication.getInstance3().getResources();
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Sends the rate-app-init event first, then shows AppRatingDialogFragment with an empty
     * orderId and the given screen name. The context must be an AbstractBaseActivity, because its
     * support fragment manager is used.
     */
    public static void showRateAppDialog(Context context, String previousScreenName) {
        MynacoEventBuilder builder = new MynacoEventBuilder();

        builder.setScreenName(previousScreenName);
        builder.setEventType("rate-app-init");
        builder.setCategory("Rate App");
        builder.setAction("Open");

        MynacoEvent rateAppOpenEvent = builder.build();
        AnalyticsHelper.routeEvent(rateAppOpenEvent);

        AppRatingDialogFragment ratingDialogFragmentNew = new AppRatingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", "");
        bundle.putString("screenName", previousScreenName);
        ratingDialogFragmentNew.setArguments(bundle);
        ratingDialogFragmentNew.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        ratingDialogFragmentNew.show(((AbstractBaseActivity) context).getSupportFragmentManager(), AppRatingDialogFragment.class.getName());
    }

    /**
     * U+20B9, the Indian rupee sign, which replaceRs puts in place of "Rs".
     */
    private static final String RUPEE_SYMBOL = "\u20B9";

    /**
     * Drops whitespace typed or pasted into an email field.
     */
    public static final InputFilter emailInputFilter = (source, start, end, dest, dstart, dend) -> {
        StringBuilder filtered = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isWhitespace(c)) {
                changed = true;
            } else {
                filtered.append(c);
            }
        }
        return changed ? filtered.toString() : null;
    };

    /**
     * Passes straight through to getCustomHeaderMeta, so it shares that cache and the pidx suffix.
     */
    public static String buildCustomHeaderMeta(boolean isMetaValue) {
        return getCustomHeaderMeta(isMetaValue);
    }

    public static void clearCachedHeaders() {
        clearResolvedCustomHeaders();
    }

    public static String buildDeviceHeader(MyntraApplication context, URI uri) {
        return buildEncodedMetaData(context, uri);
    }

    public static boolean equalsIgnoreCaseContent(String first, String second) {
        return equalsIgnoreCase(first, second);
    }

    public static String getRupeeSymbol() {
        return RUPEE_SYMBOL;
    }

    public static String getSpace() {
        return " ";
    }


    /**
     * "Rs. 500 OFF" becomes "₹500 OFF".
     */
    public static String replaceRs(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // "Rs" with an optional dot and any following whitespace becomes the symbol, so "Rs.500"
        // and "Rs 500" both give "₹500"; the match is case-sensitive, so "rs. 500" stays as it is.
        return text.replaceAll("Rs\\.?\\s*", RUPEE_SYMBOL);
    }

    /**
     * Null gives an empty string, whereas replaceRs itself would return null.
     */
    public static String formatOfferText(String offerText) {
        if (offerText == null) {
            return EMPTY_STRING;
        }
        return replaceRs(offerText);
    }


    /**
     * Indian digit grouping with up to two decimals: 129900 becomes "1,29,900".
     */
    public static String formatNumber(Number number) {
        // Null gives an empty string. The en-IN format keeps at most two fraction digits, so
        // 1234.567 prints as 1,234.57.
        if (number == null) {
            return EMPTY_STRING;
        }
        NumberFormat format = NumberFormat.getNumberInstance(new Locale("en", "IN"));
        format.setMaximumFractionDigits(2);
        return format.format(number.doubleValue());
    }

    /**
     * Null or empty fails before the platform EMAIL_ADDRESS pattern runs, and the whole string
     * must match that pattern.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    /**
     * A ten digit Indian mobile number, starting with 6 to 9.
     */
    public static boolean isValidPhoneNumber(String phone) {
        // "9876543210" passes; "+919876543210" and "09876543210" fail, because no prefix or
        // leading zero is allowed.
        return !TextUtils.isEmpty(phone) && phone.matches("^[6-9][0-9]{9}$");
    }

    public static boolean isValidPhone(String phone) {
        return isValidPhoneNumber(phone);
    }


    /**
     * The size options for a product's inventory, one per SKU.
     */
    public static List<StyleOption> mapInventoryToStyleOptions(List<InventoryInfo> inventoryInfoList) {
        // A null list gives an empty list, never null. Every option is active, but it is available
        // only when the inventory flag is set and the count is above zero, so an item flagged
        // available with 0 units shows as unavailable. The label fills both name and value.
        List<StyleOption> options = new ArrayList<>();
        if (inventoryInfoList == null) {
            return options;
        }
        for (InventoryInfo info : inventoryInfoList) {
            StyleOption option = new StyleOption();
            option.skuId = info.skuId;
            option.name = info.label;
            option.value = info.label;
            option.inventoryCount = info.inventory;
            option.available = info.available && info.inventory > 0;
            option.active = true;
            options.add(option);
        }
        return options;
    }


    /**
     * Splits a price into the part paid in money and the loyalty points that cover the rest, as
     * {money, points}: up to the configured share of the price, at the configured points per
     * rupee, and no more points than the user holds.
     */
    public static double[] splitLoyaltyPoints(Number price) {
        // Worked case: price 1000, percentage "10", factor 2 and 150 held points. floor(1000 × 10
        // / 100) = 100, × 2 = 200 points, capped at the 150 held; these cover 150 / 2 = 75, so the
        // result is {925, 150}.
        Configurator configurator = Configurator.getInstance();
        double percent = 0;
        try {
            // A missing or unparseable percentage leaves 0, which gives no points and returns
            // {price, 0}.
            percent = Double.parseDouble(configurator.loyaltyPointsApplicableInPercentage);
        } catch (Exception ignored) {
        }
        double factor = configurator.loyaltyPointsConversionFactor;
        double total = price.doubleValue();
        double points = 0;
        // A factor of zero or less turns points off entirely, and the same check below avoids
        // dividing by it.
        if (factor > 0) {
            int heldPoints = SharedPreferenceHelper.getInt("com.jalrafen.android", "LOYALTY_POINTS", 0);
            points = Math.min(Math.floor(Math.floor(total * percent / 100) * factor), heldPoints);
        }
        double coveredByPoints = factor > 0 ? points / factor : 0;
        return new double[]{total - coveredByPoints, points};
    }

    /**
     * Resolves the string and shows it as a dark info snackbar; a null context does nothing.
     */
    public static void showSnackbarById(Context context, int messageId) {
        if (context == null) {
            return;
        }
        showInfoSnackbar(context, context.getString(messageId));
    }

    public static void showIndefiniteErrorSnackbar(FragmentActivity activity, String message) {
        showDismissableSnackbar(activity, message);
    }

    /**
     * The text without the prefix it starts with, first letter upper-cased:
     * ("Nike", "Nike men shoes") gives "Men shoes".
     */
    public static String capitalizeAfterPrefix(String prefix, String text) {
        // Null or empty text gives an empty string.
        if (TextUtils.isEmpty(text)) {
            return EMPTY_STRING;
        }
        String rest = text.trim();
        // The prefix test ignores case and looks only at the start, so prefix "Red" also cuts
        // "Redwood" to "Wood". Text that is only the prefix gives an empty result.
        if (!TextUtils.isEmpty(prefix) && rest.toLowerCase().startsWith(prefix.trim().toLowerCase())) {
            rest = rest.substring(prefix.trim().length()).trim();
        }
        return rest.isEmpty() ? rest : capitalize(rest);
    }

    /**
     * Domains are checked in this order, and the first close match wins: "yahoo.co" already
     * returns yahoo.com before yahoo.co.in is tried.
     */
    static final String[] KNOWN_EMAIL_DOMAINS = {"gmail.com", "yahoo.com", "yahoo.co.in",
            "hotmail.com", "outlook.com", "rediffmail.com", "icloud.com"};

    /**
     * The common email domain the typed one starts like, allowing one slip (a wrong, missing,
     * extra or swapped letter): "gmial" gives "gmail.com". Null when none is close or the domain
     * is already complete.
     */
    public static String correctDomain(String typedDomain) {
        // Each known domain is cut to the typed length and compared with editDistance, so a
        // partial entry completes ("gma" gives gmail.com) and one extra letter is forgiven
        // ("gmail.comm" gives gmail.com). Fewer than three typed characters never match. An exact
        // known domain returns null when its turn comes.
        if (TextUtils.isEmpty(typedDomain)) {
            return null;
        }
        String typed = typedDomain.toLowerCase();
        for (String domain : KNOWN_EMAIL_DOMAINS) {
            if (domain.equals(typed)) {
                return null;
            }
            String head = domain.substring(0, Math.min(domain.length(), typed.length()));
            if (typed.length() >= 3 && editDistance(typed, head) <= 1) {
                return domain;
            }
        }
        return null;
    }

    /**
     * Edits (insert, delete, replace, swap of neighbours) turning one text into the other.
     */
    private static int editDistance(String a, String b) {
        // d[i][j] holds the fewest edits between the first i characters of a and the first j of b,
        // and row and column 0 count pure inserts or deletes. The extra step below lets a swap of
        // two neighbouring characters count as one edit, so "ab" to "ba" costs 1 rather than 2.
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) d[i][0] = i;
        for (int j = 0; j <= b.length(); j++) d[0][j] = j;
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
                if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
                }
            }
        }
        return d[a.length()][b.length()];
    }

    /**
     * SHA-1 of the package's first signing certificate, or null when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getSignatureHash(PackageManager packageManager, String packageName) {
        // Uses the deprecated GET_SIGNATURES flag and hashes only the first certificate; an
        // unknown package, a null array or an empty array gives null.
        try {
            Signature[] signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            return signatures == null || signatures.length == 0 ? null : getSignatureSha1(signatures[0]);
        } catch (PackageManager.NameNotFoundException e) {
            L.logThrowable(e);
            return null;
        }
    }

    /**
     * Removes the wishlist and orders shortcuts made for a signed-in user.
     */
    @SuppressLint("NewApi")
    public static void removeDynamicShortcuts() {
        // Shortcut APIs exist from API 25 (N_MR1), and on older devices this does nothing.
        // removeAllDynamicShortcuts clears every dynamic shortcut of the app, including the two
        // set by createWishlistAndOrdersShortcuts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = MyntraApplication.getInstance().getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                shortcutManager.removeAllDynamicShortcuts();
            }
        }
    }

    /**
     * Forgets the loyalty points fetched for the user, so they are fetched again.
     */
    public static void resetLoyaltyPoints() {
        // Both keys are removed, so splitLoyaltyPoints reads its default held-points value until
        // new points are stored.
        SharedPreferenceHelper.removeValue("com.jalrafen.android", "LOYALTY_POINTS");
        SharedPreferenceHelper.removeValue("com.jalrafen.android", "LOYALTY_POINTS_LAST_UPDATED");
    }

    /**
     * Told when a phone number cannot be dialled on this device.
     */
    public static void showNoNetworkMessage(Context context) {
        // Delegates to showTelephonyNotSupportedSnackbar, so the text shown comes from
        // R.string.telephony_not_supported, and the context must be an Activity.
        showTelephonyNotSupportedSnackbar(context);
    }

    /**
     * A black snackbar inside the container, or over the activity without one.
     */
    public static void showSnackbar(Activity activity, String message, ViewGroup container) {
        if (activity == null) {
            return;
        }
        if (container == null) {
            showInfoSnackbar(activity, message);
            return;
        }
        // Unlike the container branch of showErrorSnackbarInView, this keeps the default typeface
        // and sets a plain colour with setBackgroundColor.
        Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.ultra_dark));
        snackbar.show();
    }
}
