/*
 * Retries OkHttp requests that come back with HTTP 429, sleeping a jittered back-off on the
 * calling thread between attempts. Each new attempt first closes the previous response. Any other
 * status, or reaching the retry limit, returns the latest response to the caller.
 */
package com.jalrafen.android.visor

import com.jalrafen.android.misc.L
import com.jalrafen.visor.network.BackoffPolicy
import okhttp3.Interceptor
import okhttp3.Response

class ExponentialBackoffInterceptor : Interceptor {
    /**
     * Allows one retry per configured back-off interval.
     */
    private val maxRetries = BackoffPolicy.getBackOffPolicyConfig().backOffIntervals.size

    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response? = null
        var retryCount = 0
        while (true) {
            response?.close()  // Close previous response if retrying
            response = chain.proceed(chain.request())
            // With three intervals, requests run at retryCount 0 to 3, so at most four are sent
            // and the fourth 429 is returned.
            if (response.code != 429 || retryCount >= maxRetries)
                return response
            L.logDebug("MAVisorHelper Failed, retrying")
            // The post-increment passes the count from before the retry, so the first wait uses
            // index 0.
            val backoffSec = BackoffPolicy.computeJitteredBackoff(retryCount++)
            L.logDebug("MAVisorHelper retryCount: $retryCount, backoffSec: $backoffSec")
            Thread.sleep((backoffSec * 1000).toLong())  // Wait before retrying
        }
    }
}
