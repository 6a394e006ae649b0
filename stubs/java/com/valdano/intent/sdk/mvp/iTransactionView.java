/*
 * Stand-in for the PhonePe intent SDK's iTransactionView (the SDK is not served): the payment page,
 * told the answer to a call its JavaScript made.
 */
package com.valdano.intent.sdk.mvp;

public interface iTransactionView {
    void onTransactionResponse(String category, String error, String response, String context, String body);
}
