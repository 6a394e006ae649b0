/*
 * Presenter contract that adds service-not-ready, missing-credential and device ICCID reporting to
 * the service listener and base presenter callbacks.
 */
package com.valdano.android.sdk.ui;

import com.valdano.android.sdk.upi.TransactionService;
import com.valdano.intent.sdk.mvp.iTransactionPresenter;

public interface jTransactionPresenter extends TransactionService.TransactionServiceListener,
        iTransactionPresenter {

    void onServiceNotReady(String context, String category);

    void onCredNotFound(String context, String category);

    void reportDeviceIccid(String context, String category);
}
