/*
 * Stores the cart count fetched right after login under CART_COUNT in CART_COUNT_PREF, writing -1
 * when the result is null or the call fails. In both cases it then posts a "userDidLogin" event on
 * the bus, so listeners hear of the login only once the count is stored.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.retail.sdk.model.CartCount;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

final class LoginHelper$9
        implements ServiceCallback<CartCount> {

    @Override
    public final void onSuccess(CartCount cartcount) {
        SharedPreferenceHelper.putInt("CART_COUNT_PREF",
                "CART_COUNT", cartcount != null ? cartcount.count : -1);
        RxBus.getInstance().post(GenericEvent.create("userDidLogin"));
    }

    @Override
    public final void onError(MyntraException cart_error) {
        SharedPreferenceHelper.putInt("CART_COUNT_PREF",
                "CART_COUNT", -1);
        RxBus.getInstance().post(GenericEvent.create("userDidLogin"));
    }
}
