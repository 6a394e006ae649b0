/*
 * Gives a fragment that hosts web pages the app's session: it builds request headers and cookie
 * strings from the token manager and the persistent cookie jar, copies them into the platform
 * CookieManager on every resume, and saves token cookies returned by pages back into the jar.
 * buildHeaders and syncCookies both draw on buildCookies, so the same xid, sxid and xtp/xtb
 * cookies reach both the header and the WebView store. isUrlAllowed checks navigation against a
 * domain whitelist, but once a payment path is seen it allows every URL until the address path or
 * resetPaymentPage clears the flag. Cookies are cleared asynchronously when the fragment is
 * destroyed.
 */
package com.jalrafen.android.fragments.main;

import android.net.Uri;
import androidx.fragment.app.Fragment;
import android.webkit.CookieManager;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.WebViewUtils;
import com.jalrafen.android.network.extras.OkHttp3CookieHelper;
import com.jalrafen.android.network.extras.interceptors.KeyStoreSPHandler;
import com.jalrafen.android.network.extras.model.MYNBlockResponse;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.urlmatcher.UrlHelper;
import com.jalrafen.retail.sdk.network.MyntraConfig;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.TokenManager;

import java.net.HttpCookie;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Cookie;

import org.apache.commons.lang3.StringUtils;

public abstract class SupportAbstractWebviewFragment extends Fragment
{
    public final static String PASS_HEADER = "X-MYNTRA-WEB-ACCESS";
    public static final String URL = "URL";
    public static final String TITLE = "TITLE";
    public static final String LOGIN_REQUIRED = "LOGIN_REQUIRED";
    public static final String COOKIE_XID = "xid";
    public static final String COOKIE_SXID = "sxid";
    public static final String COOKIE_DOMAIN = ".jalrafen.com";
    public static final String COOKIE_SECURE = "secure";
    public static final String COOKIE_URL = "_x_myntra_initial_url";
    private final static String PDP_REGEX_PATTERN_1 = "\\/\\d{4,}\\/(buy)";
    private final static String PDP_REGEX_PATTERN_2 = "\\/\\d{4,}";
    protected static int counter = 0;
    /**
     * Shared by every instance; buildCookies sets it to GMT before each use, and kk gives hours 1
     * to 24.
     */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy kk:mm:ss z", Locale.US);

    public final static String COOKIE = "Cookie";
    /**
     * When non-empty, syncCookies also stores this value as the initial-url cookie.
     */
    public String url;
    /**
     * Set and cleared by isUrlAllowed from the page path; while true, every URL is allowed.
     */
    protected boolean onPaymentPage = false;
    protected boolean loaded = false;



    /**
     * External URLs get an empty map, so no session cookies or app metadata go to other hosts;
     * internal ones get Cookie, two app meta headers, and optionally the pass and A/B test
     * headers.
     */
    protected static Map<String, String> buildHeaders(final String destinationUrl)
    {
        Map<String, String> headers = new HashMap<>();

        boolean externalURL = UrlHelper.isExternalUrl(destinationUrl);
        if (externalURL) {
            return headers;
        }

        try {
            MYNBlockResponse blockResponse = (MYNBlockResponse) KeyStoreSPHandler.getInstance().getBlockResponse();
            if (blockResponse != null) {

                // the pass header is sent until the block period plus the pass period has elapsed
                long endTime = blockResponse.timeStamp + blockResponse.timeToBlock * 1000L;
                // Example: timeStamp 1,000,000 ms, timeToBlock 60 s, timeToPass 30 s gives an end
                // time of 1,060,000, so the header is sent while the clock is below 1,090,000.
                if (endTime + blockResponse.timeToPass * 1000L > System.currentTimeMillis()) {
                    headers.put(PASS_HEADER, blockResponse.timeToPass.toString());
                }
            }
        } catch (Exception e) {
            // A failure reading the block response only drops the pass header; the rest of the
            // headers are still built.
            L.logException(e);
        }

        final StringBuilder cookies = new StringBuilder();
        for (String cookie : buildCookies())
        {
            // The sxid entry carries the secure attribute, so it is left out unless the URL starts
            // with exactly "https:" (the prefix test is case-sensitive).
            if (!destinationUrl.startsWith("https:") && (cookie.startsWith(COOKIE_SXID))){
                continue;
            }
            cookies.append(cookie).append(" ");
        }
        // Entries are joined with single spaces and the trailing space is trimmed.
        headers.put(COOKIE, cookies.toString().trim());
        headers.put("X-MYNTRA-APP", U.buildCustomHeaderMeta(false));
        headers.put("X-META-APP", U.buildCustomHeaderMeta(true));

        try
        {
            String cookieFormattedState = MYNABTest.getCookieFormattedState();
            // The A/B header is added only when the state string is non-empty.
            if (StringUtils.isNotEmpty(cookieFormattedState))
            {
                headers.put("X-MYNTRA-ABTEST", cookieFormattedState);
            }

        } catch (Exception e)
        {
            L.logException(e);
        }
        return headers;
    }

