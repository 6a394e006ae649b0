/*
 * Gathers static helpers on top of MiscUtils, many of them one-line delegates that give an
 * inherited helper another name. Some read device state through the application instance
 * (connectivity, installed Chrome and WebView versions). Others turn server strings into display
 * text or colours, read typed values from a Layout's attribute map, or build and start intents.
 * Every crouton method builds its bar in crouton and places it through show, inside a container or
 * over the activity. The only in-memory state is the shared Random used for placeholder colours.
 */
package com.jalrafen.android.misc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.WebViewActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.interfaces.HtmlTextClickListner;
import com.jalrafen.retail.sdk.model.landingpage.Layout;
import com.jalrafen.retail.sdk.model.pdp.StyleOption;
import com.jalrafen.retail.sdk.model.search.InventoryInfo;
import com.jalrafen.retail.sdk.model.search.SystemAttribute;
import com.jalrafen.retail.sdk.model.search.SystemAttributeValueEntry;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Short-named helpers used all over the app: croutons, snackbars and toasts, dp conversion,
 * price and number formatting, OS version checks, layout attributes, store and browser intents.
 * Everything MiscUtils offers is reached through U as well.
 */
public class U extends MiscUtils {

    public static final int SEARCH_SUGGESTIONS_COUNT = 10;
    private static final String CHROME_PACKAGE_NAME = "com.android.chrome";
    private static final String WEBVIEW_PACKAGE_NAME = "com.google.android.webview";
    /**
     * Chrome versions from this major version on can host a Trusted Web Activity.
     */
    private static final int MIN_TWA_CHROME_VERSION = 72;
    /**
     * Pool for getPlaceholderBackgroundColor, which picks one entry at random on each call.
     */
    private static final int[] PLACEHOLDER_COLORS = {0xFFFFF2DF, 0xFFE5F1FF, 0xFFFFE7EB,
            0xFFE6F5EF, 0xFFF5F5F6};
    /**
     * A single instance shared by all callers instead of a new Random on each pick.
     */
    private static final Random RANDOM = new Random();

    // ------------------------------------------------------------------ device and OS

    public static int convertDPTOPixels(float dp) {
        return dpToPx(dp);
    }

    /**
     * A >= check, so this is true on Lollipop and on every later release too.
     */
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLollipopMr1OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Same check as isMarshmallow.
     */
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isNougatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Activity.getReferrer exists from Android 5.1.
     */
    public static boolean supportsActivityReferrer() {
        return isLollipopMr1OrAbove();
    }

