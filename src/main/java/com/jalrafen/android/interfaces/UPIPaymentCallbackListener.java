/*
 * Callback that receives a UPI payment's result as an integer code and an error message.
 */
package com.jalrafen.android.interfaces;

public interface UPIPaymentCallbackListener
{
    void onUpiPaymentResult(int responseCode , String errorMessage);
}
