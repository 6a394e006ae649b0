/*
 * Decides where a webview url goes and what session state goes with it, as helpers for the app's
 * webview screens. buildCookieList and buildTokenCookies assemble 'name=value;' strings from
 * TokenManager, preferences and the okhttp cookie jar. buildRequestHeaders joins those strings
 * into a Cookie header with further headers, and setCookiesForUrl and setTokenCookies write them
 * into the webview CookieManager; in the other direction, saveTokenCookies copies token cookies
 * from a webview cookie string into TokenManager and the jar. handleUrlNavigation and
 * shouldHandleUrlLocally first deal with tel: and mailto:, then check the host against a domain
 * whitelist, then route by the matched url type to native screens, custom tabs, the login dialog
 * or payment intents. State that lasts across calls lives in this object: the whitelisting bypass
 * flag, the blocked-url flag and retry counter, the title flag and one reusable custom-tab
 * session.
 */
package com.jalrafen.android.misc

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.WebView

import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.R
import com.jalrafen.android.activities.AbstractBaseActivity
import com.jalrafen.android.activities.CartActivity
import com.jalrafen.android.activities.LoginBaseActivity
import com.jalrafen.android.activities.UPIHelper
import com.jalrafen.android.activities.WebViewActivity
import com.jalrafen.android.activities.react.ReactActivity
import com.jalrafen.android.analytics.AnalyticsHelper
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.chromeCustomTab.helper.SessionHelper
import com.jalrafen.android.chromeCustomTab.shared.CustomTabsHelper
import com.jalrafen.android.chromeCustomTab.shared.KeepAliveService
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.fragments.login.LoginDialogFragment
import com.jalrafen.android.fragments.main.BaseTabFragment
import com.jalrafen.android.fragments.main.CartFragment
import com.jalrafen.android.fragments.main.WebViewFragment
import com.jalrafen.android.helpers.PhonePeHelper
import com.jalrafen.android.interfaces.UPIPaymentCallbackListener
import com.jalrafen.android.network.extras.interceptors.KeyStoreSPHandler
import com.jalrafen.android.network.extras.model.MYNBlockResponse
import com.jalrafen.android.platform.abtest.MYNABTest
import com.jalrafen.android.urlmatcher.MyntraInternalURLMatcher
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher
import com.jalrafen.android.urlmatcher.MyntraURLMatcherType
import com.jalrafen.android.urlmatcher.UrlHelper
import com.jalrafen.mynaco.builders.MynacoEventBuilder
import com.jalrafen.retail.sdk.network.MyntraConfig
import com.jalrafen.retail.sdk.service.ResponseTranslator
import com.jalrafen.retail.sdk.service.exception.MyntraException
import com.jalrafen.retail.sdk.service.user.TokenManager
import com.valdano.intent.sdk.api.PhonePe
import com.valdano.intent.sdk.api.PhonePeInitException
import com.valdano.intent.sdk.api.TransactionRequest
import com.valdano.intent.sdk.api.TransactionRequestBuilder

import java.net.HttpCookie
import java.net.URI
import java.net.URISyntaxException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

import okhttp3.Cookie
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

object WebViewUtils {

    /**
     * Client used to create custom-tab sessions; openCustomTab creates a session only when this is
     * non-null, and otherwise opens tabs without one.
     */
    private var mClient: CustomTabsClient? = null
    /**
     * Single session that every openCustomTab call reuses once it exists; it is also handed to
     * SessionHelper as the current session.
     */
    private var mCustomTabsSession: CustomTabsSession? = null
    private var chromeTabIntent: Intent? = null

    const val FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_4 = 4032
    const val FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_5 = 4033
    const val IMAGE_CAPTURE_REQUEST_CODE = 4034
    const val IMAGE_CHOOSE_MULTIPLE_WEB_VIEW = 4035
    const val IMAGE_CHOOSE_GIFT_CARD = 5035

    const val REQUEST_FOR_RATE_THIS_APP = 1001
    const val REQUEST_FOR_FEEDBACK = 1002
    const val FORCED_LOGIN_FROM_CART = 4203
    const val SHOULD_RELOAD = 11006

    /**
     * getPageNameForUrl uses ADDRESS_URL and PAYMENTS_URL as url endings rather than as
     * substrings.
     */
    const val PAYNOWFORM_URL = "/paynowform"
    const val MY_ORDERS_URL = "/my/order"
    const val ADDRESS_URL = "/checkout/address"
    const val PAYMENTS_URL = "/checkout/payment"

    const val ACCEPT_TYPE_IMAGE = "image/*"
    const val COOKIE = "Cookie"
    /**
     * Every CookieManager write in this object uses this value as the cookie url, whatever page is
     * being loaded.
     */
    const val COOKIE_DOMAIN = ".shop.example"

    @JvmField
    val TITLE = "TITLE"
    /**
     * Intent extra key for the address handed to WebViewActivity by openCustomTab's fallback and
     * by openWebView; handleUrlNavigation also checks for it on the cart fragment's intent to pick
     * the gift card redirect.
     */
    val URL = "URL"

    @JvmField
    var ORDER_ID = "orderid"
    const val AVAILABLE_APPS = "AVAILABLE_APPS"

    const val IS_FROM_WEBVIEW = "isFromWebView"

    /**
     * Header that buildRequestHeaders adds, carrying the block response's timeToPass, while a
     * stored block's pass window is still open.
     */
    const val PASS_HEADER = "X-MYNTRA-WEB-ACCESS"

    private const val P13N_CONTEXT_COOKIE_PREFIX = "x-mynt-pca="
    private const val XMA_COOKIE_PREFIX = "xma="
    const val WRITE_REVIEWS_PAGE_PREFIX = "/my/writeReview"
    /**
     * Used inside the xma cookie in place of ';', which would otherwise end the cookie;
     * saveTokenCookies also uses it to tell whether an xtb or xtp value has fields.
     */
    private const val XMA_DELIMETER = ","
    private const val COOKIE_DELIMETER = ";"
    private const val COOKIE_REMOTE_NOTIF_ENABLED = "remoteNotifEnabled"
    /**
     * Shared formatter for cookie expiries; buildCookieList sets its zone to GMT on every call
     * before formatting any date with it.
     */
    var simpleDateFormat = SimpleDateFormat("dd MMM yyyy HH:mm:ss z", Locale.US)

    /**
     * Matches a slash, a run of at least four digits, a slash and 'buy'; extractProductId tries it
     * first.
     */
    private const val PDP_REGEX_PATTERN_1 = "\\/\\d{4,}\\/(buy)"
    /**
     * Fallback for extractProductId: the first slash followed by at least four digits anywhere in
     * the url, with nothing required after it.
     */
    private const val PDP_REGEX_PATTERN_2 = "\\/\\d{4,}"

    /**
     * Set by updateTitleFlag: true for an empty url or one containing HOST.
     */
    @JvmField
    var shouldUpdateTitle = true
    /**
     * While true, isUrlWhitelisted accepts every url; in this object only updateWhiteListing
     * changes it.
     */
    @JvmField
    var isWhiteListingTurnedOff = false
    /**
     * Cookie name setCookiesForUrl uses to pass the requested url to the webview.
     */
    const val COOKIE_URL = "_x_myntra_initial_url"

