/*
 * Exposes wishlist reads and edits as RxJava streams built around a cached WishListSummary, which
 * holds a set of style ids for each wishlist id. Remote add and remove actions go through
 * performWishlistAction, which runs the action only after the isUserLoggedIn Completable
 * completes. The update methods then read the summary, post an RxBus event, change the style set
 * for the wishlist id, and save the summary under the WISHLIST_SUMMARY cache key. @Synchronized
 * guards only the building of each stream. The mapping code runs later, on subscription, so it
 * locks on the object itself around event posting.
 */
package com.jalrafen.android.helpers

import com.google.gson.Gson
import com.jalrafen.retail.sdk.CacheHelper
import com.jalrafen.retail.sdk.constants.CacheDuration
import com.jalrafen.retail.sdk.model.WishListSummary
import com.jalrafen.retail.sdk.model.collections.WishListActionRequestBody
import com.jalrafen.android.platform.eventbus.GenericEvent
import com.jalrafen.android.platform.eventbus.RxBus
import com.facebook.react.bridge.WritableNativeMap

import io.reactivex.Completable
import io.reactivex.Single


object WishlistHelper {

    @Synchronized
    private fun isUserLoggedIn(): Completable {
        // Emits no value; callers chain on it with andThen or concatArray, so nothing after it
        // runs if it fails.
        return Completable.fromPublisher(DFMTaskLogger(2))
    }

    // If reading the summary fails, it is fetched again through updateWishlistSummaryCache()
    @Synchronized
    private fun getWishlistSummary(): Single<WishListSummary> {
        return Single.fromPublisher<WishListSummary>(DFMTaskLogger(3))
            .onErrorResumeNext {
                updateWishlistSummaryCache()
            }
    }

    /**
     * Fetches the summary from the server for a logged-in user and caches it.
     */
    @JvmStatic
    fun fetchWishlist(): Single<WishListSummary> = updateWishlistSummaryCache()

    @Synchronized
    fun updateWishlistSummaryCache(): Single<WishListSummary> {
        // Built here but not subscribed until isUserLoggedIn() completes, because andThen
        // subscribes to its argument only after the Completable finishes.
        val apiTask = Single.fromPublisher<WishListSummary>(DFMTaskLogger(1))
        return isUserLoggedIn().andThen(apiTask)
    }

    @Synchronized
    fun isStylePresent(styleId: String, wishlistId: String?): Completable {
        // Completes when styleId is in the set for wishlistId and errors otherwise; a failure to
        // read the summary also ends in an error.
        return getWishlistStyles(wishlistId).flatMapCompletable { wishlistStyles ->
            if (wishlistStyles.contains(styleId)) {
                Completable.complete()
            } else {
                Completable.error(Error("No such style($styleId) available in wishlist"))
            }
        }
    }

    @Synchronized
    fun getWishlistStyles(wishlistId: String?): Single<Set<String>> {
        return getWishlistSummary().map { wishList ->
            wishList.getWishlistStyles(wishlistId)
        }
    }

    @Synchronized
    private fun performWishlistAction(
        actionBody: WishListActionRequestBody,
        wishlistId: String?,
        remove: Boolean
    ): Completable {
        // concatArray subscribes to the action task only after isUserLoggedIn() completes, so an
        // error there skips the action.
        return Completable.concatArray(
            isUserLoggedIn(),
            Completable.fromPublisher(WishlistActionTask(actionBody, wishlistId, remove))
        )
    }

    @Synchronized
    fun updateWishlistStyles(
        style: WishListActionRequestBody.Style,
        isRemove: Boolean,
        alreadyInWishlist: Boolean?,
        wishlistId: String?
    ): Single<HashSet<String>> {
        // Only a true value skips the remote call and updates the local set alone; null or false
        // performs the action.
        val actionOnRemoteWishlist: Completable = if (alreadyInWishlist == true) {
            Completable.complete()
        } else {
            performWishlistAction(
                WishListActionRequestBody(listOf(style)),
                wishlistId,
                isRemove
            )
        }
        // delaySubscription reads the summary only after the remote action completes, so a failed
        // action fails the Single before the map runs and nothing is saved.
        return getWishlistSummary().delaySubscription(actionOnRemoteWishlist)
            .map { wishlistSummary ->
                val styleId = style.styleId
                synchronized(WishlistHelper) {
                    val map = WritableNativeMap()
                    map.putString("styleId", styleId)
                    // The flag is the inverse of isRemove, so a removal posts false.
                    map.putBoolean("isAddedToWishlist", isRemove.not())
                    val bus = RxBus.getInstance()
                    val event = GenericEvent("updateWishlistIconStatus")
                    event.data = map
                    bus.post(event)
                }
                // A missing set starts empty. For example, adding style 5 to {3} gives {3, 5},
                // while removing an absent id leaves the set unchanged.
                val styles = wishlistSummary.getWishlistStyles(wishlistId)?.toHashSet() ?: hashSetOf()
                if (isRemove) {
                    styles.remove(styleId)
                } else {
                    styles.add(styleId)
                }
                wishlistSummary.setWishlistStyles(wishlistId, styles)
                saveWishlistSummary(wishlistSummary)
                styles
            }
    }

    @Synchronized
    fun updateMultipleWishlistStyles(
        wishListActionRequestBody: WishListActionRequestBody,
        wishlistId: String?,
        isRemove: Boolean
    ): Single<Set<String>> {
        // Unlike updateWishlistStyles, the remote action always runs before the summary is read.
        return performWishlistAction(wishListActionRequestBody, wishlistId, isRemove)
            .andThen(getWishlistSummary())
            .map { wishlistSummary ->
                val updatedStyles = wishListActionRequestBody.styles
                    .map { style -> style.styleId }
                    .toSet()
                // Existing {1, 2} with updated {2, 3} becomes {1} on removal and {1, 2, 3} on
                // addition.
                val existingStyles =
                    wishlistSummary.getWishlistStyles(wishlistId).toMutableSet()
                if (isRemove) {
                    existingStyles.removeAll(updatedStyles)
                } else {
                    existingStyles.addAll(updatedStyles)
                }
                synchronized(WishlistHelper) {
                    val map = WritableNativeMap()
                    // All ids go into one string, so styles 4 and 7 give "[4, 7]".
                    map.putString(
                        "styleId",
                        updatedStyles.joinToString(prefix = "[", postfix = "]")
                    )
                    map.putBoolean("isAddedToWishlist", isRemove.not())
                    val bus = RxBus.getInstance()
                    val event = GenericEvent("updateBatchWishlistIcon")
                    event.data = map
                    bus.post(event)
                }
                wishlistSummary.setWishlistStyles(wishlistId, existingStyles)
                saveWishlistSummary(wishlistSummary)
                existingStyles
            }
    }

    @Synchronized
    fun saveWishlistSummary(summary: WishListSummary) {
        // Serialized with a new Gson into a JsonObject and cached for
        // CacheDuration.WISHLIST_SUMMARY.
        Gson().toJsonTree(summary).asJsonObject.also {
            CacheHelper.getInstance().put("WISHLIST_SUMMARY", it, CacheDuration.WISHLIST_SUMMARY)
        }
    }
}
