/*
 * Keeps running counts of image requests by outcome plus one shared total of elapsed time. Each
 * outcome record adds its elapsed time to that same sum, so the sum covers cancelled, failed and
 * successful requests together, while recordStarted only counts.
 */
package com.jalrafen.android.fresco.configs.instrumentation;

/**
 * A simple state listener that logs the image load times
 */

public class ImageStateListener {

    /**
     * Total over all three finished outcomes, so a mean wait divides it by their combined count.
     */
    private long mSumOfWaitTime;
    private long mSuccessfulRequests;
    private long mFailedRequests;
    private long mCancelledRequests;
    private long mStartedRequests;

    // Callbacks.
    public final void recordCancelled(
            final long elapsedTime) {
        mSumOfWaitTime += elapsedTime;
        mCancelledRequests++;
    }

    public final void recordFailed(
            final long elapsedTime) {
        mSumOfWaitTime += elapsedTime;
        mFailedRequests++;
    }

    public final void recordSuccess(
            final long elapsedTime) {
        mSumOfWaitTime += elapsedTime;
        mSuccessfulRequests++;
    }

    public final void recordStarted() {
        mStartedRequests++;
    }

}
