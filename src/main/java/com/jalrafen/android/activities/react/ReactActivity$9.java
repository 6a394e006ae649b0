/*
 * Counts down the given time in one-second ticks, reporting progress to the activity, and forces a
 * remote config fetch when it ends.
 */
package com.jalrafen.android.activities.react;

import android.os.CountDownTimer;

import com.jalrafen.android.base.config.Configurator;

    class ReactActivity$9 extends CountDownTimer {
        public ReactActivity$9(ReactActivity activity, long millisInFuture) {
            super(millisInFuture, 1000L);
            this.activity = activity;
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // Progress is the config cache duration minus the time left, e.g. a 60000 ms duration
            // with 45000 ms left gives 15000.
            ReactActivity.setTimerProgress(this.activity, ReactActivity.getConfigCacheDuration(this.activity) - millisUntilFinished);
        }

        @Override
        public final void onFinish() {
            ReactActivity.setTimerProgress(this.activity, 0L);
            Configurator.fetchRemoteConfig(true);
        }

        public final ReactActivity activity;
    }