    @Override
    public void onDestroy() {
        // Cookies are cleared before the superclass teardown runs.
        WebViewUtils.clearCookiesAsync();
        super.onDestroy();
    }

    /**
     * Always returns xid, then sxid, first; token cookies from the jar follow only when the token
     * system is enabled, matched by any name containing xtp or xtb.
     */
    private static List<String> buildCookies()
    {
        List<String> cookies = new ArrayList<>();
        cookies.add(COOKIE_XID + "=" + TokenManager.getInstance().getXid() + ";");
        cookies.add(COOKIE_SXID + "=" + TokenManager.getInstance().getSxid() + "; " + COOKIE_SECURE);

        if (Configurator.getInstance().enableTokenSystem)
        {
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            for (Cookie cookie : MyntraApplication.getInstance2().getPersistentCookieJar().getCookies()) {

                if (cookie.name().contains("xtp") || cookie.name().contains("xtb")) {

                    StringBuilder cookieSb = new StringBuilder();
                    cookieSb.append(cookie.name()).append("=").append(cookie.value()).append(";");
                    Long maxAge = 0L;

                    // the value is comma separated: the third part is the max age in seconds
                    try {
                        // Example: a value "a,b,3600,5000" gives a max age of 3,600,000 ms and a
                        // start time of 5000; with fewer than three parts parsing fails and the
                        // max age stays 0.
                        maxAge = Long.valueOf(cookie.value().split(",")[2]) * 1000;
                    } catch (Exception e) {
                        L.logException(e);
                    }

                    // the fourth part is the start time in milliseconds
                    Long startTime = 0L;
                    try {
                        startTime = Long.valueOf(cookie.value().split(",")[3]);
                    } catch (Exception e) {
                    }

                    // A missing or unparsable start time falls back silently to the current time.
                    if (startTime == 0) {
                        startTime = System.currentTimeMillis();
                    }

                    // An expires attribute is added only when the max age is more than one second,
                    // i.e. the parsed seconds are 2 or more.
                    if (maxAge > 1*1000) {
                        Date maxAgeDt = new Date(startTime + maxAge);
                        cookieSb.append("expires=").append(simpleDateFormat.format(maxAgeDt)).append(";");
                    }
                    cookies.add(cookieSb.toString());
                }
            }
        }


        return cookies;
    }

    /**
     * Each string is set against the fixed cookie domain rather than the page URL, so every
     * subdomain shares these cookies.
     */
    public final void syncCookies() {

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);


        final List<String> cookies = buildCookies();

         // The url is used as is, unencoded; when it is empty the value is null and the check
         // below skips it.
         final String appInitialUrlCookie = StringUtils.isEmpty(url) ? null : COOKIE_URL + "=" + url + ";";
        if (StringUtils.isNotEmpty(appInitialUrlCookie))
            cookies.add(appInitialUrlCookie);

        for (String cookie : cookies) {
            cookieManager.setCookie(COOKIE_DOMAIN, cookie);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the WebView sees tokens refreshed while the fragment was
        // in the background.
        syncCookies();
    }



