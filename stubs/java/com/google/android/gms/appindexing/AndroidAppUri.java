/*
 * Stand-in for com.google.android.gms.appindexing.AndroidAppUri of Firebase App Indexing
 * (play-services-appindexing), which the registry does not serve: an android-app:// URI
 * (android-app://<package>/<scheme>/<host>/<path>) and the package it names.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;
import android.text.TextUtils;

public final class AndroidAppUri {

    private final Uri uri;

    private AndroidAppUri(Uri uri) {
        this.uri = uri;
    }

    /** Throws IllegalArgumentException when the URI is not android-app:// with a package. */
    public static AndroidAppUri newAndroidAppUri(Uri uri) {
        if (uri == null || !"android-app".equals(uri.getScheme()) || TextUtils.isEmpty(uri.getAuthority())) {
            throw new IllegalArgumentException("Not an android-app URI: " + uri);
        }
        return new AndroidAppUri(uri);
    }

    public String getPackageName() {
        return uri.getAuthority();
    }
}
