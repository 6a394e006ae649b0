/*
 * Callback interface that receives the single result of a request.
 */
package com.jalrafen.android.notificationcenter.network;

public interface RequestListener<RESULT> {
    void onResult(RESULT result);
}
