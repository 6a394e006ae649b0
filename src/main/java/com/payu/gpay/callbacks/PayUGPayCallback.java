/*
 * Implements every callback of PayUGPayCallbackInterface with an empty body, so an instance
 * ignores all payment, GPay-error and back-button events; a subclass can override only the
 * callbacks it needs.
 */
package com.payu.gpay.callbacks;

import android.app.AlertDialog;

public class PayUGPayCallback implements PayUGPayCallbackInterface {

    @Override
    public void onPaymentInitialisationSuccess() {

    }

    @Override
    public void onPaymentInitialisationFailure(int errorCode, String errorMsg) {

    }

    @Override
    public void onPaymentSuccess(String payuResponse, String merchantResponse) {

    }

    @Override
    public void onPaymentFailure(String payuResponse, String merchantResponse) {

    }

    /**
     * The builder passed in is left unused here; this body never calls show() on it.
     */
    @Override
    public void onBackButton(AlertDialog.Builder dialog) {

    }

    @Override
    public void onGpayErrorReceived(int errorCode, String errorMsg) {

    }

    @Override
    public void onPaymentTerminate() {

    }

    @Override
    public void onBackApprove() {

    }


    @Override
    public void onBackDismiss() {

    }
}
