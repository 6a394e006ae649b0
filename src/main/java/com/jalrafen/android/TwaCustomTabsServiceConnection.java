/*
 * Carries SplashActivity's target URL across the asynchronous custom tabs bind: openUrl creates it
 * with the activity and URL and binds it, a() then launches the URL as a Trusted Web Activity and
 * finishes the activity, and onDestroy unbinds it.
 */
package com.jalrafen.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.customtabs.TrustedWebUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.jalrafen.android.misc.U;

import java.lang.ref.WeakReference;

public class TwaCustomTabsServiceConnection extends CustomTabsServiceConnection {

  private static final int SESSION_ID = 96375;
  /**
   * Held weakly so a pending bind does not keep a destroyed activity alive; if it is gone, a()
   * does nothing.
   */
  private WeakReference<Activity> activityWeakReference;
  private String url;

  public TwaCustomTabsServiceConnection(Activity activity, String url) {
    this.activityWeakReference = new WeakReference<>(activity);
    this.url = url;
  }

  @Override
  public void onServiceDisconnected(ComponentName componentName) {
  }

  @Override
  public final void a(CustomTabsClient customTabsClient) {

    CustomTabsSession customTabsSession = customTabsClient.b();
    Activity activity = activityWeakReference.get();

    if (activity == null) {
      return;
    }
    // Without a session the URL goes to U.openWebView and the activity is not finished.
    if (customTabsSession == null) {
      U.openWebView((Context) activity, url);
      return;
    }

    CustomTabsIntent intent = new CustomTabsIntent.Builder(customTabsSession).build();
    TrustedWebUtils.launchAsTrustedWebActivity(activity, intent, Uri.parse(url));
    Answers.getInstance().logCustom(new CustomEvent("Opening TWA"));
    activity.finish();
  }
}
