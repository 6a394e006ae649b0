/*
 * Second step of app registration. Once the truncated device id arrives, it starts a
 * TokenFetchTask with that id and passes the token and phone number, in that order, as the task's
 * arguments. TokenFetchTask and NpciRegistrationListener later read these fields to reach the
 * service, listener, context and callback.
 */
package com.valdano.android.sdk.upi;

import com.valdano.android.sdk.model.RegisteredAppData;
import com.valdano.intent.sdk.contracts.iDeviceIdListener;

class DeviceIdRegistrationListener implements iDeviceIdListener {

    final TransactionService service;
    final TransactionService.TransactionServiceListener listener;
    final String context;
    final String callback;
    final RegisteredAppData data;

    DeviceIdRegistrationListener(TransactionService transactionService, TransactionService.TransactionServiceListener transactionServiceListener, String context, String callback, RegisteredAppData registeredAppData) {
        service = transactionService;
        listener = transactionServiceListener;
        this.context = context;
        this.callback = callback;
        data = registeredAppData;
    }

    @Override
    public void onDeviceIdAvailable(String deviceId) {
        new TokenFetchTask(this, deviceId).execute(data.getToken(), data.getPhoneNumber());
    }
}
