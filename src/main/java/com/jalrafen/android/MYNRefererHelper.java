/*
 * Builds referrer strings: a URL chosen by the screen class that asks, with an optional mref query
 * parameter. buildRefererUrl picks the URL for each class and hands it to appendMref, which parses
 * it and passes it to appendMrefToUri; parse and append failures are swallowed, so a caller gets a
 * string or null back. The two refererFromClass forms differ in fallback: for an unlisted class
 * with no mref, buildRefererUrl gives null, which the two-argument form replaces with the site URL
 * plus param.
 */
package com.jalrafen.android;

import android.net.Uri;
import android.text.TextUtils;

import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fragments.ProfileAndMoreFragment;
import com.jalrafen.android.notifications.MyntraNotificationManager;
import com.jalrafen.android.platform.abtest.MYNABTest;

public class MYNRefererHelper {

    private static final String MREF = "mref";

    /**
     * If parsing throws, uri stays null and the result is the bare mref; if appending throws, the
     * input url comes back unchanged.
     */
    public static String appendMref(String url, String mref) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {

        }
        try {
            url = appendMrefToUri(uri, mref);
        } catch (Exception e) {

        }
        return url;
    }

    /** The feed's form: buildRefererUrl, with the mref given. */
    public static String refererFromClass(Class clazz, String param, String mref) {
        return buildRefererUrl(clazz, param, mref);
    }

    public static String appendMrefToUri(Uri uri, String mref) {
        // With no uri the bare mref is returned, which is not a URL.
        if (uri == null) {
            if (!TextUtils.isEmpty(mref)) {
                return mref;
            } else {
                return null;
            }
        } else {
            if (TextUtils.isEmpty(mref)) {
                return uri.toString();
            } else {
                Uri newUri;

                // When mref is itself a query string holding an mref, only its value is kept,
                // lowercased: "a=1&MREF=Home&b=2" splits into "a=1&" and "home&b=2", giving
                // "home". If "mref" appears without "=", the split has one part and mref is kept
                // whole and not lowercased.
                if (mref.toLowerCase().contains(MREF)) {
                    String[] split = mref.toLowerCase().split("mref=");
                    if (split.length > 1) {
                        mref = split[1].split("&")[0];
                    }
                }

                // appendQueryParameter adds another mref even if the uri already has one, and
                // encodes mref itself.
                newUri = uri.buildUpon().appendQueryParameter(MREF, mref).build();
                return newUri.toString();
            }
        }
    }

    /**
     * The referrer URL with the mref (a query, a style id) appended.
     */
    public static String getReferrer(String url, String mref) {
        return appendMref(url, mref);
    }

    /**
     * The page a screen stands for: the known screens' URLs, else the site's page for param
     * (a list's query), e.g. ProductListActivity and "men-shirts" give "<site>/men-shirts".
     */
    public static String refererFromClass(Class clazz, String param) {
        // buildRefererUrl gets a null mref here, so null comes back only for an unlisted class.
        String url = buildRefererUrl(clazz, param, null);
        return url != null ? url : Configurator.getInstance().baseHTTPURL + "/" + (TextUtils.isEmpty(param) ? "" : param);
    }

    /**
     * Classes are compared with equals, so a subclass of a listed screen falls through to the last
     * branch; a null or empty param becomes "" before it goes into the paths.
     */
    public static String buildRefererUrl(Class clazz, String param, String mref) {
        if (TextUtils.isEmpty(param)) {
            param = "";
        }
        if (clazz.equals(ReactActivity.class)) {
            if (Configurator.getInstance().enableFeed) {
                if (MYNABTest.isLgpStreamEnabled()) {
                    return (MYNRefererHelper.appendMref(Configurator.getInstance().baseHTTPURL + "/stream", mref));
                } else {
                    return (MYNRefererHelper.appendMref(Configurator.getInstance().baseHTTPURL + "/feed", mref));
                }
            } else {
                return MYNRefererHelper.appendMref(Configurator.getInstance().baseHTTPURL + "/layouts/android/{param}".replace("{param}", param), mref);
            }

        } else if (clazz.equals(SplashActivity.class)) {
            return appendMref("deep:/{param}".replace("{param}", param), mref);
        } else if (clazz.equals(MyntraNotificationManager.class)) {
            return appendMref("push:/{param}".replace("{param}", param), mref);
        } else if (clazz.equals(ProfileAndMoreFragment.class)) {
            // This branch ignores mref.
            return Configurator.getInstance().baseHTTPURL + "/more";
        } else {
            //Others
            if (!TextUtils.isEmpty(mref)) {
                // Unlisted classes get only the mref appended to an empty URL; with no mref they
                // give null.
                return appendMref("", mref);
            } else {
                return null;
            }
        }
    }

}
