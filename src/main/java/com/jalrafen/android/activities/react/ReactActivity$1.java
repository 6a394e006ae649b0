/*
 * Waits 2.5 seconds, checked on every tick, for the shared manager to start processing a response;
 * if it does, the timer cancels itself, otherwise the one-link is cleared on finish.
 */
package com.jalrafen.android.activities.react;

import android.os.CountDownTimer;

import com.jalrafen.android.AppsFlyerManager;

class ReactActivity$1 extends CountDownTimer {
    public ReactActivity$1() {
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
