/*
 * Routes each app launch to its first screen. A view intent with a link is cleaned up, tagged with
 * campaign data and queued as a deep-link event. It then goes to ReactActivity, or to a web URL
 * when the REMOVE_REACT preference is set, while a send intent with an image goes to ReactActivity
 * for visual search. Launches that onCreate does not finish reach onStart, which opens the feed
 * unless REMOVE_REACT is set. openUrl either binds a TwaCustomTabsServiceConnection, kept in
 * mServiceConnection until onDestroy unbinds it, or passes the URL to U.openWebView. The launch
 * trace started in onCreate is discarded on the deep-link, shared-image, web and deferred-link
 * paths.
 */
package com.jalrafen.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.browser.customtabs.CustomTabsClient;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.appindexing.AndroidAppUri;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.external.AppPerformanceManager;
import com.jalrafen.android.analytics.external.DeepLinkEventData;
import com.jalrafen.android.analytics.external.EventData;
import com.jalrafen.android.analytics.external.ExternalEventQueue;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.deeplink.MYNDeferredDeeplinkHelper;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.twa.TwaCustomTabsServiceConnection;
import com.jalrafen.android.urlmatcher.CommonPatterns;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.builders.resultset.Referrer;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.data.MynacoEvent;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import rx.Subscription;

import utils.AppUtils;

/**
 * First activity launched on start, responsible for managing deep links
 */
public class SplashActivity extends Activity implements ScreenDelegate {
    private Subscription rxSubscription;
    /**
     * When non-null, openFeed sends this intent instead of opening the feed.
     */
    private PendingIntent deferredDeeplinkIntent = null;
    /**
     * Set by openUrl when it binds the custom tabs service; onDestroy unbinds it.
     */
    private TwaCustomTabsServiceConnection mServiceConnection;
    protected Screen screen = new Screen();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppPerformanceManager appPerformanceManager = AppPerformanceManager.getInstance();
        // A warm launch trace starts only when no cold launch trace is running.
        appPerformanceManager.startLaunchTraces();
        // Times only super.onCreate; the difference in milliseconds is recorded as the splash up
        // launch metric.
        long splashUpDuration = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        appPerformanceManager.recordLaunchMetric("splash up", System.currentTimeMillis() - splashUpDuration);

