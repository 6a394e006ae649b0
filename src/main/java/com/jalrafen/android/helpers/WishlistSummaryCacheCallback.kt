/*
 * Adapts a service callback to a single-item subscriber. A WishListSummary result is first saved
 * through WishlistHelper.saveWishlistSummary, then emitted and completed. Null or non-summary
 * data, or a service error, signals onError instead.
 */
package com.jalrafen.android.helpers

import com.jalrafen.retail.sdk.model.WishListSummary
import com.jalrafen.retail.sdk.service.ServiceCallback
import com.jalrafen.retail.sdk.service.exception.MyntraException

import org.reactivestreams.Subscriber

class WishlistSummaryCacheCallback(val subscriber: Subscriber<in WishListSummary>) : ServiceCallback<Any?> {
    override fun onSuccess(data: Any?) {
        (data as? WishListSummary)?.also {
            WishlistHelper.saveWishlistSummary(it)
            subscriber.onNext(it)
            subscriber.onComplete()
        } ?: subscriber.onError(Error("WishListSummary is null"))
    }

    override fun onError(myntraException: MyntraException?) {
        subscriber.onError(myntraException)
    }
}
