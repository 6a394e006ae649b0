/*
 * Bridges JavaScript to the static WishlistCacheHelper, keyed by the id turned into its decimal
 * string. Lookups resolve promises. The add and delete calls update the cache and then fire an
 * empty callback, so JavaScript knows the update has run. Reading the whole list resolves a
 * string, not an array.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.helpers.WishlistCacheHelper;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

@ReactModule(name = "RNTWishlistCacheWrapper")
public class RNTWishlistCacheWrapper extends ReactContextBaseJavaModule {

    public RNTWishlistCacheWrapper(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void isStyleIDInWishlist(Integer styleId, Promise promise) {
        // The id must be non-null because it is turned into text with toString; for example 42
        // becomes "42".
        promise.resolve(WishlistCacheHelper.isInWishlist(styleId.toString()));
    }

    @ReactMethod
    public void addStyleIDToWishlistCache(Integer productId, Callback callback) {
        // Adding passes false as the second argument and deleting passes true; the helper decides
        // what that flag changes.
        WishlistCacheHelper.updateWishlistStatus(productId.toString(), false);
        callback.invoke();
    }

    @ReactMethod
    public void deleteStyleIDFromWishlistCache(Integer productId, Callback callback) {
        WishlistCacheHelper.updateWishlistStatus(productId.toString(), true);
        callback.invoke();
    }

    @ReactMethod
    public void getWishListStyles(Promise promise) {
        List<String> list = WishlistCacheHelper.getWishlistProducts();
        // CollectionUtils.isEmpty treats null and an empty list alike, and both resolve the
        // literal "[]". Otherwise List.toString is used, so ids "101" and "202" give [101, 202]
        // with the elements unquoted.
        if (CollectionUtils.isEmpty(list)) {
            promise.resolve("[]");
        } else {
            promise.resolve(list.toString());
        }
    }

    @Override
    public String getName() {
        return RNTWishlistCacheWrapper.class.getSimpleName();
    }
}
