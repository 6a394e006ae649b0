/*
 * Adapts a service callback to a Reactive Streams subscriber that receives no items: success
 * completes it and ignores the data, while an error is passed on unchanged.
 */
package com.jalrafen.android.helpers

import com.jalrafen.retail.sdk.service.ServiceCallback
import com.jalrafen.retail.sdk.service.exception.MyntraException

import org.reactivestreams.Subscriber

class WishlistActionCallback(val subscriber: Subscriber<in Void>) : ServiceCallback<Any?> {
    override fun onSuccess(data: Any?) {
        subscriber.onComplete()
    }

    override fun onError(myntraException: MyntraException?) {
        subscriber.onError(myntraException)
    }
}
