/*
 * Keeps one shared facade, created lazily, and gives it a fresh CartService on every getInstance
 * call. Both clear and clearCache go through getInstance, so clearing also builds a new
 * CartService before the CART_COUNT entry is removed from CacheHelper.
 */
package com.jalrafen.retail.sdk.service.cart;

import com.jalrafen.retail.sdk.CacheHelper;
import com.jalrafen.retail.sdk.service.impl.CartService;

public class CartServiceFacade {
    public static final String ADD = "ADD";
    public static final String REMOVE = "REMOVE";
    private static CartServiceFacade sharedInstance;
    private CartService cartService;

    public static synchronized CartServiceFacade getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new CartServiceFacade();
        }

        // This runs on every call, not only the first, so each caller replaces the service the
        // shared instance holds.
        sharedInstance.cartService = new CartService();
        return sharedInstance;
    }

    public static void clearCache() {
        clear();
    }

    public static void clear() {
        getInstance().clearCartCount();
    }

    public final void clearCartCount() {
        cartService.getClass();
        CacheHelper.getInstance().remove("CART_COUNT");
    }
}
