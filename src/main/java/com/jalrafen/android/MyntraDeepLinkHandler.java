/*
 * Entry activity for incoming links and shared images. On a view intent, it rewrites the link's
 * path and works out who launched the app. It turns that referrer into UTM attribution data and
 * queues an analytics event. It then opens the link either as a web page, when the REMOVE_REACT
 * launch preference is set, or in ReactActivity on top of its parent stack. On a send intent, it
 * passes the shared image's file path to ReactActivity for visual search. Any exception on the way
 * shows an unsupported toast and opens ReactActivity with no link data; the custom tabs connection
 * is the only state kept, and onDestroy unbinds it.
 */
package com.jalrafen.android;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.browser.customtabs.CustomTabsClient;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.appindexing.AndroidAppUri;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.external.AppPerformanceManager;
import com.jalrafen.android.analytics.external.DeepLinkEventData;
import com.jalrafen.android.analytics.external.EventData;
import com.jalrafen.android.analytics.external.ExternalEventQueue;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.twa.TwaCustomTabsServiceConnection;
import com.jalrafen.android.urlmatcher.CommonPatterns;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.builders.resultset.Referrer;

import java.io.File;
import java.io.IOException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class MyntraDeepLinkHandler extends Activity
{
    private static final String APP_CRAWLER = "com.google.appcrawler";
    private static final String ORGANIC = "organic";
    private static final String DIRECT = "direct";
    private static final String NONE = "none";
    private static final String REFERRAL = "referral";
    private static final String QUICK_SEARCH_BOX = "com.google.android.googlequicksearchbox";
    private static final String MEDIUM_PARAM = "utm_medium";
    private static final String REFERRER_PARAM = "utm_source";
    private static final String IS_VISUAL_SEARCH = "isVisualSearch";
    private static final String EXTRA_REFERRER = "android.intent.extra.REFERRER";
    private static final String REFERRER_NAME = "android.intent.extra.REFERRER_NAME";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Launch traces start before super.onCreate so the measured launch covers all of the
        // handling below.
        AppPerformanceManager.getInstance().startLaunchTraces();
        super.onCreate(savedInstanceState);
        try {
            // This launch opens its own screen (below), so AppsFlyer's answer to it opens no other
            AppsFlyerManager.getInstance().markLaunched();
            AppsFlyerLib.getInstance().performOnDeepLinking(getIntent(), this);
            Uri referrer;
            // When this check passes, the platform's own getReferrer is used; otherwise
            // getReferrerUri reads the referrer back from the intent extras.
            if (U.supportsActivityReferrer()) {
                referrer = getReferrer();
            }else {
                referrer = getReferrerUri(this);
            }
            L.trace();
            // Handle deep linked URLs.
            if (getIntent().getAction().equalsIgnoreCase(Intent.ACTION_VIEW)) {
                Uri deepLinkUri = getIntent().getData();
                //Following logic is needed to identify some scenarios where url can be myntra://mailers or myntra://mailers?path=
                //we need to remove the phrase mailers and make it a proper checkout, search, product or any non mailer url
                // working urls : myntra://mailers/checkout -> myntra://checkout
                if(CommonPatterns.MAILERS_REGEX.matcher(deepLinkUri.getPath()).matches()) {
                    String uri = deepLinkUri.toString().replaceFirst("mailers(\\?path=)?\\/", "");
                    deepLinkUri = Uri.parse(uri);
                }
                // Drops the first "redirect/" from the path while keeping scheme, host and query,
                // so /redirect/shop/men becomes /shop/men.
                if(CommonPatterns.REDIRECT_REGEX.matcher(deepLinkUri.getPath()).matches()) {
                    String uri = deepLinkUri.getPath().replaceFirst("redirect\\/", "");
                    deepLinkUri = deepLinkUri.buildUpon().path(uri).build();
                }

                // Cuts /appdownload and everything after it from the path, so /men/appdownload/x
                // becomes /men, and a bare /appdownload leaves an empty path.
                if(CommonPatterns.APPDOWNLOAD_REGEX.matcher(deepLinkUri.getPath()).matches()) {
                    String uri = deepLinkUri.getPath().replaceFirst("\\/appdownload(\\/.*)?$", "");
                    deepLinkUri = deepLinkUri.buildUpon().path(uri).build();
                }

                // data becomes a UTM query for web and app referrers, a fixed organic google_app
                // query for the Google Search app, and the unchanged deep-link URI for the
                // crawler, for other schemes or when there is no referrer; it only feeds the
                // analytics event.
                String data;
                if (referrer != null) {
                    // getScheme() can be null for a bare referrer string, in which case it is
                    // treated like any other unknown referrer below.
                    if ("http".equals(referrer.getScheme()) || "https".equals(referrer.getScheme())
                            ) {
                        data = buildUtmQuery(deepLinkUri, referrer.getHost());
                    } else if ("android-app".equals(referrer.getScheme())) {
                        // For android-app referrers, the calling app's package name takes the
                        // place of a host.
                        String host = AndroidAppUri.newAndroidAppUri(referrer).getPackageName();

                        if (QUICK_SEARCH_BOX.equals(host)) {
                            L.debug("Referrer: Google Search App");

                            data = String.format("?%s=%s&%s=%s", MEDIUM_PARAM, ORGANIC, REFERRER_PARAM, "google_app");
                        } else if (!APP_CRAWLER.equals(host)) {
                            // Used for all other apps other than app crawler
                            L.debug("Referrer: Other android app");

                            data = buildUtmQuery(deepLinkUri, host);
                        } else {
                            // Used for crawlers
                            data = deepLinkUri.toString();
                        }
                    } else {
                        // Used for all other known/unknown referrers
                        data = deepLinkUri.toString();
                    }
                } else {
                    // Open as direct activity
                    data = deepLinkUri.toString();
                }

                //push app referred events to the external analytics queue
                EventData eventData = new DeepLinkEventData();
                // mData carries the attribution string while mQuery keeps the rewritten deep link
                // itself, so both are queued even when they are the same text.
                eventData.mData = data;
                eventData.mQuery = deepLinkUri.toString();
                ExternalEventQueue.getInstance().enqueue(eventData);

                // With this launch preference set, the link is opened as a web page and
                // ReactActivity is not started.
                if(SharedPreferenceHelper.getBoolean("LAUNCH_PREF", "REMOVE_REACT",false)){
                    String uri = deepLinkUri.toString();
                    if(uri.startsWith("myntra")) {
                        uri = uri.replaceFirst("myntra", "https");
                    }
                    if(U.canLaunchTrustedWebActivity(this)){
                        String packageName = CustomTabsClient.getPackageName(this, SplashActivity.SUPPORTED_CHROME_PACKAGES);
                        // The connection is kept in a field so onDestroy can unbind it; this path
                        // does not call finish here.
                        mServiceConnection = new TwaCustomTabsServiceConnection(this, uri);
                        CustomTabsClient.bindCustomTabsService(this, packageName, mServiceConnection);
                    }else{
                        U.openUrl(this, uri);
                        finish();
                    }
                }else {
                    // Start ReactActivity with the deeplinked url
                    Intent deepLinkIntent = new Intent(this, ReactActivity.class);
                    if (referrer != null) {
                        // The referrer is passed three ways: as a referer URL built from its path
                        // and query, as a string, and as the Uri itself.
                        deepLinkIntent.putExtra("Referer", getMynReferer(referrer.getPath(), referrer.getQuery()));
                        deepLinkIntent.putExtra(REFERRER_NAME, referrer.toString());
                        deepLinkIntent.putExtra(EXTRA_REFERRER, referrer);
                    }
                    deepLinkIntent.putExtra("_referrer_", buildDeepLinkReferrer());

                    String path = deepLinkUri.getPath();
                    deepLinkIntent.putExtra("K_URL", path);
                    deepLinkIntent.putExtra("FULL_URL", MyntraResourceMatcher.resolveFullUrl(deepLinkUri));

                    Configurator configurator = Configurator.getInstance();
                    // The bypass flag compares only the first path segment: /shop/men splits into
                    // "", shop and men, so shop is looked up; a path of / splits into nothing and
                    // no flag is set.
                    if(CollectionUtils.isNotEmpty(configurator.urlByPasses)) {
                        if(StringUtils.isNotEmpty(path)) {
                            String pathArray[] = path.split("/");
                            if(pathArray.length > 1)
                                deepLinkIntent.putExtra("IS_BYPASS_URL", configurator.urlByPasses.contains(pathArray[1]));
                        }
                    }
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                    // Adding the parent stack puts any parents declared for ReactActivity in the
                    // manifest beneath it in the new task.
                    stackBuilder.addNextIntentWithParentStack(deepLinkIntent);
                    stackBuilder.startActivities();
                    // finish removes this pass-through activity so it does not stay in the back
                    // stack behind ReactActivity.
                    finish();
                }
            }

            // Handle visual search images shared.
            if (getIntent().getAction().equals(Intent.ACTION_SEND)) {
                Intent visualSearchIntent = new Intent(this, ReactActivity.class);
                Uri visualSearchImageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                if (visualSearchImageUri == null) {
                    // A share without an image closes this activity and opens nothing.
                    finish();
                    return;
                }
                if (referrer != null) {
                    visualSearchIntent.putExtra("Referer", getMynReferer(referrer.getPath(), referrer.getQuery()));
                    visualSearchIntent.putExtra(REFERRER_NAME, referrer.toString());
                    visualSearchIntent.putExtra(EXTRA_REFERRER, referrer);
                }
                visualSearchIntent.putExtra("_referrer_", buildDeepLinkReferrer());
                visualSearchIntent.putExtra(IS_VISUAL_SEARCH, true);
                // The path can be empty when it cannot be read or when it lies inside the app's
                // own data directory; see getRealPathFromUri.
                visualSearchIntent.putExtra("filePathVisualSearch", getRealPathFromUri(visualSearchImageUri));

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                stackBuilder.addNextIntentWithParentStack(visualSearchIntent);
                stackBuilder.startActivities();
                finish();
            }
        } catch (Exception e) {
            // Any exception from the steps above ends here: it is logged, an unsupported toast is
            // shown and ReactActivity opens with no link data.
            L.error(e);
            U.showToast(this, R.string.unsupported);
            startActivity(new Intent(getApplicationContext(), ReactActivity.class));
            finish();
        }
    }

    /**
     * Reads the file system path behind a content Uri through the media DATA column. It returns
     * the path, or null if that column is null. It returns an empty string when no cursor comes
     * back, when the lookup throws, or when the path is inside the app's data directory.
     */
    private String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // On an empty cursor, getString throws and the catch below returns an empty
                // string.
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                if (path != null && isInsideAppDataDir(path)) {
                    return "";
                }
                return path;
            } else {
                return "";
            }

        } catch(Exception e) {
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();

            }
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links before comparing, so
     * /data/data/app/../app/files/a.jpg counts as inside. The added separator keeps a sibling such
     * as /data/data/appX from matching /data/data/app. An IOException from canonicalizing is
     * caught by getRealPathFromUri.
     */
    private boolean isInsideAppDataDir(String path) throws IOException {
        String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
        String filePath = new File(path).getCanonicalPath();
        return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
    }

    private static String buildUtmQuery(Uri data, String url) {
        StringBuilder sb = new StringBuilder("");

        String utmMedium = "&" + MEDIUM_PARAM + "=" + REFERRAL;
        if(url.startsWith("www.google.co")){
            utmMedium = "&" + MEDIUM_PARAM + "=" + ORGANIC;
        }

        if (StringUtils.isNotEmpty(data.getQuery())) {
            if (StringUtils.isNotEmpty(data.getQueryParameter("gclid"))) {
                sb.append("&").append("gclid").append("=").append(data.getQueryParameter("gclid"));
                utmMedium = "&" + MEDIUM_PARAM + "=" + REFERRAL;
            }
            if (StringUtils.isNotEmpty(data.getQueryParameter("utm_campaign"))) {
                sb.append("&").append("utm_campaign").append("=").append(data.getQueryParameter("utm_campaign"));
            }
            if (StringUtils.isNotEmpty(data.getQueryParameter(REFERRER_PARAM))) {
                sb.append("&").append(REFERRER_PARAM).append("=").append(data.getQueryParameter(REFERRER_PARAM));
            } else {
                sb.append("&").append(REFERRER_PARAM).append("=").append(url);
            }
            if (StringUtils.isNotEmpty(data.getQueryParameter(MEDIUM_PARAM))) {
                utmMedium = "&" + MEDIUM_PARAM + "=" + data.getQueryParameter(MEDIUM_PARAM);
            }
            if (StringUtils.isNotEmpty(data.getQueryParameter("utm_term"))) {
                sb.append("&").append("utm_term").append("=").append(data.getQueryParameter("utm_term"));
            }
            if (StringUtils.isNotEmpty(data.getQueryParameter("utm_content"))) {
                sb.append("&").append("utm_content").append("=").append(data.getQueryParameter("utm_content"));
            }

        } else {
            sb.append("&").append(REFERRER_PARAM).append("=").append(url);
        }

        sb.append(utmMedium);

        String prefixQueryString = sb.toString();
        // Every part is added with a leading &, so dropping the first character removes the one
        // before the first parameter; the medium is always appended, so the string is never empty
        // here.
        return prefixQueryString.substring(1);
    }

    /**
     * Marks the launch source as a deep link for ReactActivity; only widgetType is set.
     */
    private static Referrer buildDeepLinkReferrer() {
        Referrer referrer = new Referrer();
        referrer.widgetType = "deeplink";
        return referrer;
    }

    private String getMynReferer(String path, String search)
    {
        return MYNRefererHelper.buildRefererUrl(getClass(), path, search);
    }

    /**
     * Reads the referrer from the intent extras: the Uri extra first, then the string name parsed
     * as a Uri. It returns null when neither is present, and onCreate then treats the launch as a
     * direct open.
     */
    private static Uri getReferrerUri(Activity activity) {
        Intent intent = activity.getIntent();
        Uri referrerUri = intent.getParcelableExtra(EXTRA_REFERRER);
        if (referrerUri != null) {
            return referrerUri;
        }

        // Fall back to the referrer name passed as a string
        String referrerName = intent.getStringExtra(REFERRER_NAME);
        if (referrerName != null) {
            try {
                return Uri.parse(referrerName);
            } catch (ParseException ignored) {
            }
        }

        return null;
    }

    /**
     * Set only on the trusted web activity path; it stays null otherwise, so onDestroy unbinds
     * nothing.
     */
    private TwaCustomTabsServiceConnection mServiceConnection;
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Errors from unbinding are ignored, so a connection that was never bound does not break
        // teardown.
        try {
            if (mServiceConnection != null) {
                unbindService(mServiceConnection);
            }
        }catch (Exception e){}
    }
}
