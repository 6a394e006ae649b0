/*
 * Stand-in for com.google.android.gms.fitness.Fitness of Google Fit (play-services-fitness), which
 * the registry does not serve: the entry point handing out the Fit API clients for an account.
 * Google Fit is a service of the device; here none is present, so the clients report no data.
 */
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class Fitness {

    public static ConfigClient getConfigClient(Context context, GoogleSignInAccount account) {
        return new ConfigClient();
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient();
    }

    public static RecordingClient getRecordingClient(Context context, GoogleSignInAccount account) {
        return new RecordingClient();
    }

    public static SensorsClient getSensorsClient(Context context, GoogleSignInAccount account) {
        return new SensorsClient();
    }

    /** The failure every Fit request that needs the service gets here: the service is not connected. */
    static Exception notConnected() {
        return new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED, "Google Fit is not available"));
    }
}
