/*
 * Turns a URI or URL string into an Intent. A URI whose host is set and is not jalrafen.com or a
 * subdomain opens WebViewActivity with an http form of the URL; anything else is classified by
 * MyntraExternalURLMatcher and handed to MyntraExternalResourceMatcher. The string entry point
 * falls back to ReactActivity when parsing or matching throws, and copies the caller's Bundle onto
 * the result. The other public methods are aliases of these entry points and toHttpUrl.
 */
package com.jalrafen.android.urlmatcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalrafen.android.activities.WebViewActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.L;

import org.apache.commons.lang3.StringUtils;

import java.util.Locale;

public class MyntraResourceMatcher {
    private static final String MYNTRA_SCHEME = "myntra";

    public static Intent createIntentForUri(Uri uri, Context context) {
        // Host-less (relative) URIs and jalrafen.com hosts skip the web view and are matched
        // in-app.
        if (StringUtils.isNotEmpty(uri.getHost()) && !isMyntraHost(uri.getHost())) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("URL", toHttpUrl(uri));
            if (StringUtils.isNotEmpty(uri.getQueryParameter("title"))) {
                intent.putExtra("TITLE", uri.getQueryParameter("title"));
            }
            return intent;
        }
        try {
            L.setCrashKey("URI", uri.toString());
        } catch (Exception ignored) {
        }
        MyntraURLMatcherType urlType;
        try {
            urlType = MyntraExternalURLMatcher.getMatcherType(uri.toString());
        } catch (Exception e) {
            L.logException(e);
            // If classification throws, the home type is used so the caller still gets an intent.
            urlType = MyntraURLMatcherType.MyntraURLMatcherTypeHome;
        }
        return MyntraExternalResourceMatcher.createIntentForType(urlType, uri, context);
    }

    private static boolean isMyntraHost(String host) {
        // Locale.ROOT keeps the check independent of device locale, and the leading dot stops a
        // host like notjalrafen.com from matching.
        String normalized = host.toLowerCase(Locale.ROOT);
        return normalized.equals("jalrafen.com") || normalized.endsWith(".jalrafen.com");
    }

    public static Intent createIntentForString(String data, Context context, Bundle bundle) {
        Intent intent;
        try {
            intent = createIntentForUri(Uri.parse(data), context);
        } catch (Exception e) {
            try {
                L.setCrashKey("URI", data);
            } catch (Exception ignored) {
            }
            L.logException(e);
            intent = new Intent(context, ReactActivity.class);
        }
        // Bundle extras are copied last, so they overwrite same-named extras such as URL or TITLE.
        if (intent != null && bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }



    public static String toHttpUrl(Uri uri) {
        if (StringUtils.isEmpty(uri.getHost())) {
            return Configurator.getInstance().baseMyntraUrl + uri.toString();
        } else if (uri.getScheme().equalsIgnoreCase(MYNTRA_SCHEME)) {
            Uri oldUri = null;
            try {
                oldUri = Uri.parse(Configurator.getInstance().baseMyntraUrl);
            } catch (Exception e) {
                MyntraResourceMatcher.class.getSimpleName();
            }
            if(oldUri != null && StringUtils.isNotEmpty(oldUri.getAuthority())) {
                final String authority = oldUri.getAuthority();
                uri = uri.buildUpon().scheme("http").authority(authority).build();
            }else{
                uri = uri.buildUpon().scheme("http").authority(Configurator.getInstance().baseMyntraUrl.replaceFirst("http://","")).build();
            }
        }
        return uri.toString();
    }

    public static Intent intentForURL(String url, Context context, Bundle bundle) {
        return createIntentForString(url, context, bundle);
    }

    public static Intent getIntentForUrl(Context context, String url, Bundle bundle) {
        return createIntentForString(url, context, bundle);
    }

    public static Intent resolveIntent(Context context, String url, Bundle bundle) {
        return createIntentForString(url, context, bundle);
    }

    public static Intent getIntent(Uri uri, Context context) {
        return createIntentForUri(uri, context);
    }

    public static Intent getIntentForUri(Uri uri, Context context) {
        return createIntentForUri(uri, context);
    }

    public static Intent buildResourceIntent(Context context, Uri uri) {
        return createIntentForUri(uri, context);
    }

    public static String getFullUrl(Uri uri) {
        return toHttpUrl(uri);
    }

    public static String resolveFullUrl(Uri uri) {
        return toHttpUrl(uri);
    }

    public static String getUrlString(Uri uri) {
        return toHttpUrl(uri);
    }
}
