package com.jalrafen.android.helpers;

import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.cart.CartServiceFacade;

/**
 * Holds the shared cart facade for callers; the boolean callback field is never set or read in
 * this class.
 */
public class CartHelper {
    public CartServiceFacade cartServiceFacade = CartServiceFacade.getInstance();

    private ServiceCallback<Boolean> serviceCallback;
}
