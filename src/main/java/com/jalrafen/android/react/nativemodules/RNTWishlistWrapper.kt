/*
 * Bridges wishlist operations from React Native JavaScript to WishlistHelper, turning bridge maps
 * and arrays into WishListActionRequestBody styles. Every helper call runs on the Rx io scheduler,
 * and its result is delivered on the main thread, where it settles the Promise once. Add and
 * delete calls reject with errors passed through toWishlistError. Read calls never reject: on
 * failure they resolve an empty array, false or 0. The companion keys name the fields read from
 * JavaScript maps.
 */
package com.jalrafen.android.react.nativemodules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.module.annotations.ReactModule
import com.jalrafen.android.helpers.WishlistHelper
import com.jalrafen.retail.sdk.model.collections.WishListActionRequestBody
import com.jalrafen.retail.sdk.service.exception.WishlistServiceException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

@ReactModule(name = "RNTWishlistWrapper")
class RNTWishlistWrapper(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "RNTWishlistWrapper"
    }

    @ReactMethod
    fun deleteStyleIdFromWishlist(map: ReadableMap, promise: Promise) {
        // Only styleId is read directly. A missing onlyUpdateCache key becomes false and a missing
        // wishlistId key becomes null through the helpers below.
        val styleId = map.getString(STYLE_ID)
        updateWishlistStyles(
            WishListActionRequestBody.Style.Builder()
                .styleId(styleId)
                .build(),
            getBooleanIfExists(map, ONLY_UPDATE_CACHE),
            getStringIfExists(map, WISHLIST_ID),
            true,
            promise
        )
    }

    @ReactMethod
    fun deleteMultipleStyleIdsFromWishlist(styleIdsArray: ReadableArray, wishlistId: String?, promise: Promise) {
        val styles = ArrayList<WishListActionRequestBody.Style>()
        // Null entries are skipped, so ["a", null, "b"] builds two styles.
        for (i in 0 until styleIdsArray.size()) {
            val styleId = styleIdsArray.getString(i)
            if (styleId != null) {
                val style = WishListActionRequestBody.Style.Builder()
                    .styleId(styleId)
                    .build()
                styles.add(style)
            }
        }
        // Rejects before any helper call when no non-null id remains, which includes an empty
        // input array.
        if (styles.isEmpty()) {
            promise.reject(Error("Invalid styles map"))
            return
        }
        val body = WishListActionRequestBody(styles)
        // The true argument marks this batch as a removal, like the remove flag given by
        // deleteStyleIdFromWishlist.
        WishlistHelper.updateMultipleWishlistStyles(body, wishlistId, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                promise.resolve(null)
            }, Consumer { error ->
                promise.reject(toWishlistError(error))
            })
    }

    @ReactMethod
    fun addStyleIdToWishlist(wishlistStyleMap: ReadableMap, wishlistId: String?, promise: Promise) {
        // Every style field is optional and is left null when its key is absent. The cache-only
        // flag and the remove flag are both fixed to false here.
        updateWishlistStyles(
            WishListActionRequestBody.Style.Builder()
                .styleId(getStringIfExists(wishlistStyleMap, STYLE_ID))
                .articleType(getStringIfExists(wishlistStyleMap, ARTICLE_TYPE))
                .sellerPartnerId(getStringIfExists(wishlistStyleMap, SELLER_PARTNER_ID))
                .price(getStringIfExists(wishlistStyleMap, PRICE))
                .source(getStringIfExists(wishlistStyleMap, SOURCE))
                .build(),
            false,
            wishlistId,
            false,
            promise
        )
    }

    @ReactMethod
    fun addStylesToWishlist(wishlistStylesMap: ReadableArray, wishlistId: String?, promise: Promise) {
        val styles = ArrayList<WishListActionRequestBody.Style>()
        for (i in 0 until wishlistStylesMap.size()) {
            val wishlistStyleMap = wishlistStylesMap.getMap(i)
            // Null maps are skipped, but unlike the batch delete, an empty style list is not
            // rejected and is still sent to the helper.
            if (wishlistStyleMap != null) {
                val style = WishListActionRequestBody.Style.Builder()
                    .styleId(getStringIfExists(wishlistStyleMap, STYLE_ID))
                    .articleType(getStringIfExists(wishlistStyleMap, ARTICLE_TYPE))
                    .sellerPartnerId(getStringIfExists(wishlistStyleMap, SELLER_PARTNER_ID))
                    .price(getStringIfExists(wishlistStyleMap, PRICE))
                    .source(getStringIfExists(wishlistStyleMap, SOURCE))
                    .build()

                styles.add(style)
            }
        }

        WishlistHelper.updateMultipleWishlistStyles(WishListActionRequestBody(styles), wishlistId, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                promise.resolve(null)
            }, Consumer { error ->
                promise.reject(toWishlistError(error))
            })
    }

    @ReactMethod
    fun isStyleIdInWishlist(styleId: String, wishlistId: String?, promise: Promise) {
        // Presence is shown by how the stream ends, not by a value. Completion resolves true, and
        // any error, including a failed lookup, resolves false.
        WishlistHelper.isStylePresent(styleId, wishlistId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( {
                // onComplete
                promise.resolve(true)
            },  {
                // onError
                promise.resolve(false)
            })
    }

    @ReactMethod
    fun getWishlistStyles(wishlistId: String?, promise: Promise) {
        WishlistHelper.getWishlistStyles(wishlistId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { styles ->
                if (styles.isNullOrEmpty()) {
                    promise.resolve(WritableNativeArray())
                } else {
                    promise.resolve(toWritableArray(styles))
                }
            }, Consumer {
                // Errors are swallowed, so JavaScript cannot tell a failure from an empty
                // wishlist.
                promise.resolve(WritableNativeArray())
            })
    }

    @ReactMethod
    fun getFilteredWishlistStyles(
        styleIdsArray: ReadableArray,
        wishlistId: String?,
        promise: Promise
    ) {
        // Returns early so that no helper call is made for an empty request.
        if (styleIdsArray.size() == 0) {
            promise.resolve(WritableNativeArray())
            return
        }
        // Using a set removes duplicate and null ids, so ["a", "a", null] becomes {"a"}.
        val styleIds = mutableSetOf<String>()
        for (i in 0 until styleIdsArray.size()) {
            styleIdsArray.getString(i)?.let {
                styleIds.add(it)
            }
        }

        // Covers input whose entries were all null.
        if (styleIds.isEmpty()) {
            promise.resolve(WritableNativeArray())
            return
        }
        WishlistHelper.getWishlistStyles(wishlistId)
            // keep only the wishlisted styles that were asked for
            .map { wishlistedStyleIds ->
                val requestedWishlisted = wishlistedStyleIds.toMutableSet()
                requestedWishlisted.retainAll(styleIds)
                requestedWishlisted
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { styles ->
                if (styles.isNullOrEmpty()) {
                    promise.resolve(WritableNativeArray())
                } else {
                    promise.resolve(toWritableArray(styles))

                }

            }, Consumer {
                promise.resolve(WritableNativeArray())
            })
    }

    @ReactMethod
    fun getWishlistCount(wishlistId: String?, promise: Promise) {
        WishlistHelper.getWishlistStyles(wishlistId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Resolves the number of wishlisted styles. An error is reported as a count of 0.
                if (it.size == 0) {
                    promise.resolve(0)
                } else {
                    promise.resolve(it.size)
                }
            }, Consumer {
                promise.resolve(0)
            })
    }

    private fun updateWishlistStyles(
        style: WishListActionRequestBody.Style,
        onlyUpdateCache: Boolean?,
        wishlistId: String?,
        remove: Boolean,
        promise: Promise
    ) {
        // The helper takes remove before onlyUpdateCache, which is the reverse of this method's
        // parameter order.
        WishlistHelper.updateWishlistStyles(style, remove, onlyUpdateCache, wishlistId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                promise.resolve(null)
            }, Consumer { error ->
                promise.reject(toWishlistError(error))
            })

    }

    /**
     * A WishlistServiceException is replaced by a plain Exception that carries only its
     * errorMessage, so JavaScript receives that message. Any other throwable is passed through
     * unchanged.
     */
    internal fun toWishlistError(wishlistError: Throwable): Throwable {
        return when (wishlistError) {
            is WishlistServiceException -> Exception(wishlistError.errorMessage)
            else -> wishlistError
        }
    }

    /**
     * A missing key gives false, so callers that omit the flag get the default behavior.
     */
    private fun getBooleanIfExists(styleData: ReadableMap, key: String): Boolean {
        return if (styleData.hasKey(key)) {
            styleData.getBoolean(key)
        } else
            false
    }

    /**
     * A missing key gives null instead of failing, which lets builder fields stay unset.
     */
    private fun getStringIfExists(styleData: ReadableMap, key: String): String? {
        return if (styleData.hasKey(key)) {
            styleData.getString(key)
        } else
            null
    }

    /**
     * Strings are pushed in the order the collection's iterator returns them.
     */
    internal fun toWritableArray(set: Collection<String>): WritableNativeArray {
        val array = WritableNativeArray()
        val iterator = set.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            array.pushString(next)
        }
        return array
    }

    /**
     * These are the key names that JavaScript maps must use for the values to be read.
     */
    companion object {
        private const val STYLE_ID = "styleId"
        private const val ARTICLE_TYPE = "articleType"
        private const val SELLER_PARTNER_ID = "sellerPartnerId"
        private const val PRICE = "price"
        private const val SOURCE = "source"
        private const val ONLY_UPDATE_CACHE = "onlyUpdateCache"
        private const val WISHLIST_ID = "wishlistId"
    }
}
