/*
 * Runnable that starts a credential-block request. It marks the service REQUESTED and clears any
 * earlier stored result. It then asks for the truncated device id, and the work continues in
 * CredBlockDeviceIdListener.
 */
package com.valdano.android.sdk.upi;

import com.valdano.android.sdk.model.GenerateCredBlockData;

public class CredBlockTask implements Runnable {

    final TransactionService service;
    final GenerateCredBlockData data;
    final String context;
    final String callback;
    final TransactionService.TransactionServiceListener listener;

    public CredBlockTask(TransactionService transactionService, GenerateCredBlockData generateCredBlockData, String context, String callback, TransactionService.TransactionServiceListener transactionServiceListener) {
        service = transactionService;
        data = generateCredBlockData;
        this.context = context;
        this.callback = callback;
        listener = transactionServiceListener;
    }

    @Override
    public void run() {
        // The reset comes before the asynchronous fetch, so until onCredentialsResult runs the
        // service shows REQUESTED with a null credBlockStore.
        service.status = TransactionService.REQUESTED_STATUS;
        service.credBlockStore = null;
        service.deviceInfoProvider.fetchTruncatedDeviceId(new CredBlockDeviceIdListener(service, data, context, callback, listener));
    }

}
