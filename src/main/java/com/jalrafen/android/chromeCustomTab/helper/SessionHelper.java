/*
 * Keeps the current custom tabs session behind a weak reference, so storing it here does not stop
 * the session from being garbage collected.
 */
package com.jalrafen.android.chromeCustomTab.helper;

import androidx.browser.customtabs.CustomTabsSession;

import java.lang.ref.WeakReference;

public class SessionHelper {

    private static WeakReference<CustomTabsSession> sCurrentSession;

    public static void setCurrentSession(CustomTabsSession tabsSession) {
        sCurrentSession = new WeakReference<>(tabsSession);
    }
}
