/*
 * Holds URL-path regexes for routing: string forms for stripping mailer, redirect and app-download
 * wrappers, compiled forms for detecting them, and a route-name-to-regex map that compilePatterns
 * turns into Pattern objects. The route regexes overlap and the map imposes no order, so which
 * route wins depends on how the caller tests them.
 */
package com.jalrafen.android.urlmatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CommonPatterns {
    /**
     * Url insert certain data, based on this. We should remove this data
     * before trying to search for matches.
     * Regex for removing '/mailers/link' and '/redirect/url'
     */

    public static final String MAILERS_REGEX_REMOVE = "mailers(\\?path=)?\\/";
    /**
     * Neither removal string includes the leading slash, so taking one out of "/redirect/cart" or
     * "/mailers?path=/cart" leaves "/cart".
     */
    public static final String REDIRECT_REGEX_REMOVE = "redirect\\/";
    /**
     * Anchored at the end, it removes "/appdownload" and everything after it:
     * "/shop/x/appdownload/y" becomes "/shop/x".
     */
    public static final String APPDOWNLOAD_REGEX_REMOVE = "\\/appdownload(\\/.*)?$";

    /**
     * Regexs for checking for matches for mailers and redirect path
     */
    public static final Pattern MAILERS_REGEX = Pattern.compile("\\/mailers(\\?path\\=)?\\/.*$");
    /**
     * With no start anchor, Matcher.find hits "/redirect/" anywhere in the path, as in
     * "/a/redirect/cart".
     */
    public static final Pattern REDIRECT_REGEX = Pattern.compile("\\/redirect\\/.*$");
    public static final Pattern APPDOWNLOAD_REGEX = Pattern.compile("\\/appdownload(\\/.*)?$");

    /**
     * Double-brace initialization builds an anonymous HashMap subclass, so the map stays mutable
     * and its iteration order is unspecified. Entries overlap: "/cart" matches both "cart" and the
     * catch-all "list".
     */
    public static final Map<String, String> patterns = new HashMap<String, String>() {
        {
            put("home", "^\\/(\\/?)(home|index|index.php)?$");
            // This shape matches "/login", "/login/" and "/login/abc" with group 2 holding "abc",
            // but not "/login/a/b", since the optional segment excludes slashes.
            put("login", "^(\\/login|\\/login\\/(?:([^\\/]+?)))\\/?$");
            put("signup", "^(\\/signup|\\/signup\\/(?:([^\\/]+?)))\\/?$");
            put("cart", "^(\\/cart|\\/cart\\/(?:([^\\/]+?)))\\/?$");
            put("checkout", "^(\\/checkout|\\/checkout\\/(?:([^\\/]+?)))\\/?$");
            put("myntracredit", "^(\\/my\\/myntracredit|\\/my\\/myntracredit\\/(?:([^\\/]+?)))\\/?$");
            put("giftcard", "^(\\/giftcard|\\/giftcard\\/(?:([^\\/]+?)))\\/?$");
            put("wishlist", "^(\\/wishlist|\\/wishlist\\/(?:([^\\/]+?)))\\/?$");
            // The second branch matches /my/notification/<id>.
            put("notification", "^(\\/my\\/notification|\\/my\\/notification\\/(?:([^\\/]+?)))\\/?$");
            put("orders", "^(\\/my\\/orders|\\/my\\/orders\\/(?:([^\\/]+?)))\\/?$");
            put("coupons", "^(\\/my\\/coupons|\\/my\\/coupons\\/(?:([^\\/]+?)))\\/?$");
            put("cashback", "^(\\/my\\/cashback|\\/my\\/cashback\\/(?:([^\\/]+?)))\\/?$");
            put("shop", "^(\\/shop\\/(?:([^\\/]+?)))\\/?$");
            put("list", "^(\\/(?:([^\\/]+?))|\\/search\\/(?:([^\\/]+?)))\\/?$");
            put("list-style", "^\\/search\\/list\\/(?:([^\\/]+?))\\/?$");
            // The ^ binds only to the first branch, so the "/\d{4,}" and "/style/\d{4,}" branches
            // can match mid-path under find, as in "/x/12345".
            put("pdp", "^\\/\\S+\\/\\d+\\/(buy)|\\/\\d{4,}|\\/style\\/\\d{4,}");
            put("size-chart", "^(\\/size-chart\\/(?:([^\\/]+?)))\\/?$");
            put("notifications", "^(\\/notifications)(\\/?)(\\w+)?$");
            put("cml", "\\/(page|cortex|layout|shop)\\/(?:([^\\/]+?))?$");
            put("feed", "\\/(feed)\\/(?:([^\\/]+?))?$");
            put("lookgood", "\\/lookgood$");
            put("recently-viewed", "\\/recently-viewed$");
            put("collection-detail", "\\/collection\\/me\\/[0-9a-zA-Z\\.]*");
            put("collection-create", "\\/collection\\/create[\\/\\?]?(.*)");
            // The lookahead (?!me\/) rejects "/u/me/..." paths; the second branch allows one extra
            // trailing segment.
            put("collection-ppid", "^(\\/u\\/(?!me\\/)[0-9a-zA-Z_\\.\\-]+\\/collection\\/[0-9a-zA-Z-\\.]+|\\/u\\/(?!me\\/)[0-9a-zA-Z\\.\\-]+\\/collection\\/[0-9a-zA-Z-\\.]+\\/(?:([^\\/]+?)))\\/?$");
            put("feedcard", "^\\/feedcard\\/(?:([^\\/]+?))?$");
            put("refernearn", "^(\\/app\\/referral)");
            put("shots-details", "^(\\/shot\\/[0-9a-zA-Z:\\._\\-]+|\\/shot\\/[0-9a-zA-Z:\\._\\-]+\\/(?:([^\\/]+?)))\\/?$");
            put("filtered-feed", "\\/feed\\/(.+)\\/(.+)$");
            put("recommendations", "\\/(profile)\\/me\\/recommendations$");
            put("search-initiator", "\\/search-initiator$");
            put("more","\\/more$");
            put("image","\\/image");
            put("helpshift-myorder", "\\/chat[\\/\\?]?(.*)");
            put("admission-assign","^(\\/admission\\/assign)");
            put("full-screen-pdp", "\\/pdp-fullscreen");
            put("native-size-chart", "\\/pdp-size-chart\\/\\d{4,}");
            // (?i) makes this match case-insensitively. With no anchors it also finds
            // "/PhonePe/profile", which "phonepe-profile" matches too.
            put("phonepe","(?i)\\/phonepe");
            put("phonepe-profile","(?i)\\/phonepe\\/profile");
            put("barcode-scanner", "\\/barcode$");
            put("qrcode-scanner", "\\/qrcode$");
            put("shoppinggroups","^(\\/shoppinggroups\\/(.*)$)");
            put("verification","^(\\/verification\\/(.*)$)");
            put("likes","\\/user\\/[0-9a-zA-Z_\\.-]+\\/likes[\\/\\?]?(.*)");
            put("settings","\\/settings$");
            put("slot-change","\\/slot-change$");
            put("collection-list","\\/user\\/[0-9a-zA-Z_\\.-]+\\/collections[\\/\\?]?(.*)");
            put("collection-uidx","^(\\/user\\/(?!me\\/)[0-9a-zA-Z_\\.]+\\/collection\\/[0-9a-zA-Z-\\.]+|\\/user\\/(?!me\\/)[0-9a-zA-Z\\.]+\\/collection\\/[0-9a-zA-Z-\\.]+\\/(?:([^\\/]+?)))\\/?$");

            // Group 2 holds the id after "/youtube/": "/v/youtube/ab_1?t=3" gives "ab_1".
            put("youtube","(.*\\/youtube\\/)([0-9a-zA-Z_\\.]+)(.*)");
            put("saha","\\/conversations\\/");
            put("looks","\\/looks\\/style\\/(.*)$|\\/looks\\/pick\\/(.*)$");
            put("upi","\\/upi");
        }
    };

    /**
     * Compiles each value with Pattern.compile under the same key; a single invalid regex throws
     * PatternSyntaxException, and no map is returned.
     */
    public static Map<String,Pattern> compilePatterns(Map<String,String> map){
        if(map != null && map.size() > 0) {
            Map<String, Pattern> resultMap = new HashMap<>(map.size());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                resultMap.put(entry.getKey(), Pattern.compile(entry.getValue()));
            }
            return resultMap;
        }
        // Null or empty input returns null rather than an empty map, so callers must check for
        // null.
        return null;
    }
}
