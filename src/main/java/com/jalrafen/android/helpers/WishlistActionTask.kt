package com.jalrafen.android.helpers

import com.jalrafen.retail.sdk.model.collections.WishListActionRequestBody
import com.jalrafen.retail.sdk.service.WishListService

import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber

/**
 * Adds the styles to, or removes them from, the wishlist on the server; completes when the server
 * accepts the change.
 */
class WishlistActionTask(
    private val actionBody: WishListActionRequestBody,
    private val wishlistId: String?,
    private val remove: Boolean
) : Publisher<Void> {

    override fun subscribe(subscriber: Subscriber<in Void>) {
        subscriber.onSubscribe(DFMTaskLogger.NoBackpressure)
        val action = if (remove) WishListService.WISHLIST_ACTION_REMOVE else WishListService.WISHLIST_ACTION_ADD
        WishListService().performWishlistAction(actionBody, wishlistId, action, WishlistActionCallback(subscriber))
    }
}
