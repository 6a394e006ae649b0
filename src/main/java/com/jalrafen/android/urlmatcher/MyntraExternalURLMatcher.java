/*
 * Classifies a deep-link or in-app URL as a MyntraURLMatcherType by testing its path against named
 * regular expressions in a fixed order, and the first match wins. The pattern strings are copied
 * from CommonPatterns, compiled into a shared map on first use and reused by later calls. Before
 * matching, mailers and redirect prefixes are stripped from the path, and list URLs get extra
 * checks on their id. A path that no check accepts is reported as None.
 */
package com.jalrafen.android.urlmatcher;

import com.jalrafen.android.misc.L;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class MyntraExternalURLMatcher {

    /**
     * Copy of CommonPatterns.patterns made when the class loads. Every key looked up in
     * getMatcherType must exist here, otherwise get returns null and the matcher call throws.
     */
    public final static Map<String, String> patterns = new HashMap<String, String>() {
        {
            putAll(CommonPatterns.patterns);
        }
    };

    /**
     * Compiled form of patterns, built lazily and shared by all calls.
     */
    private static Map<String, Pattern> compiledPatterns;

    /**
     * Compiles again whenever the map is null or empty, so an empty result from compilePatterns is
     * retried on the next call.
     */
    private static Map<String, Pattern> getCompiledPatterns() {
        if (compiledPatterns == null || compiledPatterns.size() == 0) {
            compiledPatterns = CommonPatterns.compilePatterns(patterns);
        }
        return compiledPatterns;
    }


    /**
     * External or PHP URLs return None before any pattern is tried; otherwise only the path is
     * matched. Order matters: the React-app patterns come first, so a path matching both "pdp" and
     * "cart" becomes ReactApp.
     */
    public static MyntraURLMatcherType getMatcherType(String url) {
        if (StringUtils.isEmpty(url)) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeNone;
        }

        if (UrlHelper.isExternalUrl(url) || UrlHelper.isPhpPage(url)) {
            // don't handle external
            return MyntraURLMatcherType.MyntraURLMatcherTypeNone;
        }

        String path = UrlHelper.getPathIfMyntra(url);

        // Strip the mailers prefix
        if (CommonPatterns.MAILERS_REGEX.matcher(path).matches()) {
            // Example: mailers/cart and mailers?path=/cart both become cart; only the first
            // occurrence is removed.
            path = path.replaceFirst("mailers(\\?path=)?\\/", "");
        }

        if (CommonPatterns.REDIRECT_REGEX.matcher(path).matches()) {
            // Example: redirect/orders becomes orders and then goes through the same checks as a
            // direct link.
            path = path.replaceFirst("redirect\\/", "");
        }

        if (getCompiledPatterns().get("shoppinggroups").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeReactApp;
        }

        if (getCompiledPatterns().get("pdp").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeReactApp;
        }

        if (getCompiledPatterns().get("shop").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeReactApp;
        }

        if (getCompiledPatterns().get("verification").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeReactApp;
        }

        if (getCompiledPatterns().get("looks").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeReactApp;
        }

        // handle react screens
        if (getCompiledPatterns().get("saha").matcher(path).lookingAt()) {
            // The "saha" check uses lookingAt, so only a prefix of the path has to match, unlike
            // the full matches() used by the other checks.
            return MyntraURLMatcherType.MyntraURLMatcherTypeReactApp;
        }

        if (UrlHelper.matchesRoute(path)) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeReactApp;
        }

        // An empty path also counts as Home; because this comes after the React routes, those take
        // priority.
        if (getCompiledPatterns().get("home").matcher(path).matches() || StringUtils.isEmpty(path)) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeHome;
        }

        if (getCompiledPatterns().get("login").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeLogin;
        }

        if (getCompiledPatterns().get("signup").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeSignup;
        }

        if (getCompiledPatterns().get("cart").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeBag;
        }

        // Checkout links share the Bag type with cart links, so both open the cart screen.
        if (getCompiledPatterns().get("checkout").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeBag;
        }

        if (getCompiledPatterns().get("giftcard").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeGiftCard;
        }

        if (getCompiledPatterns().get("myntracredit").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeMyntraCredit;
        }

        if (getCompiledPatterns().get("wishlist").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeWishlist;
        }

        if (getCompiledPatterns().get("notifications").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeNotifications;
        }

        if (getCompiledPatterns().get("orders").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeOrders;
        }

        if (getCompiledPatterns().get("coupons").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeCoupons;
        }

        if (getCompiledPatterns().get("cashback").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeCashback;
        }

        if (getCompiledPatterns().get("size-chart").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeSizeChart;
        }

        if (getCompiledPatterns().get("likes").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeUserLikes;
        }

        if (getCompiledPatterns().get("collection-list").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraUrlMatcherTypeCollectionList;
        }

        if (getCompiledPatterns().get("collection-ppid").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeCollectionPublicProfileId;
        }

        // Collection-detail paths are sent to the React app, not to a collection-detail type.
        if (getCompiledPatterns().get("collection-detail").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeReactApp;
        }

        if (getCompiledPatterns().get("collection-create").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeCollectionCreate;
        }

        if (getCompiledPatterns().get("collection-uidx").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeCollectionUidx;
        }

        if (getCompiledPatterns().get("recommendations").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeRecommendations;
        }

        if (getCompiledPatterns().get("image").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeImage;
        }

        // compiledPatterns is read directly here; it is already filled because
        // getCompiledPatterns() ran at the first check above, so these checks must stay after such
        // a call.
        if (compiledPatterns.get("full-screen-pdp").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeFullScreenPDP;
        }

        if (compiledPatterns.get("native-size-chart").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeNativeSizeChart;
        }

        if (getCompiledPatterns().get("lookgood").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeLookGood;
        }

        if (getCompiledPatterns().get("settings").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeSettings;
        }

        if (getCompiledPatterns().get("recently-viewed").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeRecentlyViewed;
        }

        if (getCompiledPatterns().get("more").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeMore;
        }

        if (getCompiledPatterns().get("helpshift-myorder").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeHelpshiftMyOrder;
        }


            // Checked before the generic "list" pattern, so a path that matches both becomes
            // SearchStyle and skips the list-id rules below.
            if (getCompiledPatterns().get("list-style").matcher(path).matches()) {
                return MyntraURLMatcherType.MyntraURLMatcherTypeSearchStyle;
            }



        if (compiledPatterns.get("phonepe").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypePhonePePayment;
        }

        if (compiledPatterns.get("phonepe-profile").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypePhonePeProfile;
        }

        if (compiledPatterns.get("upi").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeUPIPayment;
        }

        if (compiledPatterns.get("barcode-scanner").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeBarcodeScanner;
        }

        if (compiledPatterns.get("qrcode-scanner").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeQrcodeScanner;
        }

        // Slot change
        if (compiledPatterns.get("slot-change").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeSlotChange;
        }

        if (getCompiledPatterns().get("list").matcher(path).matches()) {
            // listId starts as the path without its first slash and is replaced by group 1 of the
            // list pattern when find() succeeds. If that group is absent or null, the exception is
            // logged and the first value is kept.
            String listId = path.replaceFirst("/", "");
            try {
                Pattern pattern = Pattern.compile(patterns.get("list"));
                Matcher matcher = pattern.matcher(path);
                if (matcher.find()) {
                    listId = matcher.group(1).replaceFirst("/", "");
                }
            } catch (Exception e) {
                L.logException(e);
            }
            // Ids in the bypass set are left unhandled.
            if (UrlBypasses.getBypasses().contains(listId)) {
                return MyntraURLMatcherType.MyntraURLMatcherTypeNone;
            }
            // Worked cases: "shirts" or an empty id is not numeric and gives Search; "123" gives
            // Search; "5000" falls through to the checks below; "99999999999" is numeric but
            // overflows int, so parsing fails and gives Home.
            if (!StringUtils.isNumeric(listId)) {
                return MyntraURLMatcherType.MyntraURLMatcherTypeSearch;
            } else {
                // numeric list ids below 1000 are treated as searches
                try {
                    int caId = Integer.parseInt(listId);
                    if (caId < 1000) {
                        return MyntraURLMatcherType.MyntraURLMatcherTypeSearch;
                    }
                } catch (NumberFormatException ignored) {
                    return MyntraURLMatcherType.MyntraURLMatcherTypeHome;
                }
            }
        }

        // Numeric list ids of 1000 or more arrive here and end as None if no later pattern
        // matches.
        if (getCompiledPatterns().get("refernearn").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeReferNEarn;
        }

        if (getCompiledPatterns().get("feedcard").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraUrlMatcherTypeFeedCardShare;
        }

        if (getCompiledPatterns().get("filtered-feed").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeFilteredFeed;
        }

        if (getCompiledPatterns().get("shots-details").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherTypeShots;
        }

        // Youtube paths get their own type, which createIntentForType opens in
        // YouTubePlayerActivity.
        if (compiledPatterns.get("youtube").matcher(path).matches()) {
            return MyntraURLMatcherType.MyntraURLMatcherYoutube;
        }

        // None, which createIntentForType opens in WebViewActivity with the full URL.
        return MyntraURLMatcherType.MyntraURLMatcherTypeNone;
    }
}