    /**
     * Set when handleUrlNavigation blocks a url; the next allowed url seen there logs an unblock
     * event and clears it.
     */
    var isMalWareDetected = false
    /**
     * Counts secure-cart reloads across calls; once it reaches MAX_ABORT_RETRIES the blocked page
     * is reported instead of reloaded.
     */
    var noOfAbortRetries = 0
    const val MAX_ABORT_RETRIES = 3

    /**
     * getPageNameForUrl and updateTitleFlag match this as a plain substring of the whole url, not
     * as a parsed host.
     */
    const val HOST = "shop.example"
    const val VIRTUAL_TRY_ON_HOST = "youcam"


    /**
     * Shows the login half-card over the activity, which must be a LoginBaseActivity or the cast
     * throws.
     */
    @JvmStatic
    fun showLoginDialog(activity: Activity) {
        val baseActivity = activity as LoginBaseActivity
        // Looking up by tag first reuses a dialog the fragment manager already holds, so repeated
        // calls do not stack copies.
        baseActivity.loginDialog =
            baseActivity.supportFragmentManager.findFragmentByTag("LoginDialogFragment") as LoginDialogFragment?

        if (baseActivity.loginDialog == null) {
            // A new dialog gets no title bar and the 'loginWebview' half-card type in its
            // arguments.
            baseActivity.loginDialog = LoginDialogFragment()
            val bundle = bundleOf("loginHalfCardType" to "loginWebview")
            baseActivity.loginDialog!!.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            baseActivity.loginDialog!!.arguments = bundle
        }

        // A reused dialog that is already added is left alone; otherwise it is added under the
        // same tag the lookup uses.
        if (!baseActivity.loginDialog!!.isAdded) {
            baseActivity.supportFragmentManager.beginTransaction().let {
                it.add(baseActivity.loginDialog!!, "LoginDialogFragment")
                it.commit()
            }
        }
    }

    /**
     * Builds the app cookies as 'name=value;' strings in a fixed order: token cookies, the
     * notification flag, xma, the p13n context, selected jar cookies and the payment SDK version
     * cookie. Callers either join them into a header or set them one by one in CookieManager.
     */
    @JvmStatic
    fun buildCookieList(): ArrayList<String> {
        val list = ArrayList<String>()
        val tokensList = buildTokenCookies()
        list.addAll(tokensList)

        val cookiesList = ArrayList<String>()

        val builder = StringBuilder()
        builder.append(COOKIE_REMOTE_NOTIF_ENABLED)
        builder.append("=")
        val notificationsEnabled =
            NotificationManagerCompat.from(MyntraApplication.instance.applicationContext).areNotificationsEnabled()
        // Example: with notifications on the entry is 'remoteNotifEnabled=1;'.
        builder.append(if (notificationsEnabled) "1" else "0")
        builder.append(COOKIE_DELIMETER)
        val notifsCookie = builder.toString()
        cookiesList.add(notifsCookie)
        list.addAll(cookiesList)

        // the meta header uses ',' instead of ';' and its trailing delimiter is replaced by ';'
        val customHeaderMeta = MiscUtils.getCustomHeaderMeta(false).replace(COOKIE_DELIMETER, XMA_DELIMETER)
        // Example: a meta of 'a=1;b=2;' becomes 'a=1,b=2,' and then 'xma=a=1,b=2;' once the last
        // character is swapped for ';'.
        val xmaCookie =
            XMA_COOKIE_PREFIX + customHeaderMeta.substring(0, customHeaderMeta.length - 1) + COOKIE_DELIMETER
        list.add(xmaCookie)

        val p13nContext: String? =
            SharedPreferenceHelper.getString("com.jalrafen.android", "p13n-context", null)
        // A missing preference still yields a cookie, whose value is the literal text 'null'.
        val p13nContextCookie = P13N_CONTEXT_COOKIE_PREFIX + (p13nContext ?: "null")
        list.add(p13nContextCookie)

        // Set before the loop so every expires attribute below is printed in GMT.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")

        //get cookies list from cookie jar
        val cookiesPool: List<Cookie> = MyntraApplication.instance.getCookieJar().loadForRequest(
            Configurator.getInstance().baseHTTPURL.toHttpUrl()
        )

        // Only the cookies the jar would send to the configured base url are examined, each
        // against both name rules below.
        for (cookie in cookiesPool) {
            //cookie format which are have prefix as 'xtb' ot 'xtp' with name,value,expirey,creation date
            if ((Configurator.getInstance().enableTokenSystem && cookie.name.contains("xtp")) || cookie.name.contains("xtb")) {
                // Reached for names containing xtp only when enableTokenSystem is on, but for any
                // name containing xtb whatever the flag says.
                val cookieBuilder = StringBuilder()
                cookieBuilder.append(cookie.name)
                cookieBuilder.append("=")
                val value = cookie.value
                cookieBuilder.append(value)
                cookieBuilder.append(COOKIE_DELIMETER)

                // Field 2 of the comma-separated value is a lifetime in seconds, turned into ms
                // here; a missing or non-numeric field leaves 0, so no expires attribute is
                // written.
                var expirey: Long = 0
                try {
                    expirey = value.split(",")[2].toLong() * 1000
                } catch (e: Exception) {
                    L.logException(e)
                }

                //we may have old cookies which do not have creation date
                var creationDate: Long = 0
                // Field 3 is the creation time in ms; when it is absent or 0 the current time is
                // used, so the expiry counts from now.
                try {
                    creationDate = value.split(",")[3].toLong()
                } catch (e: Exception) {

                }
                if (creationDate == 0L) {
                    creationDate = Date().time
                }
                // Example: value 'p,q,3600,C' gives expirey 3,600,000 and an expiry one hour after
                // C; a lifetime of 0 or 1 second is not above 1000 and gets no expires attribute.
                if (expirey > 1000) {
                    val date = Date(expirey + creationDate)
                    cookieBuilder.append("expires=")
                    cookieBuilder.append(simpleDateFormat.format(date))
                    cookieBuilder.append(COOKIE_DELIMETER)
                }
                list.add(cookieBuilder.toString())
            }
            //cookie format which are have prefix as 'stb' ot 'stp' or 'sts' with name,value,expirey
            if (cookie.name.startsWith("stb") || cookie.name.startsWith("stp") || cookie.name.startsWith("sts")) {
                // stb, stp and sts cookies keep their raw value and take their expiry from the jar
                // cookie's own expiresAt in ms.
                val builder2 = StringBuilder()
                builder2.append(cookie.name)
                builder2.append("=")
                builder2.append(cookie.value)
                builder2.append(COOKIE_DELIMETER)
                builder2.append("expires=")
                builder2.append(simpleDateFormat.format(Date(cookie.expiresAt)))
                builder2.append(COOKIE_DELIMETER)
                list.add(builder2.toString())
            }
        }
        //passes the phonepe sdk version to webview
        val phonePeSdkVersionCookie = "phone_pe_sdk_version=phone_pe_sdk_version/0.3.2&app_version/4.2403.20;"
        // Added last, with the same fixed text on every call.
        list.add(phonePeSdkVersionCookie)
        return list
    }

