package com.jalrafen.android.helpers

import com.google.gson.Gson
import com.jalrafen.retail.sdk.CacheHelper
import com.jalrafen.retail.sdk.model.WishListSummary
import com.jalrafen.retail.sdk.service.WishListService
import com.jalrafen.retail.sdk.service.user.UserProfileManager

import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 * The wishlist summary steps WishlistHelper chains, chosen by kind: 1 fetches the summary from the
 * server (and caches it), 2 completes only for a logged-in user, 3 emits the cached summary.
 */
class DFMTaskLogger(private val kind: Int) : Publisher<WishListSummary> {

    override fun subscribe(subscriber: Subscriber<in WishListSummary>) {
        subscriber.onSubscribe(NoBackpressure)
        when (kind) {
            1 -> WishListService().updateWishlistSummaryCache(WishlistSummaryCacheCallback(subscriber))
            2 -> if (UserProfileManager.getInstance().isLoggedOut) {
                subscriber.onError(Error("User is not logged in"))
            } else {
                subscriber.onComplete()
            }
            else -> {
                val cached = CacheHelper.getInstance().get(WISHLIST_SUMMARY)
                if (cached == null) {
                    subscriber.onError(Error("No cached wishlist summary"))
                } else {
                    subscriber.onNext(Gson().fromJson(cached, WishListSummary::class.java))
                    subscriber.onComplete()
                }
            }
        }
    }

    /**
     * The steps emit at most one value, so demand needs no bookkeeping.
     */
    object NoBackpressure : Subscription {
        override fun request(n: Long) {}
        override fun cancel() {}
    }

    companion object {
        const val WISHLIST_SUMMARY = "WISHLIST_SUMMARY"
    }
}
