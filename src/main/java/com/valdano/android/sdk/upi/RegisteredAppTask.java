/*
 * Runnable that reportRegisteredApps queues to start app registration. It requests the truncated
 * device id with a DeviceIdRegistrationListener, which leads through TokenFetchTask and
 * NpciRegistrationListener to the listener. Context and callback travel unchanged through each
 * step.
 */
package com.valdano.android.sdk.upi;

import com.valdano.android.sdk.model.RegisteredAppData;

public class RegisteredAppTask implements Runnable {

    final RegisteredAppData data;
    final TransactionService service;
    final String context;
    final String callback;
    final TransactionService.TransactionServiceListener listener;

    public RegisteredAppTask(TransactionService transactionService,
                             RegisteredAppData registeredAppData,
                             String context,
                             String callback,
                             TransactionService.TransactionServiceListener transactionServiceListener) {
        service = transactionService;
        data = registeredAppData;
        this.context = context;
        this.callback = callback;
        listener = transactionServiceListener;
    }

    @Override
    public void run() {
        service.deviceInfoProvider.fetchTruncatedDeviceId(new DeviceIdRegistrationListener(service, listener, context, callback, data));
    }
}
