/*
 * Stand-in for the PhonePe intent SDK's iTransactionPresenter (the SDK is not served).
 */
package com.valdano.intent.sdk.mvp;

import com.valdano.intent.sdk.networking.models.PhonePeContext;

public interface iTransactionPresenter {
    PhonePeContext getPhonePeContext();

    void detachView();
}
