package com.jalrafen.retail.sdk.service;

import com.jalrafen.retail.sdk.service.exception.MyntraException;

/**
 * Failures arrive as MyntraException, never as raw throwables.
 */
public interface ServiceCallback<T> {

    void onSuccess(T response);

    /**
     * The services call onError; the app's screens implement onFailure: each form reaches the
     * other, so a callback implements one of the two.
     */
    default void onError(MyntraException exception) {
        onFailure(exception);
    }

    /**
     * The form the search services call: onError.
     */
    default void onFailure(MyntraException exception) {
        onError(exception);
    }
}
