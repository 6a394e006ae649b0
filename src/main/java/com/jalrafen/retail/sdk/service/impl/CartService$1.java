/*
 * Default callback for cart-count fetches. It writes into the CART_COUNT_PREF preference, so a
 * stored -1 means the count is unknown.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.retail.sdk.model.CartCount;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

class CartService$1 implements ServiceCallback {

    public CartService$1() {
    }

    /**
     * Stores the fetched cart count, or -1 when none was returned.
     */
    @Override
    public final void onSuccess(Object result) {
        // A non-null result that is not a CartCount throws ClassCastException here.
        CartCount data = (CartCount) result;
        SharedPreferenceHelper.putInt("CART_COUNT_PREF", "CART_COUNT", data == null ? -1 : data.count, false);
    }

    @Override
    public final void onError(MyntraException error) {
        // An error also overwrites any count stored earlier with -1.
        SharedPreferenceHelper.putInt("CART_COUNT_PREF", "CART_COUNT", -1, false);
    }
}
