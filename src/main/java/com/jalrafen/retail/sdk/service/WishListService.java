/*
 * Reads and changes the user's wishlist through the Wishlist API, built on the default base URL
 * with the RxJava2 adapter. Each call runs on the io scheduler and delivers on the main thread to
 * the given ServiceCallback. Results arrive either through a pair of ServiceResponseConsumer
 * instances with success and error tags or, for loadCollection, directly through onSuccess and
 * onError. Actions without an explicit wishlist id go to the "default" wishlist.
 */
package com.jalrafen.retail.sdk.service;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.model.WishListSummary;
import com.jalrafen.retail.sdk.model.collections.CollectionDetail;
import com.jalrafen.retail.sdk.model.collections.WishListActionRequestBody;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.exception.WishlistServiceException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import unnamed.ServiceResponseConsumer;

/**
 * Class For fetching or updating WishList
 */
public class WishListService {

    public static final String WISHLIST_ACTION_ADD = "add";
    public static final String WISHLIST_ACTION_REMOVE = "remove";
    private static final String DEFAULT_WISHLIST_ID = "default";
    private static final int WISHLIST_PAGE_SIZE = 20;
    private MyntraAPI.Wishlist wishListApi = null;

    public WishListService() {
        MYNConnectionUtils connectionUtils = MYNConnectionUtils.createDefault();
        connectionUtils.callAdapterFactory = RxJava2CallAdapterFactory.create();
        this.wishListApi = connectionUtils.createApi(MyntraAPI.Wishlist.class);
    }

    public final void updateWishlistSummaryCache(final ServiceCallback callback) {
        Observable<JsonObject> observable = wishListApi.getWishlistSummary().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Every emission is parsed into a WishListSummary before reaching the consumers.
        Observable<WishListSummary> mapped = observable.map(ResponseTranslator.getInstance()::parseWishListSummary);
        // Because map follows observeOn, parsing runs on the main thread. A null result from
        // parseWishListSummary makes RxJava raise an error, which reaches the consumer tagged 7.
        mapped.subscribe(new ServiceResponseConsumer(callback, 6), new ServiceResponseConsumer(callback, 7));
    }

    /**
     * The form WishlistCacheHelper calls.
     */
    public final void getSummary(ServiceCallback callback) {
        updateWishlistSummaryCache(callback);
    }

    /**
     * The form the shortlist calls: the action on the default wishlist.
     */
    public final void updateWishList(@NonNull WishListActionRequestBody wishListActionBody, @NonNull String action,
                                     @NonNull final ServiceCallback callback) {
        performWishlistAction(wishListActionBody, null, action, callback);
    }

    /**
     * One page of the default wishlist as a CollectionDetail, from the 1-based position start.
     */
    public final void loadCollection(int start, @NonNull final ServiceCallback callback) {
        // Converts the 1-based start into a 0-based offset clamped at 0 and requests 20 items.
        // Start 1 gives offset 0, start 21 gives 20, and start 0 or less also gives 0. Here map
        // comes before observeOn, so parsing happens on the io thread.
        wishListApi.getWishlist(Math.max(0, start - 1), WISHLIST_PAGE_SIZE)
                .map(json -> ResponseTranslator.getInstance().fromJson(json, CollectionDetail.class))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess,
                        throwable -> callback.onError(new WishlistServiceException(throwable)));
    }

    public final void performWishlistAction(@NonNull WishListActionRequestBody wishListActionBody, String
        wishlistId, @NonNull String action, @NonNull final ServiceCallback callback) {
        // A null wishlistId selects the "default" wishlist, which is what updateWishList passes.
        Observable<JsonObject> observable = wishListApi.performAction(wishlistId == null ? DEFAULT_WISHLIST_ID : wishlistId ,action, wishListActionBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(new ServiceResponseConsumer(callback, 8), new ServiceResponseConsumer(callback, 9));
    }
}
