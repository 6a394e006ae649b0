/*
 * Drives the cart-block countdown: once a second it writes the time left into the fragment's timer
 * text, and when the time is up it cancels the fragment's stored timer and dismisses the dialog.
 */
package com.jalrafen.android.fragments;

import android.os.CountDownTimer;

class ThrottleCountDownTimer extends CountDownTimer {

    private final CartBlockDialogFragment fragment;

    ThrottleCountDownTimer(CartBlockDialogFragment fragment, long totalTime) {
        // Ticks every second with the milliseconds left, which formatTime turns into "MM:SS".
        super(totalTime, 1000);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Skips the update once the fragment is no longer added, since its views may be gone.
        if (!fragment.isAdded())
            return;

        fragment.mThrottleTimer.setText(fragment.formatTime(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        if (!fragment.isAdded())
            return;

        // Cancels the stored timer, the one built in onCreateView, before dismissing; the isAdded
        // check above keeps dismiss off a detached fragment.
        CartBlockDialogFragment.getCountDownTimer(fragment).cancel();
        fragment.dismiss();
    }
}
