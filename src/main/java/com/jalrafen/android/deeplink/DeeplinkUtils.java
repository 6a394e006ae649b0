package com.jalrafen.android.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.jalrafen.android.misc.L;

/**
 * <p>
 * One Stop Shop for all your deeplink Utilities.
 * </p>
 */
public class DeeplinkUtils {

    // Campaign parameters.
    public static final String REFERRER_PARAM = "utm_source";
    public static final String MEDIUM_PARAM = "utm_medium";
    // Special params.
    public static final String EXTRA_REFERRER = "android.intent.extra.REFERRER";
    public static final String REFERRER_NAME = "android.intent.extra.REFERRER_NAME";
    public static final String APP_CRAWLER = "com.google.appcrawler";
    public static final String QUICK_SEARCH_BOX = "com.google.android.googlequicksearchbox";
    public static final String ORGANIC = "organic";

    /**
     * The referrer Uri set for current application.
     */
    public static Uri referrerUri;

    /**
     * Gets the referrer {@link Uri} for the passed in {@link Activity}.
     *
     * @param activity The activity whose referrer must be found.
     * @return A {@link Uri} of the referrer.
     */
    public static Uri getReferrerUri(Activity activity) {
        // Activity.getReferrer() exists from API 22; older versions read the referrer extras from
        // the launching intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return activity.getReferrer();
        } else {
            Uri referrerUri = null;
            Intent intent = activity.getIntent();
            // The Uri extra takes priority; the string name extra is used only when the Uri extra
            // is absent.
            referrerUri = intent.getParcelableExtra(EXTRA_REFERRER);
            if (referrerUri == null) {
                String referrerName = intent.getStringExtra(REFERRER_NAME);
                if (referrerName != null) {
                    try {
                        referrerUri = Uri.parse(referrerName);
                    } catch (ParseException e) {
                        // Do nothing.
                    }
                }
            }
            return referrerUri;
        }
    }


    /**
     * Builds the campaign utm params for the given uri and the host from which the app was launched.
     *
     * @param uri Uri containing campaign parameters.
     * @param host The host from which app was launched.
     * @return Campaign utm params without the leading '&amp;'.
     */
    public static String buildUtmParams(Uri uri, String host) {
        StringBuilder utmParams = new StringBuilder();
        boolean isSearchEngine = (host.startsWith("www.google.co") || host.startsWith("www.bing.co")
                || host.contains("search.yahoo.co") || host.startsWith("duckduckgo.co")
                || host.startsWith("yandex.co")) ? true : false;
        String medium = isSearchEngine ? "&"+MEDIUM_PARAM+"="+ORGANIC : "&"+MEDIUM_PARAM+"=referral";
        //get the campaign parameters from the uri once set.
        if (!TextUtils.isEmpty(uri.getQuery())) {

            // A gclid marks a paid click, so the medium becomes referral even when the host is a
            // search engine.
            if (!TextUtils.isEmpty(uri.getQueryParameter("gclid"))) {
                utmParams.append("&gclid=").append(uri.getQueryParameter("gclid"));
                medium = "&"+MEDIUM_PARAM+"=referral";
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("utm_campaign"))) {
                utmParams.append("&utm_campaign=").append(uri.getQueryParameter("utm_campaign"));
            }
            // With no utm_source in the uri, the launching host stands in as the source.
            if (!TextUtils.isEmpty(uri.getQueryParameter(REFERRER_PARAM))) {
                utmParams.append("&"+REFERRER_PARAM+"=").append(uri.getQueryParameter(REFERRER_PARAM));
            } else {
                utmParams.append("&"+REFERRER_PARAM+"=").append(host);
            }
            // An explicit utm_medium in the uri overrides both the organic and referral defaults.
            if (!TextUtils.isEmpty(uri.getQueryParameter(MEDIUM_PARAM))) {
                medium = "&"+MEDIUM_PARAM+"=" + uri.getQueryParameter(MEDIUM_PARAM);
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("utm_term"))) {
                utmParams.append("&utm_term=").append(uri.getQueryParameter("utm_term"));
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("utm_content"))) {
                utmParams.append("&utm_content=").append(uri.getQueryParameter("utm_content"));
            }
        } else {
            utmParams.append("&"+REFERRER_PARAM+"=").append(host);
        }
        utmParams.append(medium);
        // Every piece starts with '&' and utm_source is always present, so substring(1) drops
        // exactly the leading '&'.
        return utmParams.toString().substring(1);
    }
    /**
     * Returns utm params for web or app referrers, or the raw uri string when no params could be
     * built.
     */
    public static String buildReferrer(Uri uri, Uri referrer) {
        String rawReferrer = null;
        if (referrer != null) {
            if ("http".equals(referrer.getScheme()) || "https".equals(referrer.getScheme())) {
                return buildUtmParams(uri, referrer.getHost());
            }
            // android-app:referrer
            if ("android-app".equals(referrer.getScheme())) {
                if (!"android-app".equals(referrer.getScheme())) {
                    throw new IllegalArgumentException("android-app scheme is required.");
                } else if (TextUtils.isEmpty(referrer.getAuthority())) {
                    throw new IllegalArgumentException("Package name is empty.");
                }

                // For android-app referrers the authority is the referring app's package name.
                String host = referrer.getAuthority();
                if (QUICK_SEARCH_BOX.equals(host)) {
                    // Do not parse QSB referrers. Instead, set the campaign source to
                    // Google QSB.
                    L.info("Referrer: Google Search App");
                    // Unlike buildUtmParams, this string keeps a leading '?' and ignores any
                    // params in the uri.
                    rawReferrer = String
                            .format("?%s=%s&%s=%s", MEDIUM_PARAM, ORGANIC, REFERRER_PARAM, "google_app");
                } else if (!APP_CRAWLER.equals(host)) {
                    L.info(
                            "Referrer: Other android app");
                    rawReferrer = buildUtmParams(uri, host);
                }
            }
        }
        // App crawler and unknown referrers fall back to the raw uri.
        if (TextUtils.isEmpty(rawReferrer)) {
            rawReferrer = uri.toString();
        }
        return rawReferrer;
    }

    public static boolean isMyntraDeeplink(Intent intent) {
        // Host "open" is compared case-insensitively, the app host only with exact case; a null
        // host returns false.
        return intent != null && intent.getData() != null && ("shopverse.app.example".equals(intent.getData().getHost()) ||"open".equalsIgnoreCase(intent.getData().getHost()));
    }

    public static boolean isOneLinkIntent (Intent intent) {
        return intent != null && intent.getData() != null && intent.getData().getHost() != null && "shopverse.onelink.example".equalsIgnoreCase(intent.getData().getHost());
    }

    public static String getDeeplinkPath(Uri uri, Uri referrer) {
        return buildReferrer(uri, referrer);
    }

    public static String buildDeeplinkData(Uri uri, Uri referrer) {
        return buildReferrer(uri, referrer);
    }

    public static boolean isAppsFlyerOneLink(Intent intent) {
        return isOneLinkIntent(intent);
    }

    /**
     * The app's own app links are handled by the deferred deeplink path, not as a plain deep link.
     */
    public static boolean shouldSkipDeeplink(Intent intent) {
        return isMyntraDeeplink(intent);
    }
}
