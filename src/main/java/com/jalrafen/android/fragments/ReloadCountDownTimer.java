/*
 * Counts down to the curtain's opening time in two-minute steps, sending a health-check request on
 * each tick. When the time runs out it only writes a debug log line.
 */
package com.jalrafen.android.fragments;

import android.os.CountDownTimer;

import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;

class ReloadCountDownTimer extends CountDownTimer {

    private final CurtainDialogFragment fragment;

    ReloadCountDownTimer(CurtainDialogFragment fragment, long totalTime) {
        // Ticks about every 120000 ms until totalTime has passed; a totalTime of zero or less goes
        // straight to onFinish.
        super(totalTime, 120000);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        MYNConnectionUtils utils = MYNConnectionUtils.createDefault();
        MyntraAPI.HealthCheck healthCheckApi = utils.createApi(MyntraAPI.HealthCheck.class);
        healthCheckApi.getHealthCheck().enqueue(new HealthCheckResponseHandler());
    }

    @Override
    public void onFinish() {
        L.logDebug("CURTAIN :: Re-validation Stopped");
    }
}
