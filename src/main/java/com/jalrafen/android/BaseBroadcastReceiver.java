/*
 * Discards the cold-launch performance trace on any broadcast it receives, whatever the intent's
 * action or data.
 */
package com.jalrafen.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrafen.android.analytics.external.AppPerformanceManager;

public class BaseBroadcastReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        AppPerformanceManager.getInstance().discardColdLaunchTrace();
    }
}