    /**
     * Takes a Cookie-header style string, splits it on ";", and parses only the segments whose
     * text contains xtb or xtp. It does nothing when the token system is off or the input is
     * empty.
     */
    public static void storeCookies(final String cookie)
    {


        if (!Configurator.getInstance().enableTokenSystem) {
            return;
        }

        if (StringUtils.isEmpty(cookie))
            return;

        final List<String> cookies = Arrays.asList(cookie.split(";"));
        if (cookies.size() <= 0)
            return;

        String currentToken = null;

        // The first jar cookie whose name contains xtp supplies the current token; an incoming xtp
        // whose value is contained in it is not stored again.
        for (Cookie appCookie : MyntraApplication.getInstance2().getPersistentCookieJar().getCookies()) {
            if (StringUtils.isNotEmpty(appCookie.name()) && appCookie.name().contains("xtp")) {
                currentToken = appCookie.value();
                break;
            }
        }


        for (String c : cookies) {
            if (c.contains("xtb") || c.contains("xtp")) {
                List<HttpCookie> lsCookies = null;
                try {
                    // A segment that fails to parse is skipped.
                    lsCookies = HttpCookie.parse(c);
                } catch (Exception e) {
                }
                if (null != lsCookies && lsCookies.size() > 0) {
                    for (final HttpCookie httpCookie : lsCookies) {

                        String appSlot = null;

                        //skip setting cookies when the values match
                        if (httpCookie.getName().equalsIgnoreCase("xtp")
                                && StringUtils.isNotEmpty(currentToken)
                                && currentToken.contains(httpCookie.getValue())) {
                            continue;
                        }
                        if (httpCookie.getName().equalsIgnoreCase("xtb")
                                && StringUtils.isNotEmpty(appSlot)
                                && appSlot.contains(httpCookie.getValue())) {
                            continue;
                        }


                        Long maxAge = 0L;

                        if ((httpCookie.getName().equalsIgnoreCase("xtb") || httpCookie.getName().equalsIgnoreCase("xtp"))
                                && httpCookie.getValue().contains(",")) {
                            try {
                                // Unlike buildCookies, the third part is used as seconds without
                                // scaling, since HttpCookie max age is in seconds: "x,y,600" gives
                                // 600; a value with no comma keeps the cookie's own max age.
                                maxAge = Long.valueOf(httpCookie.getValue().split(",")[2]);
                            } catch (Exception e) {
                                L.logException(e);
                            }
                        }

                        if (maxAge > 0) {
                            httpCookie.setMaxAge(maxAge);
                        }
                        // Whatever domain the page sent is replaced with the host of the
                        // configured base URL.
                        httpCookie.setDomain(URI.create(MyntraConfig.getInstance().baseHTTPURL).getHost());
                        // Each cookie is converted and added on its own, in a one-element list.
                        MyntraApplication.getInstance2().getPersistentCookieJar().addCookies(new ArrayList<Cookie>(1)
                        {
                            {
                                add(OkHttp3CookieHelper.toOkHttpCookie(httpCookie));
                            }
                        });
                    }
                }
            }
        }
    }



    /**
     * Has a side effect: an exact, case-insensitive path of /checkout/payment turns on payment
     * mode and returns true, and later URLs, even external ones, pass until a /checkout/address
     * path or resetPaymentPage turns it off.
     */
    public final boolean isUrlAllowed(final String url)
    {
        final Uri uri = Uri.parse(url);

        if (uri != null && StringUtils.isNotEmpty(uri.getPath())) {
            if ("/checkout/payment".equalsIgnoreCase(uri.getPath())) {
                onPaymentPage = true;
            } else {
                if ("/checkout/address".equalsIgnoreCase(uri.getPath())) {
                    onPaymentPage = false;
                }
            }
        }

        if (onPaymentPage) {
            return true;
        }

        final String host = uri.getHost();

        // A null or empty configured list falls back to three default domains; for an empty list
        // they are added to the configured list object itself.
        List<String> whiteList = Configurator.getInstance().domainWhiteList;
        if (null == whiteList)
            whiteList = new ArrayList<>();
        if (whiteList.size() == 0) {
            whiteList.add("jalrafen.com");
            whiteList.add("youtube.com");
            whiteList.add("myntassets.com");
        }

        for (final String whiteListedDomain : whiteList) {
            // A URL with no host never matches and is rejected.
            if (StringUtils.isNotEmpty(host) && isHostInDomain(host, whiteListedDomain)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Example: host "m.example.com" with domain ".example.com" strips the dot and matches through
     * the ".example.com" suffix, while "xexample.com" does not match because a dot must precede
     * the domain.
     */
    private static boolean isHostInDomain(final String host, final String domain)
    {
        if (StringUtils.isEmpty(domain)) {
            return false;
        }
        final String h = host.toLowerCase(Locale.US);
        String d = domain.toLowerCase(Locale.US);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * Lets subclasses turn whitelist checks back on without going through the address page.
     */
    protected final void resetPaymentPage()
    {
        onPaymentPage = false;
    }


    /**
     * The error map is logged as an exception carrying its JSON form; the snackbar is shown only
     * while the fragment is attached to an activity.
     */
    protected void showBlockedPage(final String blockedUrl) {
        final Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("errorMessage", "Page Blocked");
        try {
            errorMap.put("description", "Page was blocked as it was not whitelisted");
            errorMap.put("failingUrl", blockedUrl);
        } catch (Exception e) {
        }

        L.logException(new MyntraException(ResponseTranslator.getInstance().toJson(errorMap)));

        if (isAdded()) {
            U.showIndefiniteErrorSnackbar(getActivity(), "We are fixing a temporary glitch, please re-try in sometime.");
        }
    }

    /**
     * Does nothing unless the host activity is an AbstractBaseActivity.
     */
    public void notifyActivity() {
        if (getActivity() != null && getActivity() instanceof AbstractBaseActivity) {
            ((AbstractBaseActivity) getActivity()).onBackPressedIfNotFinishing();
        }
    }
}