    /**
     * Builds the headers for a webview request to url; urls that UrlHelper treats as external get
     * an empty map, so no cookies or device data go to them.
     */
    @JvmStatic
    fun buildRequestHeaders(url: String): HashMap<String, String> {
        val requestHeaders = HashMap<String, String>()

        if (UrlHelper.isExternalUrl(url)) {
            return requestHeaders
        }

        // Header populated from the stored block response.
        try {
            // A failure reading or casting the stored block response is logged, and only the pass
            // header is left out.
            val mynBlockResponse = KeyStoreSPHandler.getInstance().blockResponse as MYNBlockResponse?
            if (mynBlockResponse != null) {
                //add header X-MYNTRA-WEB-ACCESS in below condition
                val calculatedTimeToPass = mynBlockResponse.timeStamp + mynBlockResponse.timeToBlock * 1000

                // The pass header is sent until timeStamp plus (timeToBlock + timeToPass) seconds.
                // Example: timeToBlock 60 and timeToPass 30 keep it for 90,000 ms after timeStamp,
                // with the value '30'.
                if (calculatedTimeToPass + mynBlockResponse.timeToPass * 1000 > System.currentTimeMillis()) {
                    requestHeaders[PASS_HEADER] = mynBlockResponse.timeToPass.toString()
                }
            }
        } catch (e: Exception) {
            L.logException(e)
        }

        // Rebuilt on every call, so tokens and jar cookies reflect the current state.
        val cookiesList = buildCookieList()

        val cookie = java.lang.StringBuilder()
        // Each entry already ends with ';', so appending a space gives 'a=1; b=2;', and trim drops
        // the final space.
        for (cookieString in cookiesList) {
            // Over plain http, entries whose text begins with 'sxid' are left out of the header.
            if (!url.startsWith("https:")) {
                if (cookieString.startsWith("sxid")) {
                    //this will skip adding the sxid kind of cookie in header
                    continue
                }
            }
            cookie.append(cookieString)
            cookie.append(" ")
        }
        requestHeaders[COOKIE] = cookie.toString().trim()
        // X-META-APP carries the meta built with true, while the xma cookie above uses the one
        // built with false.
        requestHeaders["X-META-APP"] = MiscUtils.getCustomHeaderMeta(true)
        // A failure reading the A/B state loses only that header.
        try {
            val state = MYNABTest.getCookieFormattedState()
            if (!TextUtils.isEmpty(state)) requestHeaders["X-MYNTRA-ABTEST"] = state
        } catch (e: Exception) {
            L.logException(e)
        }

        // A url that does not parse leaves uri null: the device-state header is still requested
        // with a null uri, but both location headers are skipped.
        var uri: URI? = null
        try {
            uri = URI(url)
        } catch (e: URISyntaxException) {
            L.logThrowable(e)
        }
        val deviceMetaData = MiscUtils.buildEncodedMetaData(MyntraApplication.instance, uri)
        if (!TextUtils.isEmpty(deviceMetaData)) requestHeaders["x-device-state"] = deviceMetaData

        if (uri != null) {
            // Both location headers depend on the host and are added only when non-empty.
            val location = MiscUtils.getLocationContextHeaderForWebViews(uri.host)
            if (!TextUtils.isEmpty(location)) {
                requestHeaders["x-location-context"] = location
            }
            val apiLocation = MiscUtils.getLocationContextApiHeader(uri.host)
            if (!TextUtils.isEmpty(apiLocation)) {
                requestHeaders["x-location-context-api"] = apiLocation
            }
        }

        return requestHeaders
    }

    /**
     * Gives an analytics page name: null for urls without HOST, otherwise the first matching label
     * in the chain below, or the url itself when none matches.
     */
    @JvmStatic
    fun getPageNameForUrl(url: String): String? {
        if (!url.contains(HOST))
            return null
        var pageName: String? = null
        // Order matters because these are substring tests: 'faqs#returns' must precede 'faqs', and
        // 'contactus' contains 'tac', so it must stay above the TnC check. A url containing both
        // 'cart' and '/my/orders' maps to 'Cart Page'.
        if (url.endsWith(ADDRESS_URL)) {
            pageName = "Address Page"
        } else if (url.endsWith(PAYMENTS_URL)) {
            pageName = "Payment Page"
        } else if (url.contains("/confirmation")) {
            pageName = "Confirmation Page"
        } else if (url.contains("cart")) {
            pageName = "Cart Page"
        } else if (url.contains("/my/orders")) {
            pageName = "Orders Page"
        } else if (url.contains("/my/coupons")) {
            pageName = "My Coupons page"
        } else if (url.contains("myntrainsider")) {
            pageName = "Insider page"
        } else if (url.contains("myntrafashionsuperstar")) {
            pageName = "Fashion SuperStar page"
        } else if (url.contains("contactus")) {
            pageName = "Contact Us page"
        } else if (url.contains("my/myntracredit")) {
            pageName = "Store Credit Page"
        } else if (url.contains("my/archived/orders")) {
            pageName = "Archived Orders Page"
        } else if (url.contains("my/profile/edit")) {
            pageName = "Profile Edit Page"
        } else if (url.contains("paynowform")) {
            pageName = "Pay Now Page"
        } else if (url.contains("my/myntrapoints")) {
            pageName = "Store Points Page"
        } else if (url.contains("my/address")) {
            pageName = "My Address Page"
        } else if (url.contains("my/giftcard")) {
            pageName = "Gift Card Page"
        } else if (url.contains("qrclaim")) {
            pageName = "QR claim"
        } else if (url.contains("my/item/details")) {
            pageName = "Order details Page"
        } else if (url.contains("myrewards")) {
            pageName = "My Rewards Page"
        } else if (url.contains("tac")) {
            pageName = "TnC Page"
        } else if (url.contains("my/savedcards")) {
            pageName = "Saved cards Page"
        } else if (url.contains("transaction_status")) {
            pageName = "Transaction Page"
        } else if (url.contains("faqs#returns")) {
            pageName = "FAQ returns Page"
        } else if (url.contains("faqs")) {
            pageName = "FAQ Page"
        } else if (url.contains("my/transactions")) {
            pageName = "My Transactions Page"
        } else if (url.contains("myntcredit/topup")) {
            pageName = "Credit TopUp Page"
        } else if (url.contains("my/myntracredit")) {
            pageName = "My StoreCredit Page"
        }
        return if (pageName != null) pageName else url
    }

