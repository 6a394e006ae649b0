/*
 * Stand-in for the PhonePe SDK's DataListener (the SDK is not served): gets the data a request
 * fetched, or the reason it failed.
 */
package com.valdano.android.sdk.api.listeners;

public interface DataListener<T> {
    void onSuccess(T data);

    void onFailure(String reason);
}
