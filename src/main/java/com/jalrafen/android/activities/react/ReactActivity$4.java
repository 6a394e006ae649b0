/*
 * Two-and-a-half-second watch, polled every tick, on whether the shared manager is processing a
 * response: seeing it cancels the timer, which skips onFinish; otherwise onFinish clears the
 * one-link if processing still has not begun.
 */
package com.jalrafen.android.activities.react;

import android.os.CountDownTimer;

import com.jalrafen.android.AppsFlyerManager;

    class ReactActivity$4 extends CountDownTimer {
        public ReactActivity$4() {
            super(2500L, 1L);
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            if (AppsFlyerManager.getInstance().isProcessingResponse()) {
                cancel();
            }
        }

        @Override
        public final void onFinish() {
            if (!AppsFlyerManager.getInstance().isProcessingResponse()) {
                AppsFlyerManager.getInstance().clearOneLink();
            }
        }
    }
