package com.payu.gpay.callbacks;

import android.app.AlertDialog;

/**
 * Implementing this directly forces a handler for every event, while extending PayUGPayCallback
 * lets a caller override only some of them. Both success and failure pass two response strings, so
 * a handler that reads only one sees half of what arrived. Initialisation and GPay errors carry an
 * int code plus text.
 */
public interface PayUGPayCallbackInterface {

    /**
     * This method would be called when transaction payment initialisation success.
     */
    void onPaymentInitialisationSuccess();

    /**
     * This method would be called when payment initialisation got failed.
     *
     * @params errorCode Contains error code that explains the cause of error.
     * @params errorMsg  Text message for error code.
     */
    void onPaymentInitialisationFailure(int errorCode, String errorMsg);

    /**
     * This method would be called when payment was successful.
     */
    void onPaymentSuccess(String payuResponse, String merchantResponse);

    /**
     * This method would be called when transaction got failed.
     */
    void onPaymentFailure(String payuResponse, String merchantResponse);

    /**
     * This method would be called when a back button was pressed by user
     *
     * @params alertDialog dialog of type alertDialog.
     */
    void onBackButton(AlertDialog.Builder alertDialog);

    /**
     * This method would be called when user click on back button and terminate.
     */
    void onBackApprove();

    /**
     * This method would be called when user click on back button, transaction terminate process get back.
     */
    void onBackDismiss();

    /**
     * This method would be called when GPay got failed.
     *
     * @params errorCode Contains error code that explains the cause of error.
     * @params errorMsg  Text message for error code.
     */
    void onGpayErrorReceived(int errorCode, String errorMsg);

    /**
     * This method would be called when the payment is terminated.
     */
    void onPaymentTerminate();

}
