/*
 * Generic callback with a no-argument start hook and a success hook that receives a value of the
 * type parameter.
 */
package com.jalrafen.retail.sdk.network;

public interface RequestListener<RESULT> {
    void onStart();
    void onSuccess(RESULT result);
}