    /**
     * Builds the xid, sxid, access token and refresh token cookies from TokenManager. A value of
     * '0', in any case, counts as absent and its cookie is left out, so the list may be empty.
     */
    @JvmStatic
    fun buildTokenCookies(): java.util.ArrayList<String> {
        val tokenCookiesList = java.util.ArrayList<String>()
        val myCookie = StringBuilder()
        // we use this to check this environment is for ENABLE_STAGE_ENV
        val isProductionEnv =
            !MyntraApplication.instance.getSharedPreferences("com.jalrafen.android", Context.MODE_PRIVATE)
                .getBoolean("ENABLE_STAGE_ENV", false)
        // With the ENABLE_STAGE_ENV preference on, the id cookies are named fox-xid and fox-sxid;
        // the token cookie names from TokenManager stay the same.
        var xidName = "xid"
        var sxidName = "sxid"
        if (!isProductionEnv) { // if this is not prod, we use these values
            xidName = "fox-xid"
            sxidName = "fox-sxid"
        }
        if (!TokenManager.getInstance().xid.equals("0", ignoreCase = true)) {
            myCookie.append(xidName)
            myCookie.append("=").append(TokenManager.getInstance().xid)
                .append(";")
            tokenCookiesList.add(myCookie.toString())
        }
        if (!TokenManager.getInstance().sxid.equals("0", ignoreCase = true)) {
            // Only the sxid entry carries the secure attribute.
            tokenCookiesList.add(sxidName + "=" + TokenManager.getInstance().sxid + "; secure;")
        }
        if (!TokenManager.getInstance().accessToken.equals("0", ignoreCase = true)) {
            tokenCookiesList.add(TokenManager.AT.toString() + "=" + TokenManager.getInstance().accessToken + ";")
        }
        if (!TokenManager.getInstance().refreshToken.equals("0", ignoreCase = true)) {
            tokenCookiesList.add(TokenManager.RT.toString() + "=" + TokenManager.getInstance().refreshToken + ";")
        }
        return tokenCookiesList
    }

    /**
     * Checks whether the host of the uri is in the domain whitelist.
     * Falls back to a default list when the configured list is empty.
     */
    @JvmStatic
    fun isUrlWhitelisted(uri: Uri): Boolean {
        // While updateWhiteListing has turned the check off, every url passes.
        if (isWhiteListingTurnedOff) {
            return true
        }
        // A uri without a host, such as a relative or opaque one, passes.
        val host = uri.host ?: return true
        var domainWhiteList = Configurator.getInstance().domainWhiteList
        if (domainWhiteList == null) {
            domainWhiteList = java.util.ArrayList()
        }
        // The defaults are added only when the configured list is empty; a non-empty list replaces
        // them entirely.
        if (domainWhiteList.size == 0) {
            domainWhiteList.add("shop.example")
            domainWhiteList.add("youtube.com")
            domainWhiteList.add("static-cdn.example")
        }

        for (whitelistedDomain in domainWhiteList) {
            // A host passes when it equals an entry or ends with '.' followed by the entry:
            // 'm.shop.example' passes for 'shop.example', but 'othershop.example' does not.
            if (!TextUtils.isEmpty(host) && (host == whitelistedDomain || host.endsWith(".$whitelistedDomain"))) {
                return true
            }
        }
        return false
    }

    /**
     * Check if browser url is whitelisted
     *
     * @param url - browser url to open
     * @return true if url domain is whitelised
     */
    @JvmStatic
    fun isBrowserDomainWhitelisted(url: String): Boolean {
        // Unlike isUrlWhitelisted there is no default list and no bypass: a missing host, an empty
        // or null list, or any exception all give false. Matching uses the same exact-or-subdomain
        // rule.
        try {
            val uri = Uri.parse(url)
            val host = uri.host ?: return false
            val browserDomainWhitelist = Configurator.getInstance().browserDomainWhiteList
            if (browserDomainWhitelist == null || browserDomainWhitelist.size == 0) {
                return false
            }
            for (whitelistedDomain in browserDomainWhitelist) {
                if (!TextUtils.isEmpty(host) && (host == whitelistedDomain || host.endsWith(".$whitelistedDomain"))) {
                    return true
                }
            }
        } catch (e: Exception) {
            return false
        }

        return false
    }

