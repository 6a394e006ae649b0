package com.jalrafen.android.helpers;

import com.jalrafen.retail.sdk.model.CartCount;
import com.jalrafen.retail.sdk.model.CartResult;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.cart.CartServiceFacade;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.CartService;

/**
 * Holds the shared cart facade for callers; the boolean callback field is never set or read in
 * this class.
 */
public class CartHelper {
    public CartServiceFacade cartServiceFacade = CartServiceFacade.getInstance();

    private ServiceCallback<Boolean> serviceCallback;

    /** Adds one unit of the SKU (of the style) to the bag; the callback gets the bag. */
    public void addToCart(int skuId, String styleId, String referer, ServiceCallback<CartResult> callback) {
        new CartService().addToCart(skuId, referer, callback);
    }

    /**
     * The number of items in the bag, fetched from the cart summary.
     */
    /** The bag with its items (the form the forum's product picker calls). */
    public void getCart(ServiceCallback<CartResult> callback) {
        new CartService().getCart(callback);
    }

    public void getCurrentCartCount(final ServiceCallback<Integer> callback) {
        new CartService().getCartCount(new ServiceCallback<CartCount>() {
            @Override
            public void onSuccess(CartCount cartCount) {
                callback.onSuccess(cartCount == null ? 0 : cartCount.count);
            }

            @Override
            public void onError(MyntraException exception) {
                callback.onError(exception);
            }
        });
    }
}
