/*
 * One-shot receiver for the React-context-initialized broadcast: when the stored
 * COLLECT_CORE_METRICS flag is on, it shows a toast and starts core metrics collection, then
 * unregisters itself from the local broadcast manager.
 */
package com.jalrafen.android.activities.react;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.utils.armitageUtils.ArmitageManager;

    class ReactActivity$12 extends BroadcastReceiver {
        public ReactActivity$12(ReactActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Other or missing actions are ignored and leave the receiver registered; the null
            // check avoids calling equals on a null action.
            if (intent.getAction() != null && intent.getAction().equals("react_context_initialized")) {
                if (SharedPreferenceHelper.getBoolean("com.jalrafen.android", "COLLECT_CORE_METRICS", false)) {
                    Toast.makeText(this.activity, "Metrics Collection Started", Toast.LENGTH_LONG).show();
                    ArmitageManager.startMetricsCollection();
                }

                // Unregistering after the first match means later broadcasts of the same action
                // start nothing.
                LocalBroadcastManager.getInstance(MyntraApplication.getInstance3().getApplicationContext()).unregisterReceiver(this);
            }
        }

        public final ReactActivity activity;
    }