    /**
     * Opens uri in a custom tab from the browser CustomTabsHelper picks, or in WebViewActivity
     * when there is none. A requestCode of -1 starts it normally and any other value starts it for
     * a result. context must be an Activity, or the cast fails, the exception is caught and
     * nothing opens.
     */
    @JvmStatic
    fun openCustomTab(context: Context, uri: Uri, requestCode: Int) {
        val customTabsIntent: CustomTabsIntent
        try {
            // Without a client the builder gets a null session, so the tab is not tied to the
            // shared session.
            var session: CustomTabsSession? = null
            if (mClient != null) {
                if (mCustomTabsSession == null) {
                    mCustomTabsSession = mClient!!.newSession(NavigationCallback())
                    SessionHelper.setCurrentSession(mCustomTabsSession)
                }
                session = mCustomTabsSession
            }

            val builder = CustomTabsIntent.Builder(session)
            builder.addDefaultShareMenuItem()
            builder.enableUrlBarHiding()
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.blueberry_70))
            builder.setStartAnimations(context, android.R.anim.fade_in, android.R.anim.fade_out)
            // The share button hands the page url to a chooser.
            val shareIntent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, uri.toString())
            // The share button uses request code 0 with FLAG_UPDATE_CURRENT, so each call replaces
            // the earlier pending intent's extras with this url; FLAG_IMMUTABLE stops the receiver
            // from altering it.
            builder.setActionButton(
                BitmapFactory.decodeResource(context.resources, R.drawable.ic_share),
                context.resources.getString(R.string.app_name),
                PendingIntent.getActivity(context, 0, Intent.createChooser(shareIntent, null),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            )
            customTabsIntent = builder.build()
        } catch (e: Exception) {
            e.toString()
            // A failure while building the intent returns here, before anything is launched.
            return
        }

        val tabIntent = customTabsIntent.intent
        try {
            // headers passed on to the browser
            val host = uri.host
            // The same location and meta headers a webview request gets, handed to the browser
            // through the browser headers extra.
            val headers = Bundle()
            headers.putString("x-location-context", MiscUtils.getLocationContextHeaderForWebViews(host))
            headers.putString("x-location-context-api", MiscUtils.getLocationContextApiHeader(host))
            headers.putString("X-META-APP", MiscUtils.getCustomHeaderMeta(true))
            headers.putString("X-MYNTRA-APP", MiscUtils.getCustomHeaderMeta(false))
            tabIntent.putExtra("com.android.browser.headers", headers)
            // Names KeepAliveService in this package through the custom-tabs keep-alive extra.
            tabIntent.putExtra(
                "android.support.customtabs.extra.KEEP_ALIVE",
                Intent().setClassName(context.packageName, KeepAliveService::class.java.canonicalName)
            )

            val activity = context as Activity
            val packageName = CustomTabsHelper.getPackageNameToUse(activity)

            //if user does not have any chrome custom tabs pkg installed, then open the url in webview
            if (packageName == null) {
                // The requestCode plays no part on this fallback path.
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra(URL, uri.toString())
                activity.startActivity(intent)
                return
            }
            tabIntent.setPackage(packageName)

            // When started for a result, the start animation bundle is not passed.
            if (requestCode != -1) {
                tabIntent.data = uri
                activity.startActivityForResult(tabIntent, requestCode)
                return
            }

            tabIntent.data = uri
            ContextCompat.startActivity(
                activity,
                tabIntent,
                customTabsIntent.startAnimationBundle
            )
        } catch (e: Exception) {
            e.toString()
        }
    }

    /**
     * Passed when the shared session is created; it overrides nothing, so the base class behaviour
     * applies.
     */
    class NavigationCallback : CustomTabsCallback()

    /**
     * Saves the token cookies found in a cookie string.
     * NOTE - this will be applicable only when `Configurator.getInstance().getEnableTokenSystem()` is `true`.
     */
    @JvmStatic
    fun saveTokenCookies(cookies: String?) {
        if (!Configurator.getInstance().enableTokenSystem) {
            //if this feature is flipped via config then return
            return
        }
        if (TextUtils.isEmpty(cookies)) {
            return
        }
        /**
         * The string is split on ';' only, so each attribute, such as 'Path=/', becomes its own
         * segment and is judged by its text alone.
         */
        val cookiesList = cookies!!.split(";")
        if (cookiesList.size < 1) {
            return
        }

        var existingXTPValue: String? = null

        /**
         * The first jar cookie whose name contains xtp supplies the value used below to skip
         * repeats.
         */
        val cookiesPool: List<Cookie> = MyntraApplication.instance.getCookieJar().getAllCookies()
        for (_cookie in cookiesPool) {
            if (!TextUtils.isEmpty(_cookie.name) && _cookie.name.contains("xtp")) {
                existingXTPValue = _cookie.value
                break
            }
        }

        for (cookieString in cookiesList) {
            // Segments mentioning the access or refresh token name update TokenManager, and every
            // match saves the tokens at once.
            if (cookieString.contains(TokenManager.AT) || cookieString.contains(TokenManager.RT)) {
                var cookieList: List<HttpCookie>? = null
                try {
                    // A segment that HttpCookie cannot parse is skipped.
                    cookieList = HttpCookie.parse(cookieString)
                } catch (e: Exception) {
                }
                if (cookieList != null && cookieList.size >= 1) {
                    for (_cookie in cookieList) {
                        if (_cookie != null && !TextUtils.isEmpty(_cookie.name) && _cookie.name.equals(
                                TokenManager.AT, ignoreCase = true
                            )
                        ) {
                            val manager = TokenManager.getInstance()
                            manager.setAccessToken(_cookie.value)
                            manager.saveTokens()
                        } else if (_cookie != null && !TextUtils.isEmpty(_cookie.name) && _cookie.name.equals(
                                TokenManager.RT, ignoreCase = true
                            )
                        ) {
                            val manager = TokenManager.getInstance()
                            manager.setRefreshToken(_cookie.value)
                            manager.saveTokens()
                        }
                    }
                }
            }
            //cookie format which are have prefix as 'xtb' ot 'xtp' with name,value,expirey,creation date
            if ((cookieString.contains("xtb") || cookieString.contains("xtp"))) {

                // The test looks at the whole segment text, name and value together.
                var cookieList: List<HttpCookie>? = null
                try {
                    cookieList = HttpCookie.parse(cookieString)
                } catch (e: Exception) {
                }
                if (cookieList != null && cookieList.size >= 1) {
                    for (_cookie in cookieList) {
                        //skip an xtp cookie whose value is already stored
                        if (_cookie.name.equals(
                                "xtp", ignoreCase = true
                            ) && !TextUtils.isEmpty(existingXTPValue) &&
                            existingXTPValue!!.contains(_cookie.value)
                        ) {
                            // An incoming xtp whose value is contained in the stored xtp value is
                            // not saved again.
                            continue
                        } else if (_cookie.name.equals(
                                "xtb", ignoreCase = true
                            ) && !TextUtils.isEmpty("")
                        ) {
                            val existingXTB = _cookie.value
                        }
                        // Example: an xtp value 'p,q,3600' gives maxAge 3600 seconds. Without a
                        // comma, or with a non-numeric third field, maxAge keeps HttpCookie's
                        // unset value of -1, and the saved cookie gets no expiry.
                        var cookieMaxAge: Long = 0
                        if ((_cookie.name.equals("xtb", ignoreCase = true) || _cookie.name.equals(
                                "xtp", ignoreCase = true
                            ))
                            && _cookie.value.contains(XMA_DELIMETER)
                        ) {
                            try {
                                cookieMaxAge = _cookie.value.split(",")[2].toLong()
                            } catch (e: Exception) {
                                L.logException(e)
                            }
                        }
                        if (cookieMaxAge > 0) {
                            _cookie.maxAge = cookieMaxAge
                        }

                        // Every saved cookie here is scoped to the host of MyntraConfig's base
                        // url, whatever domain the string named.
                        _cookie.domain = URI.create(MyntraConfig.getInstance().baseUrl).host
                        // Each cookie is turned into an okhttp Cookie and saved on its own as a
                        // one-element list.
                        MyntraApplication.instance.getCookieJar().saveCookies(
                            object : java.util.ArrayList<Cookie>(1) {
                                init {
                                    val builder: Cookie.Builder = Cookie.Builder()
                                    val host_: String = _cookie.domain
                                    // domain() canonicalizes the host and throws on an
                                    // unexpected one.
                                    builder.domain(host_)
                                    // maxAge is in seconds from now; expiresAt takes a time.
                                    if (_cookie.maxAge >= 0) builder.expiresAt(System.currentTimeMillis() + _cookie.maxAge * 1000)
                                    builder.name(_cookie.name)
                                    // Without a path, the builder's default path applies.
                                    _cookie.path?.let { builder.path(it) }
                                    builder.value(_cookie.value)
                                    if (_cookie.secure) builder.secure()

                                    add(builder.build())
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * Writes the app cookies, and the initial url cookie, into the webview cookie store.
     */
    @JvmStatic
    fun setCookiesForUrl(url: String) {
        // Cookies are accepted before anything is written; every entry is set for COOKIE_DOMAIN,
        // not for url's own host.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        val cookieList = buildCookieList()
        val cookieUrl =
            if (TextUtils.isEmpty(url)) null else COOKIE_URL + "=" + url + COOKIE_DELIMETER
        if (!TextUtils.isEmpty(cookieUrl)) cookieList.add(cookieUrl!!)
        for (cookie in cookieList) {
            cookieManager.setCookie(COOKIE_DOMAIN, cookie)
        }
        // On cart urls a 'mynt-ulc' cookie of the form 'pincode:P|addressId:A' is set only when a
        // stored pincode and a non-zero saved address id both exist; a failure reading the id
        // counts as 0.
        if (url.contains("/cart")) {
            val pincode = SharedPreferenceHelper.getString(
                "com.jalrafen.sharedpreferences",
                "pincode",
                ""
            )
            var selectedAddressIdCartFlow = 0

            try {
                selectedAddressIdCartFlow = SharedPreferenceHelper.getInt(0, "com.jalrafen.android", "SELECTED_ADDRESS_ID")
            } catch (ex: Exception) {
                // do nothing
            }

            if (!pincode.equals("") && selectedAddressIdCartFlow != 0) {
                cookieManager.setCookie(
                    COOKIE_DOMAIN,
                    "mynt-ulc=pincode:" + pincode + "|addressId:" + selectedAddressIdCartFlow
                )
            }
        }
    }

    /**
     * Writes the token cookies into the webview cookie store.
     */
    @JvmStatic
    fun setTokenCookies() {
        // Writes only the buildTokenCookies entries; the other app cookies are not rewritten.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        val cookieList = buildTokenCookies()
        for (cookie in cookieList) {
            cookieManager.setCookie(COOKIE_DOMAIN, cookie)
        }
    }

    /**
     * Decides the course of action for an url navigation inside a webview fragment.
     * Based on the url, it may route natively, open custom chrome tabs, or stay in the webview.
     *
     * @return true if the url has been handled here
     */
    @JvmStatic
    fun handleUrlNavigation(
        fragment: BaseTabFragment,
        source: String,
        url: String,
        extras: Bundle?
    ): Boolean {
        // An empty url is left to the webview.
        if (TextUtils.isEmpty(url)) return false


        // Dialling starts only when a SIM is ready, and otherwise a no-network message appears;
        // either way the link counts as handled.
        if (url.startsWith("tel:")) {
            // This is done to check whether the device provides phone call service
            val manager = fragment.activity!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            if (manager != null && manager.simState == TelephonyManager.SIM_STATE_READY) {
                fragment.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
            } else {
                MiscUtils.showNoNetworkMessage(fragment.activity)
            }
            return true
        }

        // The link counts as handled even when no app can open it.
        if (url.startsWith("mailto:")) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            if (fragment.activity != null && intent.resolveActivity(fragment.activity!!.packageManager) != null) {
                fragment.startActivity(intent)
            }
            return true
        }

        val uri = Uri.parse(url)

        //url blocking
        if (!isUrlWhitelisted(uri)) {
            // A blocked url is logged as an analytics event and marks isMalWareDetected before any
            // recovery is tried.
            val builder = MynacoEventBuilder.create()
            builder.setLabel(uri.toString())
            builder.setScreenName(fragment.javaClass.name)
            builder.setType("url-blocked")
            builder.setCategory("OOPS URL")
            builder.setAction("Blocked")

            val event = builder.build()
            AnalyticsHelper.routeEvent(event)

            isMalWareDetected = true
            // Only a CartFragment, with enableSecureCartOnBlockRedirect on, gets reloads, and at
            // most MAX_ABORT_RETRIES of them across calls.
            if (Configurator.getInstance().enableSecureCartOnBlockRedirect && fragment is CartFragment) {
                if (noOfAbortRetries < MAX_ABORT_RETRIES) {
                    noOfAbortRetries++
                    if (fragment.currentUrl.startsWith("http") && fragment.isAdded) {
                        val cartActivity = fragment.getActivity() as CartActivity?
                        if (cartActivity != null) {
                            // The page switches to the secure gift card url when the fragment's
                            // intent carries a URL extra, and to the secure cart url otherwise,
                            // and the activity's initialURL follows; this happens only for an
                            // http(s) current url on an added fragment.
                            var redirectUrl =
                                if (fragment.activityIntent.hasExtra(URL)) Configurator.getInstance().baseSecureGiftCardURL else Configurator.getInstance().baseSecureCartURL
                            fragment.currentUrl = redirectUrl
                            cartActivity.initialURL = redirectUrl
                        }
                    }
                    // Whether or not the url was switched, the fragment reloads its current url
                    // with loadSecure set, and the blocked url counts as handled.
                    CartFragment.loadSecure = true
                    fragment.loadUrl(fragment.currentUrl)
                    return true
                }
            }

            // Past the retry limit, or for any other fragment, the block is logged as an exception
            // and a retry snackbar is shown.
            reportBlockedPage(fragment.activity, uri.toString())
            return true
        } else if (isMalWareDetected) {
            try {
                val builder = MynacoEventBuilder.create()
                builder.setType("malware-unblocked-https")
                builder.setCategory("Malware HTTPs")
                builder.setAction("Unblocked")
                builder.setLabel(uri.toString())
                builder.setScreenName(fragment.javaClass.name)
                AnalyticsHelper.routeEvent(builder.build())
            } catch (ignored: Exception) {
            }

            isMalWareDetected = false
        }


        // The cases below need the fragment's activity or context, so a detached fragment leaves
        // the url to the webview.
        if (!fragment.isAdded) return false

        // url types are matched by their position in the matcher's enum
        when (MyntraInternalURLMatcher.matchUrlType(uri.toString()).ordinal) {
            // Custom tabs are used only from a WebViewFragment, when config does not disable them
            // and the host is whitelisted but does not contain 'shop.example'; a missing host
            // fails the test. Otherwise this case falls through to the final return false.
            0 -> {
                //external hosts open in custom tabs from a webview fragment
                if (!Configurator.getInstance().disableChromeCustomTabs && fragment is WebViewFragment
                    && isUrlWhitelisted(uri) && uri.host?.contains("shop.example") == false
                ) {
                    openCustomTab(fragment.context!!, uri, -1)
                    return true
                }
            }
            // Opens ReactActivity with source as Referer and all of extras, which must be non-null
            // here.
            1 -> {
                val reactIntent = Intent(fragment.activity, ReactActivity::class.java)
                reactIntent.putExtra("Referer", source)
                reactIntent.putExtras(extras!!)
                fragment.startActivity(reactIntent)
                return true
            }
            // Shows the login dialog, which needs the activity to be a LoginBaseActivity.
            2 -> {
                showLoginDialog(fragment.activity!!)
                return true
            }
            // Starts whatever intent MyntraResourceMatcher builds for the uri.
            22 -> {
                fragment.startActivity(
                    MyntraResourceMatcher.buildResourceIntent(fragment.activity, uri)
                )
                return true
            }
            // Handled only from a CartFragment whose activity is present; other fragments get
            // false, and the webview keeps the url.
            34 -> {
                //phonepe debit transaction from the cart
                if (fragment is CartFragment) {
                    val activity = fragment.activity as CartActivity?
                    if (activity != null) {
                        // A fragment tagged 'cart-fragment' is backed out of first, and only then
                        // is the container fragment looked up; the payment is started for a result
                        // from that fragment.
                        if (fragment is CartFragment && activity.supportFragmentManager.findFragmentByTag("cart-fragment") != null) {
                            activity.onBackPressed()
                        }
                        val view: Fragment? = activity.supportFragmentManager.findFragmentById(R.id.ll_cart_container)

                        // checksum, base64 and orderid are read through UrlQuerySanitizer, while
                        // apiEndPoint and callBackUrl come from Uri.getQueryParameter.
                        val q = UrlQuerySanitizer(uri.toString())
                        val phonePeCheckSum = q.getValue("checksum")
                        val phonePeData: String? = q.getValue("base64")
                        val phonePeUrl: String? = uri.getQueryParameter("apiEndPoint")
                        val phonePeOrderId: String? = q.getValue("orderid")
                        // The order id and callback url are stored on PhonePeHelper before the
                        // check, even when no request is made.
                        PhonePeHelper.phonePeTxnId = phonePeOrderId
                        val callBackUrl: String? = uri.getQueryParameter("callBackUrl")
                        PhonePeHelper.phonePeCallBackUrl = callBackUrl
                        // The request needs data, checksum, callback url and order id; apiEndPoint
                        // may be null.
                        if (phonePeData != null && phonePeCheckSum != null && callBackUrl != null && PhonePeHelper.phonePeTxnId != null) {
                            val phonePeRequest: TransactionRequest =
                                TransactionRequestBuilder().setData(phonePeData)
                                    .setChecksum(phonePeCheckSum).setUrl(phonePeUrl)
                                    .build()

                            try {
                                // Started with PHONEPE_PAYMENT_REQUEST_ID; an SDK init failure is
                                // logged, and the url still counts as handled.
                                view!!.startActivityForResult(
                                    PhonePe.getTransactionIntent(phonePeRequest),
                                    PhonePeHelper.PHONEPE_PAYMENT_REQUEST_ID
                                )
                            } catch (e_: PhonePeInitException) {
                                L.logThrowable(e_)
                            }
                        } else {
                            L.logThrowable(Throwable("Error fetching data for debit transaction."))
                        }

                        return true
                    }
                }
                return false
            }
            // Needs data, checksum and apiEndPoint. The transaction starts without a result, and
            // in every case the activity is then backed out of and true is returned.
            35 -> {
                //phonepe profile transaction
                val q = UrlQuerySanitizer(uri.toString())
                val phonePeCheckSum = q.getValue("checksum")
                val phonePeData: String? = q.getValue("base64")
                val phonePeUrl: String? = uri.getQueryParameter("apiEndPoint")
                if (phonePeData != null && phonePeCheckSum != null && phonePeUrl != null) {
                    val phonePeRequest: TransactionRequest =
                        TransactionRequestBuilder().setData(phonePeData)
                            .setChecksum(phonePeCheckSum).setUrl(phonePeUrl)
                            .build()

                    try {
                        fragment.startActivity(PhonePe.getTransactionIntent(phonePeRequest))
                    } catch (e_: PhonePeInitException) {
                        L.logThrowable(e_)
                    }
                } else {
                    L.logThrowable(Throwable("Error fetching data for profile transaction."))
                }
                fragment.activity!!.onBackPressed()
                return true
            }
            // Only for a CartFragment with an activity: a 'cart-fragment' is backed out of first,
            // then UPIHelper.startPaymentFromUri's result is returned. The fragment must implement
            // UPIPaymentCallbackListener or the cast throws.
            43 -> {
                //upi payment from the cart
                if (fragment is CartFragment) {
                    val activity = fragment.activity as CartActivity?
                    if (activity != null) {
                        if (activity.supportFragmentManager.findFragmentByTag("cart-fragment") != null) {
                            activity.onBackPressed()
                        }
                        return UPIHelper(
                            fragment.context,
                            fragment as UPIPaymentCallbackListener,
                            uri
                        ).startPaymentFromUri()
                    }
                }
                return false
            }
            else -> return false
        }
        // Reached when the first case declines to open a custom tab.
        return false
    }

    /**
     * Inspects the url and decides whether it is handled outside the webview.
     *
     * @param source - activity from which the url is handled
     * @param url    - url which should be opened
     * @return true for blocked urls, tel/mailto links and internal url types, otherwise false.
     */
    @JvmStatic
    fun shouldHandleUrlLocally(source: Activity, url: String): Boolean {

        // Unlike handleUrlNavigation this only answers for url types and launches nothing for
        // them, and a blocked url is neither logged nor reported.
        if (TextUtils.isEmpty(url)) return false

        if (url.startsWith("tel:")) {
            // This is done to check whether the device provides phone call service
            val manager = source.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            if (manager != null && manager.simState == TelephonyManager.SIM_STATE_READY) {
                source.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
            } else {
                MiscUtils.showNoNetworkMessage(source)
            }
            return true
        }

        if (url.startsWith("mailto:")) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            if (intent.resolveActivity(source.packageManager) != null) {
                source.startActivity(intent)
            }
            return true
        }

        val uri = Uri.parse(url)

        //url blocking
        if (!isUrlWhitelisted(uri)) {
            return true
        }

        // Types are compared by name here, not by enum position; the listed types count as handled
        // and every other type returns false.
        when (MyntraInternalURLMatcher.matchUrlType(uri.toString())) {
            MyntraURLMatcherType.MyntraURLMatcherTypeHome,
            MyntraURLMatcherType.MyntraURLMatcherTypeLogin,
            MyntraURLMatcherType.MyntraURLMatcherTypeSearch,
            MyntraURLMatcherType.MyntraUrlMatcherTypeCollectionList,
            MyntraURLMatcherType.MyntraURLMatcherTypeCollectionPublicProfileId,
            MyntraURLMatcherType.MyntraURLMatcherTypeShots,
            MyntraURLMatcherType.MyntraURLMatcherTypeCollectionUidx,
            MyntraURLMatcherType.MyntraURLMatcherTypeReferNEarn,
            MyntraURLMatcherType.MyntraUrlMatcherTypeFeedCardShare,
            MyntraURLMatcherType.MyntraURLMatcherTypeFilteredFeed,
            MyntraURLMatcherType.MyntraURLMatcherTypeReactApp,
            MyntraURLMatcherType.MyntraURLMatcherTypeAdmissionAssign,
            MyntraURLMatcherType.MyntraURLMatcherTypePhonePePayment,
            MyntraURLMatcherType.MyntraURLMatcherTypePhonePeProfile,
            MyntraURLMatcherType.MyntraURLMatcherTypeUPIPayment,
            MyntraURLMatcherType.MyntraURLMatcherTypeStudio,
            MyntraURLMatcherType.MyntraURLMatcherTypeAIStylist -> return true
            else -> return false
        }
    }

    /**
     * Logs a page that was blocked as not whitelisted and shows a retry message.
     *
     * @param activity
     * @param failingUrl
     */
    @JvmStatic
    fun reportBlockedPage(activity: FragmentActivity?, failingUrl: String) {
        // The params are serialised to JSON through ResponseTranslator and logged as a
        // MyntraException; the snackbar appears only when an activity is given.
        val params = java.util.HashMap<String, Any?>()
        params["errorMessage"] = "Page Blocked"

        try {
            params["description"] = "Page was blocked as it was not whitelisted"
            params["failingUrl"] = failingUrl
        } catch (ignored: Exception) {
        }

        L.logException(MyntraException(ResponseTranslator.getInstance().toJson(params)))

        if (activity != null) {
            MiscUtils.showDismissableSnackbar(
                activity,
                "We are fixing a temporary glitch, please re-try in sometime."
            )
        }
    }

    /**
     * extracts product id from product details page urls, preferring the id before "/buy".
     */
    @JvmStatic
    fun extractProductId(productUrl: String): String? {
        // Example: '/shirts/brand/12345678/buy' matches the first pattern, and stripping
        // non-digits from '/12345678/buy' leaves '12345678'.
        var productId: String?
        val pattern = Pattern.compile(PDP_REGEX_PATTERN_1)
        var matcher = pattern.matcher(productUrl)
        if (matcher.find()) {
            productId = matcher.group().replace("\\D".toRegex(), "")
        } else {
            productId = null
        }
        // Without '/buy', the first slash followed by four or more digits wins: '/tshirts/98765/x'
        // gives '98765'. With no such run the result is null.
        if (TextUtils.isEmpty(productId)) {
            val secondPattern = Pattern.compile(PDP_REGEX_PATTERN_2)
            matcher = secondPattern.matcher(productUrl)
            if (matcher.find()) {
                productId = matcher.group().replace("\\D".toRegex(), "")
            }
        }
        return productId
    }

    /**
     * updates the state of whitelisting. This will skip a step of not doing the domain check.
     *
     * @param requestedUrl
     */
    @JvmStatic
    fun updateWhiteListing(requestedUrl: String) {
        // Only the path is compared, ignoring case, against the cart config lists; paths in
        // neither list leave the state unchanged.
        val uri = Uri.parse(requestedUrl)
        if (uri != null && !TextUtils.isEmpty(uri.path)) {
            //need to skip this check for these urls.
            if (Configurator.getInstance().cartConfig.whiteListByPassList.any { uri.path.equals(it, ignoreCase = true) }) {
                // only a page of a whitelisted host turns the check off
                isWhiteListingTurnedOff = isUrlWhitelisted(uri)
                // While the check is already off, isUrlWhitelisted returns true for any host, so a
                // bypass path keeps it off.
                return
            }
            //there are certain whitlisted tabs which will again enable the whitelisting check
            if (Configurator.getInstance().cartConfig.reEnableWhiteListCheckList.any { uri.path.equals(it, ignoreCase = true) }) {
                // The bypass list is checked first, so a path in both lists turns the check off.
                isWhiteListingTurnedOff = false
            }
        }
    }

    // Forms the Java screens call, each doing its job through the functions above.

    /**
     * Empties the webview cookie store; the removal finishes in the background.
     */
    @JvmStatic
    fun clearCookiesAsync() {
        // A null callback means the caller is not told when removal ends.
        CookieManager.getInstance().removeAllCookies(null)
    }

    /**
     * Expires the token cookies (xid, sxid, at, rt and their stage names) in the webview store.
     */
    @JvmStatic
    fun clearTokenCookies() {
        val cookieManager = CookieManager.getInstance()
        // Each name is written empty with an expiry at the epoch, so the store drops it; both the
        // prod and the stage id names are covered.
        for (name in listOf("xid", "sxid", "fox-xid", "fox-sxid", TokenManager.AT, TokenManager.RT)) {
            cookieManager.setCookie(COOKIE_DOMAIN, "$name=; expires=Thu, 01 Jan 1970 00:00:00 GMT")
        }
        // flush writes the change to persistent storage at once.
        cookieManager.flush()
    }

    /**
     * The same list as buildCookieList, built fresh on each call.
     */
    @JvmStatic
    fun getCookieList(): ArrayList<String> = buildCookieList()

    /**
     * Copies the token cookies the webview holds back into the app's cookie jar.
     */
    @JvmStatic
    fun storeCookies(cookies: String?) = saveTokenCookies(cookies)

    /**
     * Same as storeCookies: does nothing unless enableTokenSystem is on.
     */
    @JvmStatic
    fun saveCookiesFromString(cookies: String?) = saveTokenCookies(cookies)

    /**
     * Empty for urls UrlHelper treats as external.
     */
    @JvmStatic
    fun getWebViewHeaders(url: String): HashMap<String, String> = buildRequestHeaders(url)

    /**
     * A null url becomes empty, so no initial-url cookie is added and the cart cookie is skipped.
     */
    @JvmStatic
    fun setInitialUrlCookie(url: String?) = setCookiesForUrl(url ?: "")

    /**
     * The value of the named cookie in a "a=1; b=2" string, matched ignoring case, or null.
     */
    @JvmStatic
    fun getCookieValue(cookieString: String, cookieName: String): String? {
        // A quick exit when the name appears nowhere; it may still appear only inside a value, so
        // the segments are parsed below.
        if (!cookieString.contains(cookieName, ignoreCase = true)) {
            return null
        }
        // Each ';' segment is parsed alone, unparsable ones are skipped, and the first matching
        // name wins. Example: 'a=1;B=2' with 'b' gives '2'.
        for (cookie in cookieString.split(";")) {
            val parsed = try {
                HttpCookie.parse(cookie)
            } catch (e: Exception) {
                null
            } ?: continue
            for (c in parsed) {
                if (c.name.equals(cookieName, ignoreCase = true)) {
                    return c.value
                }
            }
        }
        return null
    }

    /**
     * Updates the whitelisting state for the url, then checks its host against the whitelist.
     */
    @JvmStatic
    fun isUrlAllowed(uri: Uri): Boolean {
        // Updating first lets a bypass or re-enable path take effect for this same url.
        updateWhiteListing(uri.toString())
        return isUrlWhitelisted(uri)
    }

    /**
     * Titles follow the page only for an empty url or one on the store's host.
     */
    @JvmStatic
    fun updateTitleFlag(url: String?) {
        shouldUpdateTitle = TextUtils.isEmpty(url) || url!!.contains(HOST)
    }

    /**
     * Opens the url in the app's webview screen, for a result when a request code is given.
     */
    @JvmStatic
    fun openWebView(activity: Activity, uri: Uri, requestCode: Int) {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra(URL, uri.toString())
        // -1 means no result is wanted.
        if (requestCode != -1) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            activity.startActivity(intent)
        }
    }

    /**
     * Starts the home feed as the only screen of a new task.
     */
    @JvmStatic
    fun openFeed(activity: Activity) {
        val intent = Intent(activity, ReactActivity::class.java)
        intent.putExtra("K_URL", "/feed")
        // NEW_TASK with CLEAR_TASK clears the existing task, so the feed becomes its root.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Referrer extras are added only when the caller is an AbstractBaseActivity.
        if (activity is AbstractBaseActivity) {
            intent.putExtras(activity.createReferrerBundle())
        }
        activity.startActivity(intent)
    }

    /**
     * Whether a url a webview is about to load is handled by the app instead.
     */
    @JvmStatic
    fun shouldOverrideUrl(fragment: Fragment, view: WebView?, url: String, extras: Bundle?): Boolean {
        // Tab fragments go through handleUrlNavigation with their simple class name as source;
        // other fragments use the activity check, and a detached one returns false.
        if (fragment is BaseTabFragment) {
            return handleUrlNavigation(fragment, fragment.javaClass.simpleName, url, extras)
        }
        val activity = fragment.activity ?: return false
        return shouldHandleUrlLocally(activity, url)
    }
}
