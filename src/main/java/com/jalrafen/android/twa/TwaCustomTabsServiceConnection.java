/*
 * Opens a URL as a Trusted Web Activity once the Custom Tabs service connects, then closes the
 * launching activity. The activity is held weakly, so a connection that outlives it does nothing.
 * If no session can be made, the URL opens in a web view instead, and each path logs its own
 * analytics event.
 */
package com.jalrafen.android.twa;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.app.BundleCompat;
import androidx.core.content.ContextCompat;

import com.jalrafen.android.misc.FirebaseAnalyticsHelper;
import com.jalrafen.android.misc.WebViewUtils;

import java.lang.ref.WeakReference;

public class TwaCustomTabsServiceConnection extends CustomTabsServiceConnection {
    /**
     * Held weakly so that a pending service connection does not keep the activity from being
     * collected.
     */
    private WeakReference<Activity> activityWeakReference;
    private String url;

    private static final int SESSION_ID = 96375;

    public TwaCustomTabsServiceConnection(Activity activity, String url) {
        activityWeakReference = new WeakReference<>(activity);
        this.url = url;
    }

    @Override
    public final void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        CustomTabsSession session = client.newSession(null);
        Activity activity = activityWeakReference.get();
        // The activity may be gone by the time the service binds; in that case nothing is opened.
        if (activity == null) {
            return;
        }
        // newSession returns null when a session cannot be created. In that case the page opens in
        // the app's web view instead.
        if (session == null) {
            WebViewUtils.openWebView(activity, Uri.parse(url), 556);
            FirebaseAnalyticsHelper.logEvent(activity, "opening_webView", null);
            return;
        }

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(session).build();
        Uri uri = Uri.parse(url);
        // Launch the url as a Trusted Web Activity
        Intent intent = customTabsIntent.intent;
        // The builder puts the session binder into the intent extras. Without it the launch cannot
        // be tied to a session, so this throws rather than starting a plain tab.
        if (BundleCompat.getBinder(intent.getExtras(), "android.support.customtabs.extra.SESSION") == null) {
            throw new IllegalArgumentException("Given CustomTabsIntent should be associated with a valid CustomTabsSession");
        }
        intent.putExtra("android.support.customtabs.extra.LAUNCH_AS_TRUSTED_WEB_ACTIVITY", true);
        intent.setData(uri);
        ContextCompat.startActivity(activity, intent, customTabsIntent.startAnimationBundle);
        FirebaseAnalyticsHelper.logEvent(activity, "opening_twa", null);
        // Finishing removes the launching activity from the back stack, so pressing Back from the
        // page does not return to it.
        activity.finish();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {

    }
}
