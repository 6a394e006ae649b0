/*
 * Opens a URL in a Custom Tab through the browser package chosen by CustomTabsHelper, and hands
 * the URL to a fallback supplied by the caller when no such package is found.
 */
package com.jalrafen.android.chromeCustomTab.helper;

import android.app.Activity;
import android.net.Uri;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.jalrafen.android.chromeCustomTab.shared.CustomTabsHelper;

public class CustomTabActivityHelper {
    private CustomTabsClient mClient;
    private CustomTabsSession mCustomTabsSession;
    private CustomTabsServiceConnection mConnection;
    private ConnectionCallback mConnectionCallback;


    /**
     * Any requestCode other than -1, together with a non-null activity, starts the tab for a
     * result, which comes back to that activity's onActivityResult under the same code.
     */
    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback, int requestCode) {
        String packageName = CustomTabsHelper.getPackageNameToUse(activity);
        if (packageName == null) {
            fallback.openFallback(activity, uri);
        } else {
            customTabsIntent.intent.setPackage(packageName);
            // With a request code, the intent is started for a result instead of through
            // launchUrl.
            if (requestCode != -1 && activity != null) {
                customTabsIntent.intent.setData(uri);
                activity.startActivityForResult(customTabsIntent.intent, requestCode);
            } else {
                customTabsIntent.launchUrl(activity, uri);
            }
        }
    }

    public interface ConnectionCallback {
    }

    /**
     * Callers implement this to show the URL some other way when no Custom Tabs browser is
     * available; WebviewFallback is one such implementation.
     */
    public interface CustomTabFallback {

        void openFallback(Activity activity, Uri uri);
    }

}
