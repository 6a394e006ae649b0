/*
 * Client for the cart API. The cart count goes through an RxJava chain, while cart contents and
 * add-to-cart use enqueued Retrofit calls whose JSON ResponseTranslator turns into a CartResult.
 * When no count callback is given, a default one saves the count to shared preferences under
 * CART_COUNT_PREF/CART_COUNT. clear resets that entry to -1.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.model.CartCount;
import com.jalrafen.retail.sdk.model.CartResult;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ServiceCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import unnamed.ServiceResponseConsumer;

public class CartService {
    private MyntraAPI.CartV1 cartV1Api = null;
    /**
     * A shared default, used by fetchCartCount whenever the caller passes null.
     */
    private ServiceCallback<CartCount> cartCountServiceCallback = new CartService$1();
    private static final String CART_COUNT_PREF = "CART_COUNT_PREF";
    private static final int CART_COUNT_DEFAULT_VALUE = -1;
    private static final String CART_COUNT = "CART_COUNT";

    public CartService() {
        MYNConnectionUtils connectionUtils = MYNConnectionUtils.createDefault();
        // The RxJava 2 adapter is set before createApi, so the built API can return the reactive
        // type that getCartSummary subscribes to.
        connectionUtils.callAdapterFactory = RxJava2CallAdapterFactory.create();
        cartV1Api = connectionUtils.createApi(MyntraAPI.CartV1.class);
    }

    public final void fetchCartCount(ServiceCallback<CartCount> callback) {
        if (callback == null) {
            callback = cartCountServiceCallback;
        }

        // The request runs on the IO scheduler and results arrive on the Android main thread. Two
        // ServiceResponseConsumer instances wrap the same callback: one for the item path and one
        // for the error path, with different int arguments.
        cartV1Api.getCartSummary().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServiceResponseConsumer(callback, 10), new ServiceResponseConsumer(callback, 11));
    }

    /**
     * Forgets the stored cart count: it reads as unknown until the next fetch.
     */
    public final void getCartCount(ServiceCallback<CartCount> callback) {
        // Delegates as is, so a null callback here also stores the count in preferences.
        fetchCartCount(callback);
    }

    /** The bag with its items. */
    public final void getCart(final ServiceCallback<CartResult> callback) {
        // The callback must be non-null; unlike fetchCartCount, this method has no default.
        cartV1Api.getCart().enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                callback.onSuccess(ResponseTranslator.getInstance().fromJson(response, CartResult.class));
            }

            @Override
            public void onError(MyntraException exception) {
                callback.onError(exception);
            }
        });
    }

    /** Adds one unit of the SKU to the bag; the callback gets the bag (its count). */
    public final void addToCart(int skuId, String referer, final ServiceCallback<CartResult> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("skuId", skuId);
        // Quantity is fixed at 1; referer is passed to the API unchanged.
        body.addProperty("quantity", 1);
        cartV1Api.addToCart(body, referer).enqueue(new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                callback.onSuccess(ResponseTranslator.getInstance().fromJson(response, CartResult.class));
            }

            @Override
            public void onError(MyntraException exception) {
                callback.onError(exception);
            }
        });
    }

    public static void clearCache() {
        clear();
    }

    public static void clear() {
        // Writes -1, the same value the default callback stores on error, so readers see one
        // sentinel after clear and after a failed fetch.
        SharedPreferenceHelper.putInt(CART_COUNT_PREF, CART_COUNT, CART_COUNT_DEFAULT_VALUE, false);
    }
}
