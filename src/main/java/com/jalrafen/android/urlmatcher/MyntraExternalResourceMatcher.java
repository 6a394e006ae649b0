/*
 * Turns a deep-link URL or Uri into the Intent that opens the matching in-app screen.
 * createIntentFromUrl parses the string and passes it to createIntentFromUri. That method sends
 * URIs on foreign hosts straight to WebViewActivity and otherwise asks
 * MyntraExternalURLMatcher.getMatcherType for a screen type. createIntentForType then maps that
 * type to an activity and its extras, pulling ids out of the path with getExtractedRegexGroup. The
 * class keeps no state, but some cases act at once instead of building an intent (a cart-block
 * broadcast, a Helpshift conversation) and return null, so callers must accept a null result.
 */
package com.jalrafen.android.urlmatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.helpshift.Core;
import com.helpshift.support.Support;
import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.activities.BarcodeCaptureActivity;
import com.jalrafen.android.activities.CartActivity;
import com.jalrafen.android.activities.FullScreenPDPImagesActivity;
import com.jalrafen.android.activities.LoginRegisterActivity;
import com.jalrafen.android.activities.MyAccountActivity;
import com.jalrafen.android.activities.ProfileSettingsActivity;
import com.jalrafen.android.activities.WebViewActivity;
import com.jalrafen.android.activities.YouTubePlayerActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.FilteredFeedActivity;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.refer.views.ReferAndEarnActivity;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class MyntraExternalResourceMatcher {

    private static final String MYNTRA_SCHEME = "myntra";

    private static final String PDP_REGEX_PATTERN_1 = "^\\/\\S+\\/\\d+\\/(buy)";
    private static final String PDP_REGEX_PATTERN_2 = "\\/\\d{4,}";
    private static final String FILTERED_FEED_REGEX_PATTERN = "(.*\\/feed\\/)([0-9a-zA-Z_\\.]+)(\\/)([0-9a-zA-Z\\s-\\W\\.]+)(.*)";
    private static final String SHOT_OBJECT_ID_REGEX_PATTERN = "(.*\\/*shot\\/)([0-9a-zA-Z:\\-]+)(.*)";
    private static final String COLLECTION_WISHLIST_REGEX_PATTERN = "(\\/collection\\/)(me\\/)([0-9a-zA-Z\\.]+)(.*)";
    private static final String PROFILE_ID_REGEX_PATTERN = "(.*\\/u\\/)([0-9a-zA-Z_\\.\\-]+)(.*)";
    private static final String COLLECTION_PPID_REGEX_PATTERN = "(.*\\/u\\/)([0-9a-zA-Z_\\.\\-]+)(\\/collection\\/)([0-9a-zA-Z-\\.]+)(.*)";
    private static final String UIDX_REGEX_PATTERN = "(.*\\/user\\/)([0-9a-zA-Z_\\.]+)(.*)";
    private static final String COLLECTION_UIDX_REGEX_PATTERN = "(.*\\/user\\/)([0-9a-zA-Z_\\.]+)(\\/collection\\/)([0-9a-zA-Z-\\.]+)(.*)";
    private static final String YOUTUBE_REGEX_PATTERN = "(.*\\/youtube\\/)([0-9a-zA-Z_\\.]+)(.*)";

    /**
     * Builds the intent for a type that has already been classified, taking the URL, title, ids
     * and referer from the Uri. Returns null for a blocked cart and for the Helpshift case. In the
     * Helpshift case the context is cast to Activity, so it must be one when that type is passed.
     */
    public static Intent createIntentForType(MyntraURLMatcherType type, Uri uri, Context activity) {

        // Holds the path with its first slash removed, e.g. "/men-shirts" gives "men-shirts", and
        // is read only by the React-app case. When the Uri path is empty the whole Uri string is
        // used instead; if reading the Uri throws, path stays null and that case treats it as
        // empty.
        String path = null;
        try {
            path = StringUtils.isNotEmpty(uri.getPath()) ? uri.getPath().replaceFirst("/", "") : uri.toString();
        } catch (Exception e) {
        }

        Intent intent;
        // Shared by the collection cases, which fill it and copy it onto the intent with
        // putExtras.
        Bundle bundle = new Bundle();
        switch (type) {
            case MyntraURLMatcherTypeHome:
                intent = new Intent(activity, ReactActivity.class);
                break;
            case MyntraURLMatcherTypeBag:
                // A blocked cart shows a dialog through an app-wide broadcast instead of opening
                // the cart; returning here also skips the referer step at the end.
                if (U.isCartBlocked()) {
                    Intent intent1 = new Intent(
                            "com.jalrafen.android.SHOW_CART_BLOCK_DIALOG_ACTION");
                    MyntraApplication.getInstance()
                            .sendBroadcast(intent1);
                    return null;
                } else {
                    intent = new Intent(activity, CartActivity.class);
                    break;
                }
            // All these types open the full URL in a web view that slides down on close; an
            // optional title query parameter, e.g. ?title=Orders, becomes the screen title.
            case MyntraURLMatcherTypeNone:
            case MyntraURLMatcherTypeWishlist:
            case MyntraURLMatcherTypeOrders:
            case MyntraURLMatcherTypeCashback:
            case MyntraURLMatcherTypeCoupons:
            case MyntraURLMatcherTypeSizeChart:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("slideDownOnClose", true);
                intent.putExtra("URL", MyntraResourceMatcher.getUrlString(uri));
                if (StringUtils.isNotEmpty(uri.getQueryParameter("title"))) {
                    intent.putExtra("TITLE",
                            uri.getQueryParameter("title"));
                }
                break;
            // Same web view as the group above but without the slide-down extra.
            case MyntraURLMatcherTypeLookGood:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("URL", MyntraResourceMatcher.getUrlString(uri));
                if (StringUtils.isNotEmpty(uri.getQueryParameter("title"))) {
                    intent.putExtra("TITLE",
                            uri.getQueryParameter("title"));
                }
                break;
            // Credit and gift-card links both open the cart screen and hand it the full URL.
            case MyntraURLMatcherTypeMyntraCredit:
                intent = new Intent(activity, CartActivity.class);
                intent.putExtra("URL", MyntraResourceMatcher.getUrlString(uri));
                break;
            case MyntraURLMatcherTypeGiftCard:
                intent = new Intent(activity, CartActivity.class);
                intent.putExtra("URL", MyntraResourceMatcher.getUrlString(uri));
                break;
            case MyntraURLMatcherTypeBarcodeScanner:
                intent = new Intent(activity, BarcodeCaptureActivity.class);
                intent.putExtra("isNaticeCall", true);
                break;
            case MyntraURLMatcherTypeQrcodeScanner:
                intent = new Intent(activity, BarcodeCaptureActivity.class);
                intent.putExtra("isOpenedFromQRCode", true);
                break;
            case MyntraURLMatcherTypeLogin:
                intent = new Intent(activity, LoginRegisterActivity.class);
                intent.putExtra("showLogin", true);
                break;
            case MyntraURLMatcherTypeSignup:
                intent = new Intent(activity, LoginRegisterActivity.class);
                intent.putExtra("showSignup", true);
                break;
            case MyntraURLMatcherTypeHelpshiftMyOrder:
                // Does nothing unless the Helpshift A/B test is on; in both outcomes no intent is
                // returned, because Support.showConversation opens its own screen.
                if (MYNABTest.isHelpshiftEnabled()) {
                    User user = UserProfileManager.getInstance().getUser();
                    if (user != null) {
                        MyntraApplication.getInstance().initHelpshift();
                        Core.login(user.uidx, user.name, user.email);
                        Core.setNameAndEmail(user.name, user.email);
                        Support.setUserIdentifier(user.uidx);
                    }
                    // Missing query parameters are stored as null values, e.g. a link with only
                    // order_id=42 gives Order-Id "42" and null Style-Id and Return-Id.
                    HashMap<String, String> customMetadata = new HashMap<>();
                    customMetadata.put("Order-Id", uri.getQueryParameter("order_id"));
                    customMetadata.put("Style-Id", uri.getQueryParameter("style_id"));
                    customMetadata.put("Return-Id", uri.getQueryParameter("return_id"));

                    HashMap<String, Object> configMap = new HashMap<>();
                    configMap.put("hideNameAndEmail", true);
                    configMap.put("gotoConversationAfterContactUs", true);
                    // The resolution question is switched off only when the config flag is false;
                    // otherwise the key is left out of the map.
                    if (!Configurator.getConfig().enableHelpshiftResolution) {
                        configMap.put("showConversationResolutionQuestion", false);
                    }
                    configMap.put("hs-custom-metadata", customMetadata);
                    AnalyticsHelper.trackScreenLoadWithEcommerce("Helpshift", null, null, null, null, new Screen("Helpshift", "Helpshift"));
                    Support.showConversation((Activity) activity, configMap);
                }
                intent = null;
                break;
            case MyntraURLMatcherTypeSettings:
                intent = new Intent(activity, ProfileSettingsActivity.class);
                break;
            case MyntraURLMatcherTypeFilteredFeed:
                intent = new Intent(activity, FilteredFeedActivity.class);
                // Example: path /feed/style/summer gives feed-type "style" (group 2) and feed-name
                // "summer" (group 4); a path that does not match gives null for both extras.
                intent.putExtra("feed-type", getExtractedRegexGroup(FILTERED_FEED_REGEX_PATTERN, 5, 2, uri.getPath()));
                intent.putExtra("feed-name", getExtractedRegexGroup(FILTERED_FEED_REGEX_PATTERN, 5, 4, uri.getPath()));
                break;
            case MyntraURLMatcherTypeMore:
                intent = new Intent(activity, MyAccountActivity.class);
                intent.putExtra("fragment_type", "more");
                intent.putExtra("slideDownOnClose", true);
                break;
            case MyntraURLMatcherTypeCollectionPublicProfileId:
                // Starts from the intent MyntraResourceMatcher resolves for /collection-detail,
                // then adds ids from the real path, e.g. /u/abc/collection/xyz gives
                // public-profile-id "abc" and LIST_ID "xyz".
                intent = MyntraResourceMatcher.getIntent(
                        Uri.parse("/collection-detail"), activity);
                String uriPath = uri.getPath();
                bundle.putString("LIST_ID",
                        getExtractedRegexGroup(COLLECTION_PPID_REGEX_PATTERN, 5, 4, uriPath));
                bundle.putString("public-profile-id",
                        getExtractedRegexGroup(COLLECTION_PPID_REGEX_PATTERN, 5, 2, uri.getPath()));
                intent.putExtras(bundle);
                break;
            case MyntraURLMatcherTypeRecommendations:
                intent = new Intent(activity, ReactActivity.class);
                break;
            case MyntraURLMatcherTypeFullScreenPDP:
                intent = new Intent(activity, FullScreenPDPImagesActivity.class);
                break;
            case MyntraURLMatcherTypeCollectionDetail:
                intent = MyntraResourceMatcher.getIntent(
                        Uri.parse("/collection-detail"), activity);
                // Regex for /collection/me/{{list-id}}
                intent.putExtra("LIST_OWNER_ID", "me");
                // The pattern has no leading wildcard, so the path must begin with
                // /collection/me/; /collection/me/123 gives LIST_ID "123", and any prefix before
                // /collection gives null.
                intent.putExtra("LIST_ID",
                        getExtractedRegexGroup(COLLECTION_WISHLIST_REGEX_PATTERN, 3, 3, uri.getPath()));
                intent.putExtras(bundle);
                break;
            case MyntraURLMatcherTypeCollectionUidx:
                intent = MyntraResourceMatcher.getIntent(
                        Uri.parse("/collection-detail"), activity);
                // Works like the public-profile case but is keyed by /user/, e.g.
                // /user/u1/collection/xyz gives LIST_OWNER_ID "u1" and LIST_ID "xyz".
                bundle.putString("LIST_ID",
                        getExtractedRegexGroup(COLLECTION_UIDX_REGEX_PATTERN, 5, 4, uri.getPath()));
                bundle.putString("LIST_OWNER_ID",
                        getExtractedRegexGroup(COLLECTION_UIDX_REGEX_PATTERN, 5, 2, uri.getPath()));
                intent.putExtras(bundle);
                break;
            case MyntraURLMatcherTypeReactApp:
                // path is empty only when both the Uri path and its string form are empty, or when
                // reading them threw.
                if (StringUtils.isNotEmpty(path)) {
                    intent = new Intent(activity, ReactActivity.class);
                    // The full Uri goes in as K_URL and the path is classified again to decide the
                    // slide-down extra; if either step throws, a bare ReactActivity intent without
                    // K_URL replaces it.
                    try {
                        intent.putExtra("K_URL", uri.toString());
                        intent = applySlideDownForPath(intent, uri.getPath());
                    } catch (Exception e) {
                        L.logException(e);
                        intent = new Intent(activity, ReactActivity.class);
                    }
                    break;
                }
                // an empty path falls through to the refer-and-earn screen
            case MyntraURLMatcherTypeReferNEarn:
                intent = new Intent(activity, ReferAndEarnActivity.class);
                break;
            case MyntraURLMatcherTypeSearch:
                // a list's URL opens on the React home at that URL (which reads intent_user_query)
                intent = new Intent(activity, ReactActivity.class);
                intent.putExtra("K_URL", uri.toString());
                break;
            case MyntraURLMatcherYoutube:
                // Example: /youtube/abc123 gives VIDEO_ID "abc123"; any character other than a
                // letter, digit, underscore or dot ends the id, and the rest falls into the
                // trailing group.
                intent = new Intent(activity, YouTubePlayerActivity.class);
                String uriPath1 = uri.getPath();
                intent.putExtra("VIDEO_ID",
                        getExtractedRegexGroup(YOUTUBE_REGEX_PATTERN, 3, 2, uriPath1));
                break;
            // Types without their own case, such as Shots, Notifications or UserLikes, open the
            // React activity with no extras apart from the referer.
            default:
                intent = new Intent(activity, ReactActivity.class);
                break;
        }
        L.logMessage(activity.getClass().getName());
        // The referer is built from the calling context's class and the source Uri. It is attached
        // only to a non-null intent and only when it is non-empty.
        String referer = MYNRefererHelper.buildRefererUrl(activity.getClass(), null, uri.toString());
        if (intent != null && StringUtils.isNotEmpty(referer)) {
            intent.putExtra("Referer", referer);
        }
        return intent;
    }

    private static Intent createIntentFromUri(Uri uri, Context context) {
        if (StringUtils.isNotEmpty(uri.getHost()) && !uri.getHost().contains("shop.example")) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("URL", MyntraResourceMatcher.getUrlString(uri));
            if (StringUtils.isNotEmpty(uri.getQueryParameter("title"))) {
                intent.putExtra("TITLE",
                        uri.getQueryParameter("title"));
            }
            return intent;
        }
        try {
            L.logTagged("URI", uri.toString());
        } catch (Exception e) {
        }
        // Home is the fallback when classification throws, so a URI that fails to classify still
        // opens the React home.
        MyntraURLMatcherType type = MyntraURLMatcherType.MyntraURLMatcherTypeHome;
        try {
            type = MyntraExternalURLMatcher.getMatcherType(uri.toString());
        } catch (Exception e1) {
            L.logException(e1);
        }
        return createIntentForType(type, uri, context);
    }

    /**
     * Marks the intent to slide down on close when the path points to a screen that needs it.
     */
    private static Intent applySlideDownForPath(Intent intent, String path) {
        // Classifies the bare path again; only RecentlyViewed adds the extra, and a classification
        // failure leaves the type at Home, which adds nothing.
        MyntraURLMatcherType typeForScreen = MyntraURLMatcherType.MyntraURLMatcherTypeHome;
        try {
            typeForScreen = MyntraExternalURLMatcher.getMatcherType(path);
        } catch (Exception e) {
        }
        boolean needSlideDown = false;
        switch (typeForScreen) {
            case MyntraURLMatcherTypeRecentlyViewed:
                needSlideDown = true;
                break;

            default:
                break;

        }
        if (needSlideDown) {
            intent.putExtra("slideDownOnClose", true);
        }
        return intent;

    }

    /**
     * Compiles the pattern on every call and requires the whole path to match. Returns the
     * requested group, or null when the match fails or the pattern has fewer than
     * totalExpectedGroups groups; the group is also null if it took no part in the match.
     */
    private static String getExtractedRegexGroup(
            String regexPattern, int totalExpectedGroups, int expectedGroupIndex, String uriPath) {
        Pattern mPattern = Pattern.compile(regexPattern);
        Matcher matcher = mPattern.matcher(uriPath);
        if (matcher.matches()) {
            if (matcher.groupCount() >= totalExpectedGroups) {
                return matcher.group(expectedGroupIndex);
            }
        }
        return null;
    }

    /**
     * Public entry point: any exception while parsing or routing is logged and replaced by a plain
     * ReactActivity intent, while a null result from createIntentForType is passed through
     * unchanged.
     */
    public static Intent createIntentFromUrl(String url, Context context) {
        Intent intent;
        try {
            intent = createIntentFromUri(Uri.parse(url), context);
        } catch (Exception e) {
            try {
                L.logTagged("URI", url);
            } catch (Exception e2) {
            }
            L.logException(e);
            intent = new Intent(context, ReactActivity.class);
        }
        return intent;
    }
}
