/*
 * AsyncTask whose doInBackground runs on a background thread. It asks for an NpciCredProvider and
 * hands its string arguments to NpciRegistrationListener, which finishes registration.
 */
package com.valdano.android.sdk.upi;

import android.os.AsyncTask;

import com.yesbank.npcilibrary.NpciCredProvider;

class TokenFetchTask extends AsyncTask<String, Object, Object> {

    final DeviceIdRegistrationListener registration;
    final String deviceId;

    TokenFetchTask(DeviceIdRegistrationListener deviceIdRegistrationListener, String deviceId) {
        registration = deviceIdRegistrationListener;
        this.deviceId = deviceId;
    }

    @Override
    protected final Object doInBackground(String... strArr) {
        NpciCredProvider.getNpciCredProvider(registration.service.getApplicationContext(), new NpciRegistrationListener(this, strArr));
        return null;
    }
}
