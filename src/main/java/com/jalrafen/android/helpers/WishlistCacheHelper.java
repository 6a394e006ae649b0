/*
 * Keeps a wishlist summary in a shared cache under one key, stored as a Gson JSON tree with a
 * wishlist-specific lifetime, and rebuilds a WishListSummary from that tree on every read. The
 * readers return the default wishlist's id, the product style ids, or whether one style is among
 * them. updateWishlistStatus posts an icon-status event, edits the products list and writes the
 * whole summary back. syncWishlist compares the cached list with a caller's list and, when they
 * differ or the cache is empty, fetches a fresh summary, caches it, stores a timestamp and posts a
 * refresh event. Every method is static synchronized on the class, so one method's
 * read-modify-write cannot interleave with another call into this class.
 */
package com.jalrafen.android.helpers;

import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.retail.sdk.CacheHelper;
import com.jalrafen.retail.sdk.constants.CacheDuration;
import com.jalrafen.retail.sdk.model.WishListSummary;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.WishListService;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class WishlistCacheHelper {
    /**
     * Converting to a string and parsing it back gives the cache a JsonObject tree, and it
     * replaces whatever was stored under the key.
     */
    public static synchronized void saveWishlistSummary(WishListSummary wishListSummary) {
        final CacheHelper cacheHelper = CacheHelper.getInstance();
        final Gson gson = new Gson();

        String wishListString = gson.toJson(wishListSummary);

        // A null summary serializes to JSON null, which is not a JsonObject, so callers must pass
        // a non-null summary.
        JsonObject wishList = (JsonObject) new JsonParser().parse(wishListString);

        cacheHelper.put("WISHLIST_SUMMARY", wishList, CacheDuration.WISHLIST_SUMMARY);
    }

    public static synchronized void clearWishlistSummary() {
        final CacheHelper cacheHelper = CacheHelper.getInstance();
        cacheHelper.remove("WISHLIST_SUMMARY");
    }

    /**
     * Never returns null: an empty cache yields a new WishListSummary holding only what its no-arg
     * constructor sets.
     */
    private static synchronized WishListSummary getWishlistSummary() {
        final CacheHelper cacheHelper = CacheHelper.getInstance();

        JsonObject wishListJson = cacheHelper.get("WISHLIST_SUMMARY");

        if (wishListJson != null) {
            return new Gson().fromJson(wishListJson, WishListSummary.class);
        }
        else {
            return new WishListSummary();
        }
    }

    /**
     * The id of the default wishlist, null when none is cached.
     */
    public static synchronized String getWishlistId() {
        for (WishListSummary.WishlistItem item : getWishlistSummary().wishlists) {
            if (item.isDefault) {
                return item.wishlistId;
            }
        }
        return null;
    }

    /**
     * Each call deserializes a new list, so editing the returned list changes nothing in the cache
     * unless the summary is saved again.
     */
    public static synchronized List<String> getWishlistProducts() {
        final WishListSummary wishListSummary = getWishlistSummary();

        return wishListSummary != null ? wishListSummary.products : null;
    }

    public static synchronized boolean isInWishlist(String styleId) {
        List<String> wishlistProducts = getWishlistProducts();

        // A null or empty list counts as "not in wishlist", and contains uses exact String
        // equality, so the check is case-sensitive, unlike syncWishlist.
        return CollectionUtils.isNotEmpty(wishlistProducts) ? wishlistProducts.contains(styleId) : false;
    }

    /**
     * The event is posted before the cache changes, even when nothing will change. With products
     * ["12","34"], adding "34" returns the list without saving, while removing "56" leaves it the
     * same but still saves.
     */
    public static synchronized List<String> updateWishlistStatus(final String styleId, boolean needToRemove) {
        final WishListSummary wishListSummary = getWishlistSummary();

        List<String> products = wishListSummary.products;

        WritableNativeMap data = new WritableNativeMap();

        data.putString("styleId", styleId);

        data.putBoolean("isAddedToWishlist", !needToRemove);

        RxBus rxBus = RxBus.getInstance();
        GenericEvent event = GenericEvent.create("updateWishlistIconStatus");
        event.data = data;
        rxBus.post(event);

        // A missing or empty list is swapped for a new mutable ArrayList so the add below can
        // succeed.
        if (CollectionUtils.isEmpty(products)) {
            products = new ArrayList<>();
        }

        if (needToRemove) {
            products.remove(styleId);
        }
        else {
            if (products.contains(styleId)) {
                // Returns early without saving, because the style is already present.
                return products;
            }
            else {
                products.add(styleId);
            }
        }

        wishListSummary.products = products;

        WishlistCacheHelper.saveWishlistSummary(wishListSummary);

        return products;
    }

    /** The list screens' names: a style added to or removed from the wishlist, and the whole list as loaded. */
    public static synchronized List<String> updateWishListStyles(String styleId, boolean removed) {
        return updateWishlistStatus(styleId, removed);
    }

    public static synchronized void updateLocalWishlistCache(List<String> styleIds) {
        syncWishlist(styleIds);
    }

    /**
     * The caller's list is used only to decide whether to fetch, and is never written to the
     * cache.
     */
    public static synchronized void syncWishlist(List<String> backendDataList) {
        List<String> products = getWishlistSummary().products;

        boolean syncRequired = false;

        if (CollectionUtils.isEmpty(products)) {
            syncRequired = true;
        }
        else {
            // Only the first entries are compared, case-insensitively; a backendDataList that is
            // empty forces a backend fetch.
            String syncString = products.get(0);

            if (CollectionUtils.isNotEmpty(backendDataList) && syncString.equalsIgnoreCase(backendDataList.get(0))) {
                syncRequired = false;
            }
            else {
                syncRequired = true;
            }
        }

        // The fetch is asynchronous, so this method returns before the cache is refreshed, and
        // subscribers learn of the new data through "wishlistUpdate".
        if (syncRequired) {
            new WishListService().getSummary(new ServiceCallback() {
                @Override
                public final void onSuccess(Object data) {
                    WishListSummary wishListSummary = (WishListSummary) data;

                    if (wishListSummary != null) {
                        WishlistCacheHelper.saveWishlistSummary(wishListSummary);

                        // The time of the last successful fetch is recorded in epoch milliseconds.
                        SharedPreferenceHelper.putLong("com.jalrafen.android", "WISHLIST_CART_CACHE", System.currentTimeMillis());

                        RxBus.getInstance().post(GenericEvent.create("wishlistUpdate"));
                    }
                }

                @Override
                public final void onError(MyntraException e) {
                }
            });
        }
    }
}
