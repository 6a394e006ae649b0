/*
 * Callback that receives either the typed result or the exception of one request.
 */
package com.jalrafen.android.forum.network;

public interface RequestListener<RESULT> {

    void onRequestSuccess(RESULT output);

    void onRequestFailure(Exception exception);
}
