/*
 * Handles install-referrer intents, both real Play Store broadcasts and the ones
 * InstallAttributionHelper replays. It first hands each intent to the Google Analytics campaign
 * receiver. When a referrer extra is present, it schedules MYNInstallService with that referrer,
 * requiring network and retrying with exponential backoff. It then passes the referrer to the
 * deferred-deeplink helper.
 */
package com.jalrafen.android.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.BackoffPolicy;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.jalrafen.android.BaseBroadcastReceiver;
import com.jalrafen.android.deeplink.MYNDeferredDeeplinkHelper;
import com.jalrafen.job.scheduler.FirebaseDispatcherHelper;

import unnamed.ConcatHelper;

public class MYNInstallReceiver extends BaseBroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Pass the intent to other receivers.
        CampaignTrackingReceiver gaCampaignTrackingReceiver = new CampaignTrackingReceiver();
        gaCampaignTrackingReceiver.onReceive(context, intent);
        String referrer = intent.getStringExtra("referrer");

        // The block also runs for a matching action with no referrer extra; then only the deeplink
        // helper is called, with null.
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) || referrer != null) {

            // Schedule the install worker with the referrer.
            if (referrer != null) {
                Bundle dispatcherBundle = ConcatHelper.bundleOf("referrer", referrer);

                // The worker's input carries the referrer under the same "referrer" key that
                // MYNInstallService reads.
                FirebaseDispatcherHelper dispatcherHelper = FirebaseDispatcherHelper.create(context, MYNInstallService.class, "MYNInstallService");
                dispatcherHelper.setRetryPolicy(BackoffPolicy.EXPONENTIAL);
                dispatcherHelper.requireNetwork();
                dispatcherHelper.setBundle(dispatcherBundle);
                dispatcherHelper.schedule();
            }

            MYNDeferredDeeplinkHelper.onReferrerReceived(referrer);

        }
    }

}
