package com.jalrafen.retail.sdk.service;

import com.jalrafen.retail.sdk.service.exception.MyntraException;

/**
 * Failures arrive as MyntraException, never as raw throwables.
 */
public interface ServiceCallback<T> {

    void onSuccess(T response);

    void onError(MyntraException exception);

    /**
     * The form the search services call: onError.
     */
    default void onFailure(MyntraException exception) {
        onError(exception);
    }
}
