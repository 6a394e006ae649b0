/*
 * Stand-in for PayU's PayuNetworkAsyncTaskInterface (not served): gets the body of a PayU request's
 * answer (null when it failed) and the kind of request it was.
 */
package com.payu.socketverification.interfaces;

public interface PayuNetworkAsyncTaskInterface {
    void onPayuNetworkAsyncTaskResponse(String result, String type);
}