        // Any exception in the routing below reaches the outer catch, which logs it, shows the
        // unsupported message and opens the feed.
        try {
            final AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
            if(getIntent()!=null){
                AFLogger.afDebugLog("sendDeepLinkData " + getLocalClassName() + " activity_intent_" + getIntent().toString());
            }else{
                AFLogger.afDebugLog("sendDeepLinkData " + getLocalClassName() + " activity_intent_null");
            }
            // A failure in these AppsFlyer calls is only logged, so routing still continues.
            try {
                // This launch opens its own screen (below), so AppsFlyer's answer to it opens no other
                AppsFlyerManager.getInstance().markLaunched();
                appsFlyerLib.performOnDeepLinking(getIntent(), getApplication());
                AFLogger.afInfoLog("getDeepLinkData with activity " + getIntent().getDataString());
            } catch (Exception e) {
                AFLogger.afInfoLog("getDeepLinkData " + "Exception: " + e);
            }

            // Activity.getReferrer exists from API 22; earlier releases read the referrer from the
            // intent extras instead.
            Uri refererUri = null;
            if (U.isLollipopMr1OrAbove()) {
                refererUri = getReferrer();
            } else {
                refererUri = getReferrerFromIntent(this);
            }

            L.setCrashUser();
            U.createDynamicShortcuts(this);

            AppUtils.init(getApplicationContext());
            // Only view intents are routed here; other actions go on to the REMOVE_REACT and send
            // checks, or end in onStart.
            if (Intent.ACTION_VIEW.equalsIgnoreCase(getIntent().getAction())) {
                Intent intent = getIntent();
                Uri uri = intent.getData();
                // Links whose host is links.shop.example or open skip this block; unless
                // REMOVE_REACT is set they end on the feed through onStart.
                boolean isGAApplink = (intent != null) && (uri != null) && (("links.shop.example".equals(uri.getHost()) || "open".equalsIgnoreCase(uri.getHost())));

                if (!isGAApplink) {
                    appPerformanceManager.discardAppLaunchTrace();
                    uri = getIntent().getData();

                    if (CommonPatterns.MAILERS_REGEX.matcher(uri.getPath()).matches())
                        uri = Uri.parse(uri.toString().replaceFirst("mailers(\\?path=)?\\/", ""));


                    // Only the first redirect/ is removed, e.g. path /redirect/shirts becomes
                    // /shirts.
                    if (CommonPatterns.REDIRECT_REGEX.matcher(uri.getPath()).matches()) {
                        String path = uri.getPath().replaceFirst("redirect\\/", "");
                        uri = uri.buildUpon().path(path).build();
                    }

                    // Everything from /appdownload to the end of the path is cut, e.g.
                    // /shirts/appdownload/x becomes /shirts and /appdownload becomes an empty
                    // path.
                    if (CommonPatterns.APPDOWNLOAD_REGEX.matcher(uri.getPath()).matches()) {
                        String path = uri.getPath().replaceFirst("\\/appdownload(\\/.*)?$", "");
                        uri = uri.buildUpon().path(path).build();
                    }

                    // campaignExtras takes one of three forms: utm query text from buildUtmParams,
                    // the fixed ?utm_medium=organic&utm_source=google_app string, or the link
                    // itself when the referrer is absent, of another scheme or the app crawler.
                    String campaignExtras;
                    if (refererUri != null) {
                        if ("http".equals(refererUri.getScheme()) || "https".equals(refererUri.getScheme())) {
                            campaignExtras = buildUtmParams(uri, refererUri.getHost());
                        } else if ("android-app".equals(refererUri.getScheme())) {
                            // An android-app referrer carries the calling package, which decides
                            // the campaign source.
                            String androidAppPackageName = AndroidAppUri.newAndroidAppUri(refererUri).getPackageName();
                            if (QUICK_SEARCH_BOX.equals(androidAppPackageName)) {
                                L.logDebug("Referrer: Google Search App");
                                campaignExtras = String.format("?%s=%s&%s=%s", MEDIUM_PARAM, ORGANIC, REFERRER_PARAM, "google_app");
                            } else if (!APP_CRAWLER.equals(androidAppPackageName)) {
                                L.logDebug("Referrer: Other android app");
                                campaignExtras = buildUtmParams(uri, androidAppPackageName);
                            } else {
                                campaignExtras = uri.toString();
                            }
                        } else {
                            campaignExtras = uri.toString();
                        }
                    } else {
                        campaignExtras = uri.toString();
                    }

                    // Queued before navigation, so the event is recorded on both the web and the
                    // ReactActivity paths.
                    EventData eventData = new DeepLinkEventData();
                    eventData.mData = campaignExtras;
                    eventData.mQuery = uri.toString();
                    ExternalEventQueue.getInstance().enqueue(eventData);

                    if (isReactRemoved()) {
                        String queryParam = uri.toString();
                        if (queryParam.startsWith("shopapp")) {
                            queryParam = queryParam.replaceFirst("shopapp", "https");
                        }

                        String linkHost = Uri.parse(queryParam).getHost();
                        // Only shop.example itself or hosts ending in .shop.example pass;
                        // notshop.example or a null host falls back to the web home page.
                        if (linkHost == null || !("shop.example".equalsIgnoreCase(linkHost) || StringUtils.endsWithIgnoreCase(linkHost, ".shop.example"))) {
                            queryParam = "https://www.shop.example/?user_agent=twa";
                        }

                        openUrl(queryParam);
                    } else {
                        // ReactActivity gets the cleaned path as K_URL and the full link as
                        // FULL_URL; the referrer extras are added only when a referrer was found.
                        Intent intentRedirect = new Intent(SplashActivity.this, ReactActivity.class);

                        if (refererUri != null) {
                            String refererHeader = buildReferer(refererUri.getPath(), refererUri.getQuery());
                            intentRedirect.putExtra("Referer", refererHeader);
                            intentRedirect.putExtra(Intent.EXTRA_REFERRER_NAME, refererUri.toString());
                            intentRedirect.putExtra(Intent.EXTRA_REFERRER, refererUri);
                        }

                        intentRedirect.putExtra("_referrer_", createDeeplinkReferrer());
                        String path = uri.getPath();
                        intentRedirect.putExtra("K_URL", path);
                        intentRedirect.putExtra("FULL_URL", MyntraResourceMatcher.toHttpUrl(uri));
                        // The first path segment decides IS_BYPASS_URL: /shirts/men splits into
                        // empty, shirts, men, so shirts is looked up in urlByPasses; a path of /
                        // splits into nothing and the extra is left out.
                        if (CollectionUtils.isNotEmpty(Configurator.getInstance().urlByPasses) && StringUtils.isNotEmpty(path)) {
                            String[] mTabs = path.split("/");
                            if (mTabs.length > 1) {
                                intentRedirect.putExtra("IS_BYPASS_URL", Configurator.getInstance().urlByPasses.contains(mTabs[1]));
                            }
                        }
                        // TaskStackBuilder places ReactActivity's declared parent activities
                        // beneath it, and finish keeps Back from returning to the splash; since
                        // finish runs inside onCreate, onStart is not called for this launch.
                        TaskStackBuilder.create(getApplicationContext())
                                .addNextIntentWithParentStack(intentRedirect)
                                .startActivities();
                        finish();
                    }
                    // Returning here keeps a routed view link from also reaching the checks below.
                    return;
                }
            }


            // With REMOVE_REACT set, every launch not routed above opens the web home page instead
            // of the send flow or the feed.
            if (isReactRemoved()) {
                openUrl("https://www.shop.example/?user_agent=twa");
                return;
            }

            if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
                appPerformanceManager.discardAppLaunchTrace();
                Intent intent = new Intent(SplashActivity.this, ReactActivity.class);
                // A shared image carries its content Uri in EXTRA_STREAM.
                Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);

