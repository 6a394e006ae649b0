/*
 * Exposes requestReview to JavaScript, which runs the Play in-app review in two asynchronous
 * steps: requestReviewFlow fetches a ReviewInfo, and when that task completes,
 * onReviewRequestHandled launches the flow on the current activity. No result goes back to
 * JavaScript, since the method takes no promise or callback.
 */
package com.jalrafen.android.react.nativemodules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task

@ReactModule(name = "RNTInAppRating")
class RNTInAppRating(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "RNTInAppRating"
    }

    @ReactMethod
    fun requestReview() {
        // Each call creates a new ReviewManager and passes it to the completion handler, so both
        // steps use the same instance.
        val manager = ReviewManagerFactory.create(reactApplicationContext)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task -> onReviewRequestHandled(manager, task) }
    }

    private fun onReviewRequestHandled(reviewManager: ReviewManager, request: Task<ReviewInfo>) {
        // The flow launches only when the request succeeded and an activity is current. In every other case
        // the call does nothing further.
        if (request.isSuccessful) {
            // We can get the ReviewInfo object
            val reviewInfo: ReviewInfo = request.result
            val activity = currentActivity
            val flow = if (activity != null) reviewManager.launchReviewFlow(activity, reviewInfo) else null
            flow?.addOnCompleteListener { }
        }
    }

    companion object
}
