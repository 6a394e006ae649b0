/*
 * Adapts an untyped service callback to a typed one. The result given to onSuccess is cast to
 * CartResult, and both success and error go straight to the wrapped callback; the helper reference
 * is only kept.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.retail.sdk.model.CartResult;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

public class CartHelper$2 implements ServiceCallback {
    final CartHelper helper;
    final ServiceCallback callback;

    public CartHelper$2(CartHelper pA, ServiceCallback pB) {
        helper = pA;
        callback = pB;
    }

    @Override
    public void onSuccess(Object object) {
        callback.onSuccess((CartResult) object);
    }

    @Override
    public final void onError(MyntraException myntraexception) {
        callback.onError(myntraexception);
    }
}