                if (uri == null) {
                    openFeed();
                    return;
                }

                if (refererUri != null) {
                    String refererHeader = buildReferer(refererUri.getPath(), refererUri.getQuery());
                    intent.putExtra("Referer", refererHeader);
                    intent.putExtra(Intent.EXTRA_REFERRER_NAME, refererUri.toString());
                    intent.putExtra(Intent.EXTRA_REFERRER, refererUri);
                }

                intent.putExtra("_referrer_", createDeeplinkReferrer());
                // ReactActivity gets the visual search flag, the file path looked up for the Uri
                // (empty when it cannot be found) and the original Uri under ACTION_SEND.
                intent.putExtra(IS_VISUAL_SEARCH, true);
                intent.putExtra("filePathVisualSearch", getFilePathFromUri(uri));
                // ReactActivity compresses a shared image for visual search (handleSendIntent)
                intent.setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri);

                TaskStackBuilder.create(getApplicationContext())
                        .addNextIntentWithParentStack(intent)
                        .startActivities();

                finish();
                return;
            }

        } catch (Exception e) {
            L.logException(e);
            U.showSnackbarById((Context) SplashActivity.this, R.string.unsupported);
            openFeed();
        }
    }

    /**
     * Reads REMOVE_REACT from the LAUNCH_PREF preferences, false when never stored; when true,
     * launches open web URLs instead of ReactActivity.
     */
    private static boolean isReactRemoved() {
        return SharedPreferenceHelper.getBoolean("LAUNCH_PREF", "REMOVE_REACT", false);
    }

    /**
     * The launch trace is dropped first because this path does not end on the feed.
     */
    private void openUrl(String url) {
        AppPerformanceManager appPerformanceManager = AppPerformanceManager.getInstance();
        appPerformanceManager.discardAppLaunchTrace();

        // The TWA branch does not finish here: the connection finishes the activity after
        // launching, and onDestroy unbinds it; the other branch finishes at once.
        if (Configurator.getInstance().enableTWAFallback && U.isChromeVersionSupported(this)) {
            String chromePackage = CustomTabsClient.getPackageName(SplashActivity.this, SUPPORTED_CHROME_PACKAGES);
            mServiceConnection = new TwaCustomTabsServiceConnection(SplashActivity.this, url);
            CustomTabsClient.bindCustomTabsService(this, chromePackage, mServiceConnection);
        } else {
            U.openWebView((Context) this, url);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Launches that onCreate did not finish arrive here; with REMOVE_REACT set, onCreate has
        // already handed the launch to openUrl, so the feed is skipped.
        if (isReactRemoved()) {
            return;
        }
        openFeed();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cleared after unsubscribing so a second onStop does nothing.
        if (null != rxSubscription) {
            rxSubscription.unsubscribe();
            rxSubscription = null;
        }
    }

    private void openFeed() {
        // openFeed is also the fallback for errors and empty shares, so the REMOVE_REACT check is
        // repeated here.
        if (isReactRemoved()) {
            openUrl("https://www.shop.example/?user_agent=twa");
            return;
        }

        // The stored deferred deep link is cleared before sending, so even a failed send drops it;
        // the failure is ignored and the feed opens instead.
        if (deferredDeeplinkIntent != null) {
            try {
                AppPerformanceManager.getInstance().discardAppLaunchTrace();
                MYNDeferredDeeplinkHelper.clearDeferredDeeplink();
                deferredDeeplinkIntent.send();
                return;
            } catch (Exception e) {

            }
        }

        // The feed starts through plain startActivity, with no parent stack, and is marked with
        // SOURCE SHOW_SPLASH.
        Intent intent = new Intent(getApplicationContext(), ReactActivity.class);
        intent.putExtra("SOURCE", "SHOW_SPLASH");
        intent.putExtra("K_URL", "/feed");
        startActivity(intent);
        finish();
    }


    private String buildReferer(String deeplinkPath, String search) {
        return MYNRefererHelper.buildRefererUrl(getClass(), deeplinkPath, search);
    }

    /**
     * This activity reports no screen and no screen referrer to ScreenDelegate callers.
     */
    @Override
    public final Screen getScreen() {
        return null;
    }

    @Override
    public final Referrer getScreenReferrer(MynacoEvent event) {
        return null;
    }


    private static final String IS_VISUAL_SEARCH = "isVisualSearch";

    /**
     * Chrome builds that can show a Trusted Web Activity; the first one installed is used.
     */
    static final List<String> SUPPORTED_CHROME_PACKAGES = Arrays.asList("com.android.chrome", "com.chrome.beta", "com.chrome.dev", "com.chrome.canary");

    private static final String EXTRA_REFERRER = "android.intent.extra.REFERRER";

    /**
     * Reads the MediaStore DATA column for the Uri; a null cursor, a missing column or an empty
     * result (moveToFirst fails, so getString throws) all give an empty string, and an opened
     * cursor is closed in finally.
     */
    private String getFilePathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(contentUri, proj, null, null, null);

            if (cursor == null) {
                return "";
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * MEDIUM_PARAM, REFERRER_PARAM and ORGANIC build the fixed quick-search campaign string;
     * ORGANIC and REFERRAL are also the utm_medium values in buildUtmParams.
     */
    private static final String MEDIUM_PARAM = "utm_medium";
    private static final String REFERRER_NAME = "android.intent.extra.REFERRER_NAME";
    private static final String REFERRER_PARAM = "utm_source";
    private static final String DIRECT = "direct";
    private static final String ORGANIC = "organic";
    private static final String REFERRAL = "referral";
    private static final String NONE = "none";

    /**
     * Package names compared with the calling app's package from an android-app referrer.
     */
    private static final String QUICK_SEARCH_BOX = "com.google.android.googlequicksearchbox";
    private static final String APP_CRAWLER = "com.google.appcrawler";


    private static String buildUtmParams(Uri uri, String referrerHost) {
        StringBuilder sb = new StringBuilder("");
        String utmType = "&utm_medium=" + REFERRAL;

        if (referrerHost.startsWith("www.google.co")) {
            utmType = "&utm_medium=" + ORGANIC;
        }

        if (StringUtils.isNotEmpty(uri.getQuery())) {
            if (StringUtils.isNotEmpty(uri.getQueryParameter("gclid"))) {
                sb.append("&gclid=").append(uri.getQueryParameter("gclid"));
                utmType = "&utm_medium=referral";
            }

            if (StringUtils.isNotEmpty(uri.getQueryParameter("utm_campaign"))) {
                sb.append("&utm_campaign=").append(uri.getQueryParameter("utm_campaign"));
            }

            if (StringUtils.isNotEmpty(uri.getQueryParameter("utm_source"))) {
                sb.append("&utm_source=").append(uri.getQueryParameter("utm_source"));
            } else {
                sb.append("&utm_source=").append(referrerHost);
            }

            if (StringUtils.isNotEmpty(uri.getQueryParameter("utm_medium"))) {
                utmType = "&utm_medium=" + uri.getQueryParameter("utm_medium");
            }

            if (StringUtils.isNotEmpty(uri.getQueryParameter("utm_term"))) {
                sb.append("&utm_term=").append(uri.getQueryParameter("utm_term"));
            }


            if (StringUtils.isNotEmpty(uri.getQueryParameter("utm_content"))) {
                sb.append("&utm_content=").append(uri.getQueryParameter("utm_content"));
            }
        } else {
            sb.append("&utm_source=").append(referrerHost);
        }

        return sb.append(utmType).toString().substring(1);

    }

    /**
     * Each call makes a new Referrer marked deeplink, which is passed as the _referrer_ extra.
     */
    private static Referrer createDeeplinkReferrer() {
        Referrer referer = new Referrer();
        referer.widgetType = "deeplink";
        return referer;
    }


    /**
     * Used before API 22: a Uri in EXTRA_REFERRER comes first, then a parsed EXTRA_REFERRER_NAME
     * string, otherwise null.
     */
    private static Uri getReferrerFromIntent(Activity activity) {
        Intent intent = activity.getIntent();
        Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (referrer != null) {
            return referrer;
        }
        String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        if (referrerName != null) {
            try {
                return Uri.parse(referrerName);
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the connection bound by openUrl; any exception from unbinding is ignored so
        // destruction still completes.
        try {
            if (mServiceConnection != null) {
                unbindService(mServiceConnection);
            }
        } catch (Exception ignore) {
        }
    }
}
