/*
 * Supports the app's in-app WebView by building request headers and cookies, deciding which urls
 * may load, and routing special or internal urls to native screens, payment flows or custom tabs.
 * Session tokens from TokenManager and selected cookies from the app's persistent cookie jar are
 * formatted as cookie strings, then sent as a Cookie header or written into the WebView
 * CookieManager; saveCookiesFromString copies token cookies back the other way. Url checks share
 * mutable static state: the whitelisting toggle, the blocked-page flag and the cart retry counter.
 * updateWhiteListing always runs before the host is checked, so a path rule seen on one url can
 * change the result for later urls.
 */
package com.jalrafen.android.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsSession;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.helpshift.Core;
import com.helpshift.support.Support;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.CartActivity;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.activities.UPIHelper;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.chromeCustomTab.helper.CustomTabActivityHelper;
import com.jalrafen.android.chromeCustomTab.helper.SessionHelper;
import com.jalrafen.android.chromeCustomTab.helper.WebviewFallback;
import com.jalrafen.android.chromeCustomTab.shared.CustomTabsHelper;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.fragments.main.CartFragment;
import com.jalrafen.android.fragments.main.DortaRixPaymentFragment;
import com.jalrafen.android.fragments.main.WebViewFragment;
import com.jalrafen.android.helpers.PhonePeHelper;
import com.jalrafen.android.interfaces.UPIPaymentCallbackListener;
import com.jalrafen.android.network.extras.OkHttp3CookieHelper;
import com.jalrafen.android.network.extras.interceptors.KeyStoreSPHandler;
import com.jalrafen.android.network.extras.model.MYNBlockResponse;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.refer.views.ReferAndEarnActivity;
import com.jalrafen.android.urlmatcher.MyntraInternalURLMatcher;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.urlmatcher.UrlHelper;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.pdp.KeyValuePair;
import com.jalrafen.retail.sdk.network.MyntraConfig;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.TokenManager;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class WebViewUtils {

    /**
     * Bare host that updateTitleFlag looks for as a substring of the url.
     */
    public static final String HOST = "shopapp.example";

    public static final String TITLE = "TITLE";
    public static final String URL = "URL";
    public static final String AVAILABLE_APPS = "AVAILABLE_APPS";
    public static final String WRITE_REVIEWS_PAGE_PREFIX = "/my/writeReview";

    /**
     * Request code value shared with screens that host the WebView.
     */
    public static final int SHOULD_RELOAD = 11006;
    public static final String IS_FROM_WEBVIEW = "isFromWebView";
    public static final String MY_ORDERS_URL = "/my/order";
    public static final String COOKIE = "Cookie";

    public static final int REQUEST_FOR_RATE_THIS_APP = 1001;
    public static final int REQUEST_FOR_FEEDBACK = 1002;
    public static final String PASS_HEADER = "X-MYNTRA-WEB-ACCESS";
    public static final int FORCED_LOGIN_FROM_CART = 4203;

    /**
     * Mobile file upload specific request codes
     */
    public static final int FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_4 = 4032;
    public static final int FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_5 = 4033;
    public static final int IMAGE_CAPTURE_REQUEST_CODE = 4034;
    public static final String VIRTUAL_TRY_ON_HOST = "youcam";
    /**
     * Matches a slash, four or more digits, then "/buy", as in "/12345/buy"; extractProductId
     * keeps only the digits of the match.
     */
    private static final String PDP_REGEX_PATTERN_1 = "\\/\\d{4,}\\/(buy)";
    /**
     * Fallback match: a slash followed by four or more digits, anywhere in the url.
     */
    private static final String PDP_REGEX_PATTERN_2 = "\\/\\d{4,}";
    public static final String ACCEPT_TYPE_IMAGE = "image/*";
    public static final int IMAGE_CHOOSE_MULTIPLE_WEB_VIEW = 4035;
    public static final String COOKIE_URL = "_x_myntra_initial_url";
    public static final String COOKIE_DOMAIN = ".shopapp.example";
    /**
     * A single formatter shared by every call; getCookieStrings sets it to GMT before using it to
     * build cookie expires dates.
     */
    public static SimpleDateFormat simpleDateFormat
            = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z", Locale.US);

    /**
     * Custom tab session created lazily by getCustomTabsSession and reused while it is non-null.
     */
    private static CustomTabsSession mCustomTabsSession;

    /**
     * Set by updateTitleFlag: true when the url is empty or on the app's own host.
     */
    public static boolean shouldUpdateTitle = true;

    private static Intent chromeTabIntent;
    private static CustomTabsClient mClient;
    /**
     * Builds the headers for a WebView load. External urls get an empty map. Otherwise it adds the
     * pass header while a stored block response is still within its window, the cookies joined
     * into one header, two app meta headers, the AB test state when present, and a device state
     * header when one is built. Any failure while reading the block response or the AB state is
     * logged and that header is left out.
     */
    public static Map<String, String> getWebViewHeaders(String url) {
        Map<String, String> headerMap = new HashMap<>();
        //we don't have to add headers for external urls
        if (UrlHelper.isExternalUrl(url))
            return headerMap;
        try {
            // The block response is read from the key store; if it is absent or unreadable, no
            // pass header is added.
            MYNBlockResponse blockResponse = (MYNBlockResponse) KeyStoreSPHandler.getInstance().get("MYNBlockResponse", MYNBlockResponse.class);
            if (blockResponse != null) {
                // Example: timeStamp T ms, timeToBlock 60 and timeToPass 30 give endTime T + 90000
                // ms, so the header is sent for 90 seconds after T. This includes the block window
                // itself, not only the pass window.
                long timeToBlock = blockResponse.timeStamp + blockResponse.timeToBlock * 1000L;
                long timeToPass = blockResponse.timeToPass * 1000L;
                long endTime = timeToBlock + timeToPass;
                long currentTime = System.currentTimeMillis();
                if (endTime > currentTime) {
                    headerMap.put(PASS_HEADER, blockResponse.timeToPass.toString());
                }
            }
        } catch (Exception e) {
            L.logException(e);
        }
        StringBuilder stringBuilder = new StringBuilder();
        //sxid is only sent over https
        for (String s : getCookieStrings()) {
            // Any cookie string that starts with "sxid" is left out unless the url starts with
            // "https:".
            if (!url.startsWith("https:") && s.startsWith("sxid")) {
                continue;
            }
            stringBuilder.append(s);
            // Each cookie string already ends in ";", so one space between them is enough; the
            // trailing space is trimmed below.
            stringBuilder.append(" ");
        }
        headerMap.put(COOKIE, stringBuilder.toString().trim());
        headerMap.put("X-MYNTRA-APP", MiscUtils.buildCustomHeaderMeta(false));
        headerMap.put("X-META-APP", MiscUtils.buildCustomHeaderMeta(true));
        try {
            String cookieFormattedState = MYNABTest.getCookieFormattedState();
            if(StringUtils.isNotEmpty(cookieFormattedState)) {
                headerMap.put("X-MYNTRA-ABTEST", cookieFormattedState);
            }
        } catch (Exception e) {
            L.logException(e);
        }
        URI uri = null;
        // On a malformed url the exception is only printed, and uri stays null when it is passed
        // to buildDeviceHeader.
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        String deviceHeader = MiscUtils.buildDeviceHeader(MyntraApplication.getInstance2(), uri);
        if (StringUtils.isNotEmpty(deviceHeader)) {
            headerMap.put("x-device-state", deviceHeader);
        }
        return headerMap;
    }

    public static void clearCookiesAsync() {
        // Posts the removal to the background scheduler, so the cookies may still be present when
        // this returns.
        MYNSchedulars.getBackgroundScheduler().post(() -> removeAllCookies());
    }

    private static void removeAllCookies() {
        try {
            // The sync manager is created before removing the cookies and synced afterwards; any
            // exception is logged by message and swallowed.
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(MyntraApplication.getInstance2());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieSyncMngr.sync();
        } catch (Exception e) {
            L.logError(e.getMessage());
        }
    }


    /**
     * Formats each stored token as a cookie string. A token equal to "0", compared ignoring case,
     * is treated as absent and skipped, so the list holds from zero to four entries in the order
     * xid, sxid, access token and refresh token.
     */
    private static List<String> getTokenCookies() {
        List<String> cookies = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        if (!TokenManager.getInstance().xid.equalsIgnoreCase("0")) {
            stringBuilder.append("xid=");
            stringBuilder.append(TokenManager.getInstance().xid);
            stringBuilder.append(";");
            cookies.add(stringBuilder.toString());
        }
        if (!TokenManager.getInstance().sxid.equalsIgnoreCase("0")) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("sxid=");
            stringBuilder.append(TokenManager.getInstance().sxid);
            // Only sxid is marked secure, which matches getWebViewHeaders dropping it for
            // non-https urls.
            stringBuilder.append("; secure;");
            cookies.add(stringBuilder.toString());
        }
        if (!TokenManager.getInstance().accessToken.equalsIgnoreCase("0")) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(TokenManager.AT);
            stringBuilder.append("=");
            stringBuilder.append(TokenManager.getInstance().accessToken);
            stringBuilder.append(";");
            cookies.add(stringBuilder.toString());

        }
        if (!TokenManager.getInstance().rt.equalsIgnoreCase("0")) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(TokenManager.RT);
            stringBuilder.append("=");
            stringBuilder.append(TokenManager.getInstance().rt);
            stringBuilder.append(";");
            cookies.add(stringBuilder.toString());
        }
        return cookies;
    }

    /**
     * Returns the token cookies, then the xtp/xtb and stb/stp/sts cookies that the persistent jar
     * would send to the base url, and finally the PhonePe SDK info string. The result is a new
     * mutable list, so callers such as setInitialUrlCookie may add to it.
     */
    public static List<String> getCookieStrings() {
        List<String> cookies = new ArrayList<>();
        cookies.addAll(getTokenCookies());

        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        List<Cookie> pairs
                = MyntraApplication.getInstance2().getPersistentCookieJar().loadForRequest(HttpUrl.parse(Configurator.getInstance().baseHTTPURL));

        StringBuilder stringBuilder;
        for (Cookie c : pairs) {
            // Because of operator precedence, xtp cookies are copied only while the token system
            // is enabled, while xtb cookies are always copied. Matching is by substring, so any
            // name containing these letters counts.
            if ((Configurator.getInstance().enableTokenSystem && c.name().contains("xtp"))||c.name().contains("xtb")) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(c.name());
                stringBuilder.append("=");
                stringBuilder.append(c.value());
                stringBuilder.append(";");
                Long ttl = 0L;
                try {
                    // The expiry is taken from the comma-separated value: the third field is a TTL
                    // in seconds, turned into ms here, and the fourth is an issue time added as
                    // ms. Example: "a,b,3600,1700000000000" gives an expiry of 1700000000000 +
                    // 3600000. If either field is missing or not a number, it stays 0.
                    ttl = Long.valueOf(c.value().split(",")[2]) * 1000;
                } catch (Exception e) {
                    L.logException(e);
                }
                Long iss = 0L;
                try {
                    iss = Long.valueOf(c.value().split(",")[3]);
                } catch (Exception e) {

                }
                // With no issue time, the expiry counts from now.
                if (iss == 0) {
                    iss = System.currentTimeMillis();
                }
                // An expires attribute is added only when the TTL is over 1000 ms, so a TTL field
                // of 0 or 1 gives a cookie with no expiry.
                if (ttl > 1000) {
                    Date expiry = new Date(iss + ttl);
                    stringBuilder.append("expires=");
                    stringBuilder.append(simpleDateFormat.format(expiry));
                    stringBuilder.append(";");
                }

                cookies.add(stringBuilder.toString());
            }
            // These cookies keep the expiry that is stored in the jar rather than one read from
            // their value.
            if (c.name().startsWith("stb") || c.name().startsWith("stp") || c.name().startsWith("sts")) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(c.name());
                stringBuilder.append("=");
                stringBuilder.append(c.value());
                stringBuilder.append(";expires=");
                stringBuilder.append(simpleDateFormat.format(new Date(c.expiresAt())));
                stringBuilder.append(";");

                cookies.add(stringBuilder.toString());
            }
        }
        cookies.add(PhonePeHelper.getSdkInfo());
        return cookies;
    }

    /**
     * Writes every cookie string, plus the initial url cookie when url is non-empty, into the
     * WebView CookieManager under the app's cookie domain. The url is put into the cookie as-is,
     * without encoding.
     */
    public static void setInitialUrlCookie(String url) {

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        List<String> cookies = getCookieStrings();
        String initialUrl = StringUtils.isEmpty(url) ? null : COOKIE_URL + "=" + url + ";";
        if(StringUtils.isNotEmpty(initialUrl))  {
            cookies.add(initialUrl);
        }
        for (String cookie : cookies) {
            cookieManager.setCookie(COOKIE_DOMAIN, cookie);
        }
    }

    /**
     * Writes only the token cookies into the WebView CookieManager, leaving other cookies as they
     * are.
     */
    public static void setTokenCookies() {

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        List<String> cookies = getTokenCookies();
        for (String cookie : cookies) {
            cookieManager.setCookie(COOKIE_DOMAIN, cookie);
        }
    }

    /**
     * Reads a raw cookie string, typically from the WebView, and stores the parts the app tracks:
     * the access and refresh tokens go to TokenManager and are saved, and xtb/xtp cookies go to
     * the persistent jar. It does nothing while the token system is disabled or when the string is
     * empty.
     */
    public static void saveCookiesFromString(String cookieString) {
        if(!Configurator.getInstance().enableTokenSystem) {
            return;
        }
        if (StringUtils.isEmpty(cookieString)) {
            return;
        }
        // Splitting on ";" makes every name=value pair and every attribute a separate piece; each
        // piece is parsed on its own below.
        List<String> cookies = Arrays.asList(cookieString.split(";"));
        if (cookies.size() <= 0) {
            return;
        }
        String xtp = null;
        // The current stored xtp value is captured before the loop so that an incoming xtp equal
        // to it can be skipped.
        for (Cookie c : MyntraApplication.getInstance2().getPersistentCookieJar().getAllCookies()) {
            if (StringUtils.isNotEmpty(c.name()) && c.name().contains("xtp")) {
                xtp = c.value();
                break;
            }
        }

        for (String cookie : cookies) {
            // The substring test is only a prefilter; the parsed cookie name must still equal the
            // AT or RT name, ignoring case, before a token is stored.
            if (cookie.contains(TokenManager.AT) || cookie.contains(TokenManager.RT)) {
                List<HttpCookie> httpCookies = null;
                try {
                    // A piece that HttpCookie cannot parse is skipped silently.
                    httpCookies = HttpCookie.parse(cookie);
                } catch (Exception e) {

                }
                if (httpCookies == null || httpCookies.size() <= 0) {
                    continue;
                }
                for (HttpCookie httpCookie : httpCookies) {
                    if (httpCookie != null && StringUtils.isNotEmpty(httpCookie.getName()) && (httpCookie.getName().equalsIgnoreCase(TokenManager.AT))) {
                        TokenManager tokenManager = TokenManager.getInstance();
                        tokenManager.accessToken = httpCookie.getValue();
                        tokenManager.saveTokens();
                    } else if (httpCookie != null && StringUtils.isNotEmpty(httpCookie.getName()) && (httpCookie.getName().equalsIgnoreCase(TokenManager.RT))) {
                        TokenManager tokenManager = TokenManager.getInstance();
                        tokenManager.setRt(httpCookie.getValue());
                        tokenManager.saveTokens();
                    }
                }
            }
            if (cookie.contains("xtb") || cookie.contains("xtp")) {

                List<HttpCookie> httpCookies = null;
                try {
                    httpCookies = HttpCookie.parse(cookie);
                } catch (Exception e) {

                }
                if (httpCookies == null || httpCookies.size() <= 0) {
                    continue;
                }
                for (HttpCookie c : httpCookies) {
                    // An incoming xtp whose value is already contained in the stored xtp value is
                    // not saved again.
                    if (((c.getName().equalsIgnoreCase("xtp") && StringUtils.isNotEmpty(xtp) && xtp.contains(c.getValue())) || (c.getName().equalsIgnoreCase("xtb") && StringUtils.isNotEmpty(null) && ((String)null).contains(c.getValue())))) {
                        continue;
                    }
                    long ttl = 0L;
                    // For xtb/xtp values with commas, the third field is used directly as the max
                    // age in seconds; a bad field is logged and leaves no max age set.
                    if ((c.getName().equalsIgnoreCase("xtb") || c.getName().equalsIgnoreCase("xtp")) && c.getValue().contains(",")) {
                        try {
                            ttl = Long.valueOf(c.getValue().split(",")[2]);
                        } catch (Exception e) {
                            L.logException(e);
                        }
                    }

                    if (ttl > 0) {
                        c.setMaxAge(ttl);
                    }
                    URI location = URI.create(MyntraConfig.getInstance().baseHTTPURL);
                    // The domain is replaced with the host of the configured base url so that the
                    // jar matches it for app requests.
                    c.setDomain(location.getHost());
                    final HttpCookie cookieFinal = c;
                    // Each cookie is saved in its own call after conversion to an OkHttp cookie.
                    MyntraApplication.getInstance2().getPersistentCookieJar().saveCookies(new ArrayList<Cookie>(1) {{
                        add(OkHttp3CookieHelper.toOkHttpCookie(cookieFinal));
                    }});
                }

            }


        }
    }

    /**
     * Returns the value of the first cookie in a ";"-separated string whose name equals
     * cookieName, ignoring case, or null if there is none. Example: "a=1;xid=abc" with "xid"
     * returns "abc". The contains check is case-sensitive, so a name that differs only in case
     * returns null early.
     */
    public static String getCookieValue(String cookieString, String cookieName) {

        if (!cookieString.contains(cookieName)) {
            return null;
        }
        List<String> cookies = Arrays.asList(cookieString.split(";"));
        for (String cookie : cookies) {
            List<HttpCookie> httpCookies = null;
            try {
                httpCookies = HttpCookie.parse(cookie);
            } catch (Exception e) {

            }

            if (CollectionUtils.isEmpty(httpCookies)) {
                continue;
            }
            for (HttpCookie c : httpCookies) {
                if (c.getName().equalsIgnoreCase(cookieName)) {
                    return c.getValue();
                }
            }
        }

        return null;
    }


    /**
     * Returns the digits of the first "/NNNN/buy" segment, or else of the first "/NNNN" segment
     * with at least four digits, or null if neither matches. Example: "/shirts/12345/buy" gives
     * "12345"; "/shirts/brand/67890" misses the first pattern and gives "67890" from the second.
     */
    public static String extractProductId(String url) {
        String productId = null;

        Pattern pattern1 = Pattern.compile(PDP_REGEX_PATTERN_1);
        Matcher matcher1 = pattern1.matcher(url);
        if (matcher1.find()) {
            String match1 = matcher1.group();
            productId = match1.replaceAll("\\D", "");
        }
        if (StringUtils.isNotEmpty(productId)) {
            return productId;
        }

        Pattern pattern2 = Pattern.compile(PDP_REGEX_PATTERN_2);
        Matcher matcher2 = pattern2.matcher(url);
        if (matcher2.find()) {
            String match2 = matcher2.group();
            productId = match2.replaceAll("\\D", "");
        }
        return productId;
    }
    /**
     * Limit on how many times shouldOverrideUrl asks a CartFragment to switch to its secure url
     * after a blocked load.
     */
    public static final int MAX_ABORT_RETRIES = 3;

    /**
     * Global toggle changed by updateWhiteListing and resetWhiteListing; while true, isUrlAllowed
     * allows every url.
     */
    public static boolean isWhiteListingTurnedOff = false;
    /**
     * Set when shouldOverrideUrl blocks a url, and cleared, with an unblock event, on the next
     * allowed url.
     */
    public static boolean isMalWareDetected = false;
    /**
     * Counts the secure-url switches against MAX_ABORT_RETRIES; it is only incremented here.
     */
    public static int noOfAbortRetries = 0;
    public static String ORDER_ID = "orderid";

    public static boolean isUrlAllowed(String url) {
        Uri uri = Uri.parse(url);
        return isUrlAllowed(uri);
    }

    public static boolean isUrlAllowed(Uri uri) {
        // This call may change the global whitelisting flag based on the path and host before the
        // host is checked. While the flag is on, every url is allowed.
        if (updateWhiteListing(uri)) {
            return true;
        }
        // With the toggle off, a url is allowed only when it has a non-empty host that matches an
        // entry of the domain whitelist.
        String host = uri.getHost();
        List<String> allowUrls = getDomainWhiteList();
        for (String str : allowUrls) {
            if (StringUtils.isNotEmpty(host) && isHostInDomain(host, str)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Case-insensitive match of a host against one whitelist entry, with any leading dot removed
     * from the entry. The host must equal the domain or end with "." plus the domain. Example:
     * "m.shopapp.example" matches ".shopapp.example", but "xshopapp.example" does not.
     */
    private static boolean isHostInDomain(String host, String domain) {
        if (StringUtils.isEmpty(domain)) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        String d = domain.toLowerCase(Locale.US);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * Applies the path rules in the cart config and returns the resulting toggle. A path with
     * whitelisting disabled turns the toggle on only if its own host is whitelisted, and a path
     * with it enabled turns it off. Any other path, or a null uri or empty path, leaves the toggle
     * as it was, so it carries over to later urls until reset.
     */
    private static boolean updateWhiteListing(Uri uri) {
        if (uri == null || StringUtils.isEmpty(uri.getPath())) {
            return isWhiteListingTurnedOff;
        }
        String path = uri.getPath();
        if(Configurator.getInstance().cartConfig.isWhiteListingDisabledFor(path)) {
            if (isHostWhiteListed(uri.getHost())) {
                WebViewUtils.isWhiteListingTurnedOff = true;
            }
        } else if (Configurator.getInstance().cartConfig.isWhiteListingEnabledFor(path)) {
            WebViewUtils.isWhiteListingTurnedOff = false;
        }
        return isWhiteListingTurnedOff;
    }

    public static void resetWhiteListing() {
        isWhiteListingTurnedOff = false;
    }

    private static boolean isHostWhiteListed(String host) {
        if (StringUtils.isEmpty(host)) {
            return false;
        }
        for (String str : getDomainWhiteList()) {
            if (isHostInDomain(host, str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the configured whitelist, falling back to three built-in domains when it is null or
     * empty. When the configured list is non-null but empty, the defaults are added to that same
     * list object.
     */
    private static List<String> getDomainWhiteList() {
        List<String> domainWhiteList = Configurator.getInstance().domainWhiteList;

        if(domainWhiteList == null) {
            domainWhiteList = new ArrayList<>();
        }
        if(domainWhiteList.size() == 0) {
            domainWhiteList.add("shopapp.example");
            domainWhiteList.add("youtube.com");
            domainWhiteList.add("shopappassets.example");

        }
        return domainWhiteList;
    }

    /**
     * Reports whether a url is one the app handles outside normal loading. tel: urls open the
     * dialer only when the SIM is ready and show a snackbar otherwise, and mailto: urls open only
     * if an app can resolve them; both return true even when context is null. Urls that are not
     * allowed also return true, so they are swallowed. Otherwise only the listed internal url
     * types return true, and none of them is launched here.
     */
    public static boolean handleSpecialUrl(String url, Activity context) {
        if (StringUtils.isEmpty(url))
            return false;
        if (url.startsWith("tel:")) {
            if (context != null) {
                TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telMgr != null && telMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    context.startActivity(intent);
                } else {
                    MiscUtils.showSnackbarById(context, R.string.telephony_not_supported);
                }
            }
            return true;
        }
        if (url.startsWith("mailto:")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            if (context != null && i.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(i);
            }
            return true;
        }
        Uri uri = Uri.parse(url);

        if(!isUrlAllowed(uri)) {
            return true;
        }

        switch (MyntraInternalURLMatcher.matchUrlType(uri.toString())) {
            case MyntraURLMatcherTypeHome:
            case MyntraURLMatcherTypeSearch:
            case MyntraURLMatcherTypeCollectionPublicProfileId:
            case MyntraUrlMatcherTypeCollectionList:
            case MyntraURLMatcherTypeCollectionUidx:
            case MyntraUrlMatcherTypeFeedCardShare:
            case MyntraURLMatcherTypeFilteredFeed:
            case MyntraURLMatcherTypeShots:
            case MyntraURLMatcherTypeReactApp:
            case MyntraURLMatcherTypeAdmissionAssign:
            case MyntraURLMatcherTypeHelpshiftMyOrder:
            case MyntraURLMatcherTypePhonePePayment:
            case MyntraURLMatcherTypePhonePeProfile:
            case MyntraURLMatcherTypeUPIPayment:
            case MyntraURLMatcherTypeReferNEarn:
            case MyntraURLMatcherTypeLogin:
                return true;
            default:
                return false;
        }
    }

    /**
     * WebView url override for fragments: true means the url was handled here and the WebView
     * should not load it. The order of checks is: dial and mail links, then the whitelist, then
     * clearing the blocked state, then routing by internal url type. Types with no case here, and
     * external urls that do not go to a custom tab, return false so the WebView loads them.
     */
    public static boolean shouldOverrideUrl(Fragment context, WebView view, String url, Bundle b) {
        if (StringUtils.isEmpty(url))
            return false;
        if (url.startsWith("tel:")) {
            // Unlike handleSpecialUrl, this assumes the fragment is attached, since getActivity is
            // called without a null check.
            TelephonyManager telMgr = (TelephonyManager) context.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (telMgr != null && telMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                context.startActivity(intent);
            } else {
                MiscUtils.showSnackbarById(context.getActivity(), R.string.telephony_not_supported);
            }
            return true;
        }
        if (url.startsWith("mailto:")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            if (context.getActivity() != null && i.resolveActivity(context.getActivity().getPackageManager()) != null) {
                context.startActivity(i);
            }
            return true;
        }
        Uri uri = Uri.parse(url);

        if(!isUrlAllowed(uri)) {
            AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                    .setLabel(uri.toString())
                    .setScreenName(context.getClass().getName())
                    .setType("url-blocked")
                    .setCategory("OOPS URL")
                    .setAction("Blocked")
                    .build());
            isMalWareDetected = true;
            // A CartFragment can retry through its secure url at most MAX_ABORT_RETRIES times, and
            // only when the config enables it; otherwise the blocked page is reported.
            if(Configurator.getInstance().enableSecureCartOnBlockRedirect && context instanceof CartFragment && noOfAbortRetries < MAX_ABORT_RETRIES) {
                noOfAbortRetries++;
                ((CartFragment)context).switchToSecureUrl();
                return true;
            }
            reportBlockedPage(context, uri.toString());
            return true;
        }
        if(isMalWareDetected) {
            try {
                AnalyticsHelper.trackEvent(MynacoEventBuilder.create().
                        setType("malware-unblocked-https").
                        setCategory("Malware HTTPs").
                        setAction("Unblocked").setLabel(uri.toString()).setScreenName(context.getClass().getName()).build());
            } catch (Exception e) {

            }
            isMalWareDetected = false;
        }

        // Routing needs the host activity, so a detached fragment lets the WebView handle the url.
        if(!context.isAdded()) {
            return false;
        }


        switch (MyntraInternalURLMatcher.matchUrlType(uri.toString())) {
            case MyntraURLMatcherTypeHome:
                Intent i = new Intent(context.getActivity(), ReactActivity.class);
                i.putExtra("Referer", view.getUrl());
                // The caller's bundle is copied into the intent, so b must not be null for this
                // type or for ReferNEarn.
                i.putExtras(b);
                context.startActivity(i);
                return true;
            case MyntraURLMatcherTypeLogin:
                Activity mContext = context.getActivity();
                WebViewUtils.startLogin(mContext);
                return true;
            case MyntraURLMatcherTypeHelpshiftMyOrder:
                if (MYNABTest.isHelpshiftEnabled()) {
                    openHelpshift(context.getActivity(), uri);
                }
                return true;
            case MyntraURLMatcherTypeReferNEarn:
                Intent intent = new Intent(context.getActivity(), ReferAndEarnActivity.class);
                intent.putExtras(b);
                context.startActivity(intent);
                return true;
            case MyntraURLMatcherTypeReactApp:
                Intent reactIntent = MyntraResourceMatcher.createIntentForUri(uri, context.getActivity());
                context.startActivity(reactIntent);
                return true;
            case MyntraURLMatcherTypePhonePePayment:
                // Payment handoff is only done from the cart or DortaRix fragments, whose host is
                // cast to CartActivity. A "cart-fragment" on the stack is popped first, and the
                // fragment in the cart container is the one passed to the PhonePe helper.
                if (context instanceof CartFragment || context instanceof DortaRixPaymentFragment) {
                    CartActivity activity = (CartActivity) context.getActivity();
                    if (activity != null) {
                        if ((context instanceof DortaRixPaymentFragment || context instanceof CartFragment)
                                && activity.getSupportFragmentManager().findFragmentByTag("cart-fragment") != null) {
                            activity.onBackPressed();
                        }
                        Fragment fragment = activity.getSupportFragmentManager().a(R.id.ll_cart_container);
                        PhonePeHelper.startPhonePeTransaction(fragment, uri);
                        return true;
                    }
                }
                return false;
            case MyntraURLMatcherTypePhonePeProfile:
                PhonePeHelper.startProfileTransaction(context, uri);
                // The profile transaction is started before the back press, which dismisses the
                // current screen.
                if (context != null) context.getActivity().onBackPressed();
                return true;
            case MyntraURLMatcherTypeUPIPayment:
                if (context instanceof CartFragment || context instanceof DortaRixPaymentFragment) {
                    CartActivity activity = (CartActivity) context.getActivity();
                    if (activity != null) {
                        if (activity.getSupportFragmentManager().findFragmentByTag("cart-fragment") != null) {
                            activity.onBackPressed();
                        }
                        // The fragment itself is the payment callback listener, so both accepted
                        // fragment types must implement UPIPaymentCallbackListener; the method
                        // returns whatever startPaymentFromUri reports.
                        UPIHelper upiHelper = new UPIHelper(context.getContext(), (UPIPaymentCallbackListener) context, uri);
                        return upiHelper.startPaymentFromUri();
                    }
                }
                return false;
            case MyntraURLMatcherTypeNone:
                if(Configurator.getInstance().disableChromeCustomTabs) {
                    return false;
                }
                if(context instanceof WebViewFragment) {
                    // Only a WebViewFragment opens allowed off-host urls in a custom tab, with
                    // request code -1; urls whose host contains the app domain stay in the
                    // WebView.
                    if(isUrlAllowed(uri) && uri.getHost() != null && !uri.getHost().contains("shopapp.example")) {
                        openCustomTab(context.getContext(), uri, -1);
                        return true;
                    }
                }
                break;
        }

        return false;
    }

    /**
     * Logs a MyntraException that carries a JSON summary of the blocked url, and shows a
     * persistent error snackbar only while the fragment is attached.
     */
    public static void reportBlockedPage(Fragment context, String url) {

        Map<String, String> errorInfo = new HashMap<>();
        errorInfo.put("errorMessage", "Page Blocked");
        try {
            errorInfo.put("description", "Page was blocked as it was not whitelisted");
            errorInfo.put("failingUrl", url);
        } catch (Exception e) {

        }
        MyntraException exception = new MyntraException(ResponseTranslator.getInstance().toJson(errorInfo));
        L.logException(exception);
        if(context.isAdded()) {
            MiscUtils.showIndefiniteErrorSnackbar(context.getActivity(), "We are fixing a temporary glitch, please re-try in sometime.");
        }
    }

    /**
     * The activity must be a LoginBaseActivity, since the cast fails otherwise.
     */
    public static void startLogin(Activity mContext) {
        LoginBaseActivity loginBaseActivity = (LoginBaseActivity) mContext;
        loginBaseActivity.showLoginDialog("loginWebview");
    }

    /**
     * Opens support for an order-related url. User-specific setup runs only when a user profile
     * exists. The order, style and return ids are read from the query, and any missing one is put
     * in the metadata as null. context must be an Activity for the final call.
     */
    public static void openHelpshift(Context context, Uri uri) {
        User user = UserProfileManager.getInstance().getUser();
        if (user != null) {
            MyntraApplication.getInstance2().initHelpShift();
            Core.b(user.uidx, user.name);
            Core.a(user.name, user.uidx);
            Core.a(context, user.uidx);
        }

        Map<String, String> customMetaData = new HashMap<>();
        customMetaData.put("Order-Id", uri.getQueryParameter("order_id"));
        customMetaData.put("Style-Id", uri.getQueryParameter("style_id"));
        customMetaData.put("Return-Id", uri.getQueryParameter("return_id"));

        Map<String, Object> hsObject = new HashMap<>();
        hsObject.put("hideNameAndEmail", true);
        hsObject.put("gotoConversationAfterContactUs", true);
        // The resolution question is hidden only when the config disables Helpshift resolution.
        if (!Configurator.getInstance().enableHelpshiftResolution) {
            hsObject.put("showConversationResolutionQuestion", false);
        }
        hsObject.put("hs-custom-metadata", customMetaData);
        AnalyticsHelper.trackScreenLoadWithEcommerce("Helpshift", null, null, null, null, new Screen("Helpshift", "Helpshift"));

        Support.a((Activity) context, hsObject);

    }

    /**
     * Starts the React feed screen as a new task and clears the existing task, so the back stack
     * is replaced. A referrer bundle is attached only when the caller is an AbstractBaseActivity.
     */
    public static void openFeed(Activity context) {
        Intent intent = new Intent(context, ReactActivity.class);
        intent.putExtra("K_URL", "/feed");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (context instanceof AbstractBaseActivity) {
            AbstractBaseActivity activity = (AbstractBaseActivity) context;
            Bundle bundle = activity.createReferrerBundle();
            intent.putExtras(bundle);

        }
        context.startActivity(intent);
    }

    /**
     * Maps an app url to an analytics page name, or null for urls off the app domain or ones that
     * match nothing. The specific endsWith checks must come before the broad "cart" substring
     * check. Example: ".../checkout/cart" gives "checkout-cart", while ".../cart?x=1" falls
     * through to "cart-webview-load".
     */
    public static String getPageNameForUrl(String url) {
        if (!url.contains("shopapp.example")) {
            return null;
        }
        if (url.endsWith("/checkout/cart")) {
            return "checkout-cart";
        }
        if (url.endsWith("/checkout/address")) {
            return "checkout-address";
        }
        if (url.endsWith("/checkout/payment")) {
            return "checkout-payment";
        }
        if (url.endsWith("/payments/payment")) {
            return "checkout-payments-payment";
        }
        if (url.endsWith("/confirmation")) {
            return "checkout-confirmation";
        }
        if (url.contains("cart")) {
            return "cart-webview-load";
        }

        if (url.contains("/my/orders")) {
            return "orders-webview-load";
        }

        if (url.contains("/my/coupons")) {
            return "coupons-webview-load";
        }

        if (url.contains("/my/cashback")) {
            return "cashback-webview-load";
        }
        if (url.endsWith("/checkout/wishlist")) {
            return "checkout-wishlist";
        }

        return null;
    }

    /**
     * True only when DortaRix is enabled and the url's path exactly equals one of the configured
     * paths; query and host are ignored.
     */
    public static boolean isDortaRixUrl(String url) {
        Uri uri = Uri.parse(url);
        return Configurator.getInstance().enableDortaRix && Configurator.getInstance().cartConfig.dortarixEnabledUrls.contains(uri.getPath());
    }

    /**
     * Returns null until a client is set; in that case openCustomTab builds its intent with a null
     * session. Once created, the session is cached and also handed to SessionHelper.
     */
    private static CustomTabsSession getCustomTabsSession() {
        if (mClient == null) {
            return null;
        }
        if (mCustomTabsSession == null) {
            mCustomTabsSession = mClient.a(new NavigationCallback(), null);
            SessionHelper.setCurrentSession(mCustomTabsSession);
        }
        return mCustomTabsSession;
    }

    /**
     * Callback given to every new session; navigation events are ignored.
     */
    static class NavigationCallback extends CustomTabsCallback {
        @Override
        public final void onNavigationEvent(int navigationEvent, Bundle extras) {
        }
    }

    /**
     * Builds a styled custom tab intent and opens the uri, with WebviewFallback used through
     * CustomTabActivityHelper. context must be an Activity, because of the cast. Any exception,
     * including a failed cast, is swallowed, so nothing opens and the caller is not told.
     */
    public static void openCustomTab(Context context, Uri uri, int requestCode) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(getCustomTabsSession());
            builder.b();
            builder.a();
            builder.a(ContextCompat.c(context, R.color.blueberry_70));
            builder.a(context);
            String title = context.getResources().getString(R.string.app_name);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            builder.a(icon, title);
            CustomTabsIntent chromeTabIntent = builder.c();
            CustomTabsHelper.prepareCustomTabIntent(context, chromeTabIntent.a);
            CustomTabActivityHelper.openCustomTab((Activity) context, chromeTabIntent, uri, new WebviewFallback(), requestCode);
        } catch (Exception e) {
            // failures to open the custom tab are ignored
        }
    }

    public static void updateTitleFlag(String url) {
        shouldUpdateTitle = !StringUtils.isNotEmpty(url) || url.contains(HOST);
    }

    /**
     * Appends each pair in order with Uri.Builder, which encodes them; duplicate keys are kept as
     * repeated parameters. On any exception, such as a null params list, the original baseUrl is
     * returned unchanged.
     */
    public static String appendQueryParams(String baseUrl, List<KeyValuePair> params) {
        try {
            Uri uri = Uri.parse(baseUrl);
            for (KeyValuePair keyValuePair : params) {
                uri = uri.buildUpon().appendQueryParameter(keyValuePair.key, keyValuePair.value).build();
            }
            return uri.toString();
        } catch (Exception e) {
            L.logThrowable(e);
            return baseUrl;
        }
    }

    /**
     * Returns a comma-joined list of the packages that can receive plain-text shares, or an empty
     * string when none are found or the query fails. A package with several matching activities
     * appears once per activity.
     */
    public static String getShareTargetPackages(Context context) {
        String strPackages = "";
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
            List<String> packagesList = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(appsList)) {
                for (ResolveInfo res : appsList) {
                    String packageName = res.activityInfo.packageName;
                    packagesList.add(packageName);
                }
            }
            strPackages = TextUtils.join(",", packagesList.toArray(new String[packagesList.size()]));
        } catch (Exception e) {
            L.logThrowable(e);
        }
        return strPackages;
    }
}