    public static int currentTimeSeconds() {
        // Epoch seconds narrowed to int; the value stays correct only while it fits in 2^31 - 1.
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * True without an active connection, and on 2G mobile networks.
     */
    public static boolean isConnectivityBad() {
        ConnectivityManager cm = (ConnectivityManager) MyntraApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // No connectivity service, no active network, or a network that is not connected all count
        // as bad.
        if (info == null || !info.isConnected()) {
            return true;
        }
        // Wifi and any other non-mobile type count as good without looking at the subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // Only the listed 2G subtypes count as bad: EDGE gives true, while LTE and every unlisted
        // subtype give false.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    /**
     * The WebView version, or "" when the WebView package is missing.
     */
    public static String getWebViewVersion() {
        try {
            // The inherited helper throws NameNotFoundException when the WebView package is
            // absent; that case becomes "".
            return MiscUtils.getWebViewVersion();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The installed Chrome version, or "" when Chrome is missing.
     */
    public static String getChromeVersion() {
        try {
            return MyntraApplication.getInstance().getPackageManager()
                    .getPackageInfo(CHROME_PACKAGE_NAME, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isChromeVersionSupported(Context context) {
        String version;
        try {
            // A missing Chrome means no Trusted Web Activity support.
            version = context.getPackageManager().getPackageInfo(CHROME_PACKAGE_NAME, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        try {
            // Only the major number counts: "72.0.3626.105" gives 72, which passes; "71.0" fails;
            // a non-numeric major such as "beta" fails through NumberFormatException.
            return Integer.parseInt(version.split("\\.")[0]) >= MIN_TWA_CHROME_VERSION;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Needs a Chrome that both hosts custom tabs and is recent enough for Trusted Web Activities.
     */
    public static boolean canLaunchTrustedWebActivity(Context context) {
        // getPackageName returns Chrome only when it can serve custom tabs, and null otherwise;
        // the version check runs only after that passes.
        return CustomTabsClient.getPackageName(context, Collections.singletonList(CHROME_PACKAGE_NAME)) != null
                && isChromeVersionSupported(context);
    }

    public static String getCurrentAppVersionName() {
        return getVersionName();
    }

    // ------------------------------------------------------------------ headers and user agents


    public static String getAppHeader(boolean isMetaValue) {
        return getCustomHeaderMeta(isMetaValue);
    }


    public static String getApiUserAgent() {
        return getCustomApiUserAgent();
    }


    public static String resolveStoreContext() {
        return getStoreContext();
    }

    /**
     * Returns the same value as resolveStoreContext.
     */
    public static String getHomeTabRoute() {
        return getStoreContext();
    }

    // ------------------------------------------------------------------ strings

    public static boolean areEqual(String first, String second) {
        // Null-safe: two nulls are equal, and null never equals a non-null string.
        return TextUtils.equals(first, second);
    }




    public static String formatDiscountLabel(String discountLabel) {
        if (discountLabel == null) {
            // Null gives the empty string; other labels are trimmed before replaceRs runs.
            return EMPTY_STRING;
        }
        return replaceRs(discountLabel.trim());
    }


    public static String getformattedCurrency(Number amount) {
        return formatNumber(amount);
    }

    /**
     * 999 stays "999", 1500 becomes "1.5K", 2000000 becomes "2M".
     */
    public static String formatLargeNumbers(long number) {
        // Values below 1000 in magnitude, negatives included, are returned as plain digits.
        if (Math.abs(number) < 1000) {
            return String.valueOf(number);
        }
        String[] suffixes = {"K", "M", "B"};
        double value = number;
        int index = -1;
        // Divides by 1000 at most three times, so very large values stay in billions:
        // 5,000,000,000,000 gives "5000B".
        while (Math.abs(value) >= 1000 && index < suffixes.length - 1) {
            value /= 1000;
            index++;
        }
        // Flooring to one decimal keeps 999,999 at "999.9K" instead of rounding up to "1000.0K";
        // for negatives the floor moves away from zero, so -1550 gives "-1.6K".
        String formatted = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        // Drops a zero decimal: 2,000,000 becomes "2.0" and then "2M".
        if (formatted.endsWith(".0")) {
            formatted = formatted.substring(0, formatted.length() - 2);
        }
        return formatted + suffixes[index];
    }

    public static String getRoundedRangeMin(String rangeMin) {
        try {
            // "12.7" gives "12"; null or unparsable text, which throws and is caught, comes back
            // unchanged.
            return String.valueOf((long) Math.floor(Double.parseDouble(rangeMin)));
        } catch (Exception e) {
            return rangeMin;
        }
    }

    public static String getRoundedRangeMax(String rangeMax) {
        try {
            // Rounds up: "12.1" gives "13", so the rounded range still covers the original
            // maximum.
            return String.valueOf((long) Math.ceil(Double.parseDouble(rangeMax)));
        } catch (Exception e) {
            return rangeMax;
        }
    }

    /**
     * The product name without the brand it starts with: ("Nike", "Nike Men Shoes") gives
     * "Men Shoes".
     */
    public static String getTruncatedPDPDescription(String brand, String product) {
        if (product == null) {
            return EMPTY_STRING;
        }
        String description = product.trim();
        // The match ignores case, and the cut uses the trimmed brand's length, so leading spaces
        // in the brand are not counted.
        if (!TextUtils.isEmpty(brand) && description.toLowerCase().startsWith(brand.trim().toLowerCase())) {
            description = description.substring(brand.trim().length()).trim();
        }
        return description;
    }

    /**
     * A date given in epoch milliseconds or as yyyy-MM-dd, written like "12 Dec". Anything else
     * comes back unchanged.
     */
    public static String getCustomDateString(String date) {
        if (TextUtils.isEmpty(date)) {
            return EMPTY_STRING;
        }
        // Locale.US fixes English month abbreviations whatever the device language; the date is
        // formatted in the device's default time zone.
        SimpleDateFormat out = new SimpleDateFormat("dd MMM", Locale.US);
        try {
            // Numeric text is tried first as epoch milliseconds; any non-numeric text falls
            // through to the yyyy-MM-dd parse.
            return out.format(new Date(Long.parseLong(date.trim())));
        } catch (NumberFormatException e) {
            try {
                return out.format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.trim()));
            } catch (Exception ignored) {
                return date;
            }
        }
    }

    public static String getErrorMessage(String message, String fallbackMessage) {
        // Both null and "" fall back.
        return TextUtils.isEmpty(message) ? fallbackMessage : message;
    }

    public static String returnOrDefault(String value, String defaultValue) {
        return getErrorMessage(value, defaultValue);
    }



    /**
     * The first common domain starting with what was typed after "@", or null when none does or
     * the domain is already complete.
     */
    public static String getEmailDomainSuggestion(String typedDomain) {
        // Null is treated as nothing typed, which matches the first domain in KNOWN_EMAIL_DOMAINS
        // unless that domain is itself empty.
        String typed = typedDomain == null ? EMPTY_STRING : typedDomain.toLowerCase();
        // The first match in KNOWN_EMAIL_DOMAINS order wins, so their order decides which domain
        // is suggested.
        for (String domain : KNOWN_EMAIL_DOMAINS) {
            if (domain.startsWith(typed) && !domain.equals(typed)) {
                return domain;
            }
        }
        return null;
    }

    /**
     * The href of the first anchor in the text, or the text itself when it holds none.
     */
    public static String getHrefUrlFromString(String text) {
        if (text == null) {
            return null;
        }
        // Captures the value between either kind of quote, with spaces allowed around "=": <a
        // href='x'> gives x. Only the first anchor is read.
        Matcher matcher = Pattern.compile("href\\s*=\\s*[\"']([^\"']*)[\"']").matcher(text);
        return matcher.find() ? matcher.group(1) : text;
    }

    /**
     * A query or path made relative to the site root: "men-tshirts" becomes "/men-tshirts".
     */
    public static String slashedUrl(String url) {
        // Null, paths that already start with "/", and absolute URLs with a scheme are returned
        // unchanged.
        if (url == null || url.startsWith("/") || url.contains("://")) {
            return url;
        }
        return "/" + url;
    }

    /**
     * The search query a URL points to: "https://shop.example/men-tshirts?f=x" gives
     * "men-tshirts?f=x".
     */
    public static String searchQueryFromURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null ? EMPTY_STRING : uri.getPath();
        // Strips every leading slash, so "//a" also becomes "a".
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (!TextUtils.isEmpty(uri.getEncodedQuery())) {
            // The query is kept in its encoded form, so escapes in the URL survive.
            path = path + "?" + uri.getEncodedQuery();
        }
        return path;
    }

    public static CharSequence formatTitle(Context context, String title) {
        return withTypeface(context, title);
    }

    /**
     * "sign in" becomes "Sign In", set in the app's bold typeface.
     */
    public static CharSequence getTitleWithCustomTypefaceWithTitleCase(Context context, String title) {
        if (title == null) {
            return null;
        }
        StringBuilder titleCase = new StringBuilder();
        // Splitting on single spaces keeps runs of spaces as empty words, so "a  b" becomes "A
        // B"; the rest of each word is lowercased, so "iPhone" becomes "Iphone".
        for (String word : title.split(" ")) {
            if (titleCase.length() > 0) {
                titleCase.append(' ');
            }
            if (!word.isEmpty()) {
                titleCase.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
            }
        }
        return withTypeface(context, titleCase.toString());
    }

    private static CharSequence withTypeface(Context context, String text) {
        if (text == null) {
            return null;
        }
        Typeface typeface;
        try {
            // The asset path comes from a string resource; any RuntimeException while loading it
            // falls back to the platform's bold typeface.
            typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.typeface_bold));
        } catch (RuntimeException e) {
            typeface = Typeface.DEFAULT_BOLD;
        }
        SpannableString spannable = new SpannableString(text);
        // The span covers the whole text.
        spannable.setSpan(new TypefaceSpan(typeface), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Shows the HTML in the view, with its links handed to the listener instead of a browser.
     */
    public static void setTextViewHTML(TextView textView, String html, final HtmlTextClickListner listener) {
        CharSequence sequence = Html.fromHtml(html == null ? EMPTY_STRING : html);
        SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
        // Each URLSpan is swapped for a ClickableSpan over the same range with the same flags, so
        // the link text is unchanged but taps go to the listener.
        for (final URLSpan span : builder.getSpans(0, sequence.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // With a null listener the links are shown but do nothing when tapped.
                    if (listener != null) {
                        listener.onHtmlLinkClicked(span);
                    }
                }
            }, start, end, flags);
            builder.removeSpan(span);
        }
        textView.setText(builder);
        // Without LinkMovementMethod the ClickableSpans would receive no taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // ------------------------------------------------------------------ colours and animations

    public static int getPlaceholderBackgroundColor() {
        return PLACEHOLDER_COLORS[RANDOM.nextInt(PLACEHOLDER_COLORS.length)];
    }

    /**
     * "#000000" on light colours and "#FFFFFF" on dark ones.
     */
    public static String getTextColorColor(String backgroundHex) {
        int color;
        try {
            color = Color.parseColor(backgroundHex);
        } catch (RuntimeException e) {
            // Any RuntimeException from parsing, including a malformed hex string, counts as
            // white, which gives black text.
            color = Color.WHITE;
        }
        return textColorFor(color);
    }

    /**
     * The text colour for a (possibly translucent) foreground drawn over a background.
     */
    public static String getTextColorColor(int foregroundColor, int backgroundColor) {
        // Translucent backgrounds are replaced by white before the foreground is composited: 50 %
        // black over white gives about #7F7F7F, with a luminance of about 0.21, so the text is
        // "#FFFFFF".
        return textColorFor(androidx.core.graphics.ColorUtils.compositeColors(foregroundColor,
                Color.alpha(backgroundColor) == 255 ? backgroundColor : Color.WHITE));
    }

    private static String textColorFor(int opaqueColor) {
        // calculateLuminance gives relative luminance from 0 (black) to 1 (white); the cut-off is
        // 0.5.
        return androidx.core.graphics.ColorUtils.calculateLuminance(opaqueColor) > 0.5 ? "#000000" : "#FFFFFF";
    }

    /**
     * The colour, darkened while pressed. A missing or unreadable colour gives a transparent
     * background.
     */
    public static StateListDrawable getStateDrawable(String bgColor) {
        int color;
        try {
            color = Color.parseColor(bgColor);
        } catch (RuntimeException e) {
            // A failed parse gives transparent, so both states draw nothing.
            color = Color.TRANSPARENT;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Lowers brightness to 80 %: #FF0000 has V 1.0, which becomes 0.8, so the pressed colour
        // is #CC0000. The original alpha is reapplied below.
        hsv[2] *= 0.8f;
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the pressed state must come
        // before the empty state, which matches everything.
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.HSVToColor(Color.alpha(color), hsv)));
        states.addState(new int[]{}, new ColorDrawable(color));
        return states;
    }

    /**
     * Fades between full and 40 % opacity until cancelled.
     */
    public static Animation createPulseAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.4f);
        // 800 ms from full to 40 % opacity, then 800 ms back because of REVERSE, repeated
        // indefinitely.
        animation.setDuration(800);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    public static Animation getImageLoaderAnimation() {
        return createPulseAnimation();
    }

    // ------------------------------------------------------------------ layouts

    public static String getLayoutProperty(Layout layout, String attribute) {
        return getLayoutString(layout, attribute);
    }

    public static String getPropValueAsStringForKey(Layout layout, String key) {
        // Null attributes or a missing key give null; any other value gives its toString.
        Object value = layout.attributes == null ? null : layout.attributes.get(key);
        return value == null ? null : value.toString();
    }

    public static int getPropValueAsIntForKey(Layout layout, String key) {
        Object value = layout.attributes == null ? null : layout.attributes.get(key);
        // Numbers are truncated by intValue; strings are parsed as doubles and truncated, so "3.7"
        // gives 3. A missing or unreadable value gives 0.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getPropValueAsBooleanForKey(Layout layout, String key) {
        Object value = layout.attributes == null ? null : layout.attributes.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Strings count as true only if they equal "true", ignoring case; anything else gives
        // false.
        return value != null && Boolean.parseBoolean(value.toString());
    }

    /**
     * Every attribute of the layout as text, so store variants can look up their own keys.
     */
    public static Map<String, String> getPropValueAsMapForKey(Layout layout) {
        Map<String, String> props = new HashMap<>();
        if (layout.attributes != null) {
            for (Map.Entry<String, Object> entry : layout.attributes.entrySet()) {
                // Keys with null values are left out of the map.
                if (entry.getValue() != null) {
                    props.put(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        return props;
    }

    // ------------------------------------------------------------------ products

    /**
     * The pre-launch text for the buy button: the meta info of a pre-launch attribute whose value
     * names the user's tier, or "all".
     */
    public static String getBuyButtonMetaInfo(List<SystemAttribute> systemAttributes, String userTier) {
        if (systemAttributes == null) {
            return null;
        }
        for (SystemAttribute attribute : systemAttributes) {
            // Attributes without meta info or without a value entry are skipped.
            if (attribute == null || TextUtils.isEmpty(attribute.metaInfo) || attribute.systemAttributeValueEntry == null) {
                continue;
            }
            SystemAttributeValueEntry entry = attribute.systemAttributeValueEntry;
            String name = entry.systemAttributeEntry == null ? null : entry.systemAttributeEntry.attributeName;
            // The name is lowercased and stripped of everything except letters, so "Pre-Launch"
            // and "PRE_LAUNCH" both match "prelaunch". The value must be "all" or the user's tier,
            // ignoring case, and the first matching attribute wins.
            if (name != null && name.toLowerCase().replaceAll("[^a-z]", "").contains("prelaunch")
                    && ("all".equalsIgnoreCase(entry.valueName) || (userTier != null && userTier.equalsIgnoreCase(entry.valueName)))) {
                return attribute.metaInfo;
            }
        }
        return null;
    }

    /**
     * The cart is blocked during an admission-control slot for users without the pass cookie.
     */
    public static boolean isCartBlocked() {
        // Blocked only while an admission-control slot is active and the cookie is absent.
        return AdmissionControl.isSlotActive() && !hasXtcCookie();
    }

    // ------------------------------------------------------------------ preferences

    public static boolean getCoachMarkValue(String key) {
        // A key that was never written reads as false.
        return SharedPreferenceHelper.getBoolean(DEFAULT_PREF_NAME, key, false);
    }

    public static void setCoachMarkValue(String key) {
        // Only ever writes true, so once a coach mark is recorded it stays recorded.
        SharedPreferenceHelper.putBoolean(DEFAULT_PREF_NAME, key, true);
    }

    // ------------------------------------------------------------------ intents

    public static Intent getPlayStoreIntent() {
        return buildMarketIntent();
    }

    public static Intent getCameraIntent(Context context, File file) {
        return buildImageCaptureIntent(context, file);
    }

    public static void handlePushNotificationIntent(Intent intent, String screenName, Context context) {
        trackPushNotificationOpen(intent, screenName, context);
    }

    public static void createDynamicShortcuts(Context context) {
        // App shortcuts exist from Android 7.1, so nothing is created on older releases; the
        // logged-in state is passed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            createWishlistAndOrdersShortcuts(context, !UserProfileManager.getInstance().isLoggedOut());
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openChromePlayStore(Activity activity) {
        openPlayStore(activity, CHROME_PACKAGE_NAME, CHROME_WEB_PLAYSTORE_URL);
    }

    public static void openWebViewPlayStore(Activity activity) {
        openPlayStore(activity, WEBVIEW_PACKAGE_NAME, SYSTEM_WEB_PLAYSTORE_URL);
    }

    /**
     * The store app when there is one, else the store's web page.
     */
    private static void openPlayStore(Activity activity, String packageName, String webUrl) {
        try {
            // Tries the store app through the market scheme; if no app handles it, the web page is
            // opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    /**
     * Writes the bitmap as a PNG in the cache and returns a content URI other apps may read, or
     * null when it cannot be written.
     */
    public static Uri saveBitmapToUri(Bitmap bitmap, Context context) {
        // Files go in a fixed cache subfolder, which must be among the paths configured for the
        // FileProvider or getUriForFile refuses the file.
        File directory = new File(context.getCacheDir(), "shared_images");
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        // A fixed name, so each call overwrites the image shared before it.
        File file = new File(directory, "share_image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            L.logThrowable(e);
            return null;
        }
        // The authority must match the provider declared by the app.
        return FileProvider.getUriForFile(context, "com.jalrafen.android.fileprovider", file);
    }

    // ------------------------------------------------------------------ toasts and snackbars

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }


    public static void showSnackbarForContext(Context context, String message) {
        showInfoSnackbar(context, message);
    }

    public static void showSnackbarInGroup(Activity activity, String message, ViewGroup container) {
        showSnackbar(activity, message, container);
    }

    public static void showSnackBar(Activity activity, String message, ViewGroup container) {
        showSnackbar(activity, message, container);
    }

    public static void showErrorSnackbarInGroup(Activity activity, String message, ViewGroup container) {
        showErrorSnackbarInView(activity, message, container);
    }


    // ------------------------------------------------------------------ croutons

    /**
     * A coloured bar with white text at the top of the screen.
     */
    private static com.nispok.snackbar.Snackbar crouton(Context context, CharSequence message, int colorId) {
        // A nispok snackbar placed at the top of the screen, coloured from a colour resource.
        return com.nispok.snackbar.Snackbar.with(context)
                .text(message)
                .color(ContextCompat.getColor(context, colorId))
                .textColor(Color.WHITE)
                .position(com.nispok.snackbar.Snackbar.SnackbarPosition.TOP);
    }

    private static void show(com.nispok.snackbar.Snackbar crouton, Activity activity, ViewGroup container) {
        // With a container the bar is shown inside it; otherwise it is shown over the activity.
        if (container != null) {
            SnackbarManager.show(crouton, container);
        } else {
            SnackbarManager.show(crouton, activity);
        }
    }

    public static void showAlertCrouton(Activity activity, String message) {
        // A null activity shows nothing, as in every crouton method here that takes an activity.
        if (activity == null) {
            return;
        }
        show(crouton(activity, message, R.color.crouton_alert), activity, null);
    }

    public static void showAlertCrouton(Activity activity, int messageId) {
        if (activity == null) {
            return;
        }
        // Resolves the string resource, then reuses the String overload.
        showAlertCrouton(activity, activity.getString(messageId));
    }

    public static void showInfoCrouton(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        show(crouton(activity, message, R.color.crouton_info), activity, null);
    }

    public static void showInfoCrouton(Activity activity, int messageId) {
        if (activity == null) {
            return;
        }
        showInfoCrouton(activity, activity.getString(messageId));
    }

    /**
     * An alert pushed down by the offset, so it shows below a toolbar of that height.
     */
    public static void showAlertCroutonOnTop(Context context, int messageId, int offset) {
        // A null or non-Activity context shows nothing, since instanceof is false for both.
        if (!(context instanceof Activity)) {
            return;
        }
        // The top margin pushes the bar down by offset pixels.
        show(crouton(context, context.getString(messageId), R.color.crouton_alert).margin(0, offset, 0, 0),
                (Activity) context, null);
    }

    /**
     * An alert inside the container, or over the activity without one.
     */
    public static void redirectAlertCrouton(Activity activity, String message, ViewGroup container) {
        if (activity == null) {
            return;
        }
        show(crouton(activity, message, R.color.crouton_alert), activity, container);
    }

    /**
     * An alert that stays until its Close action is tapped.
     */
    public static void showInfiniteDurationAlertCrouton(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        // LENGTH_INDEFINITE keeps the bar up; the action label comes from R.string.close and is
        // drawn in white.
        show(crouton(activity, message, R.color.crouton_alert)
                .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                .actionLabel(activity.getString(R.string.close))
                .actionColor(Color.WHITE), activity, null);
    }

    /**
     * An alert that stays until it is swiped away or replaced.
     */
    public static void showInfiniteDurationAlertCroutonWithoutCloseButton(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        show(crouton(activity, message, R.color.crouton_alert)
                .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_INDEFINITE), activity, null);
    }

    /**
     * An alert in the container that stays, with a Retry action handled by the listener.
     */
    public static void showInfiniteDurationCroutonInFragmentWithCallback(Activity activity, String message,
                                                                         ViewGroup container, ActionClickListener listener) {
        if (activity == null) {
            return;
        }
        // The Retry tap is given to the listener, which decides what happens next.
        show(crouton(activity, message, R.color.crouton_alert)
                .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                .actionLabel(activity.getString(R.string.retry))
                .actionColor(Color.WHITE)
                .actionListener(listener), activity, container);
    }

    public static void showInfiniteDurationInfoCroutonInActivity(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        show(crouton(activity, message, R.color.crouton_info)
                .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_INDEFINITE), activity, null);
    }

    public static void showInfiniteDurationInfoCroutonWithActionInActivity(Activity activity, String message,
                                                                          String actionLabel, int actionColorId,
                                                                          ActionClickListener listener) {
        if (activity == null) {
            return;
        }
        // The action colour is resolved from a resource id, unlike the fixed white used by the
        // other actions.
        show(crouton(activity, message, R.color.crouton_info)
                .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                .actionLabel(actionLabel)
                .actionColor(ContextCompat.getColor(activity, actionColorId))
                .actionListener(listener), activity, null);
    }
}
