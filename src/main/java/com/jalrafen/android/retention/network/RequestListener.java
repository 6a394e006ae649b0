/*
 * Callback for one asynchronous outcome; the request-named default methods only forward to
 * onSuccess or onError, so implementers override just those two.
 */
package com.jalrafen.android.retention.network;

public interface RequestListener<RESULT> {
    void onSuccess(RESULT result);

    void onError(Exception exception);

    /** The forms TopicsService calls: onSuccess and onError. */
    default void onRequestSuccess(RESULT result) {
        onSuccess(result);
    }

    default void onRequestFailure(Exception exception) {
        onError(exception);
    }
}
