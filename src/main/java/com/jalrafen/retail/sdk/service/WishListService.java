package com.jalrafen.retail.sdk.service;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.jalrafen.android.helpers.WishlistHelper$performWishlistAction$apiTask$1$1;
import com.jalrafen.android.helpers.WishlistHelper$updateWishlistSummaryCache$apiTask$1$1;
import com.jalrafen.retail.sdk.model.collections.WishListActionRequestBody;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.schedulers.Schedulers;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import unnamed.CallbackAdapter;
import unnamed.ServiceResponseConsumer;

/**
 * Class For fetching or updating WishList
 */
public class WishListService {

    public static final String WISHLIST_ACTION_ADD = "add";
    public static final String WISHLIST_ACTION_REMOVE = "remove";
    private static final String DEFAULT_WISHLIST_ID = "default";
    private MyntraAPI.Wishlist wishListApi = null;

    /**
     * Builds its API proxy with the plain RxJava2 factory, so errors reach consumers without
     * MyntraException mapping.
     */
    public WishListService() {
        MYNConnectionUtils connectionUtils = MYNConnectionUtils.createDefault();
        connectionUtils.callAdapterFactory = RxJava2CallAdapterFactory.d();
        this.wishListApi = connectionUtils.createApi(MyntraAPI.Wishlist.class);
    }

    public final void updateWishlistSummaryCache(final WishlistHelper$updateWishlistSummaryCache$apiTask$1$1 callback) {
        Observable observable = wishListApi.getWishlistSummary().m(Schedulers.c).i(AndroidSchedulers.mainThread());
        // Every emission passes through CallbackAdapter before reaching the consumers.
        Observable mapped = new ObservableMap<>(observable, new CallbackAdapter(20));
        mapped.b(new LambdaObserver<>(new ServiceResponseConsumer(callback, 6), new ServiceResponseConsumer(callback, 7)));
    }

    public final void performWishlistAction(@NonNull WishListActionRequestBody wishListActionBody, String
        wishlistId, @NonNull String action, @NonNull final WishlistHelper$performWishlistAction$apiTask$1$1 callback) {
        // A null wishlistId targets the "default" wishlist.
        Observable<JsonObject> observable = wishListApi.performAction(wishlistId == null ? DEFAULT_WISHLIST_ID : wishlistId ,action, wishListActionBody)
                .m(Schedulers.c).i(AndroidSchedulers.mainThread());
        // Both consumers wrap the same callback; only the numeric argument differs.
        observable.b(new LambdaObserver<>(new ServiceResponseConsumer(callback, 8), new ServiceResponseConsumer(callback, 9)));
    }
}
