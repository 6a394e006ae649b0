/*
 * Stand-in for com.google.android.gms.analytics.CampaignTrackingReceiver of Google Analytics for
 * Android (play-services-analytics-impl), which the registry does not serve. The library keeps the
 * install referrer for its next hit; with no Universal Analytics service it is only logged.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        if (referrer != null) {
            Log.i("GAv4", "install campaign " + referrer);
        }
    }
}
