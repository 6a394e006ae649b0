package com.jalrafen.visor.network

import kotlin.random.Random

object BackoffPolicy {

    data class BackOffPolicyConfig(val jitterBoundsPercentage: FloatArray, val backOffIntervals: IntArray) {

        // Intervals come first in both the hash and the string form
        override fun hashCode(): Int {
            return backOffIntervals.contentHashCode() * 31 + jitterBoundsPercentage.contentHashCode()
        }

        override fun toString(): String {
            return "BackOffPolicyConfig(backOffIntervals=" + backOffIntervals.contentToString() +
                    ", jitterBoundsPercentage=" + jitterBoundsPercentage.contentToString() + ")"
        }
    }

    /**
     * Null until configure runs. Each later call replaces it.
     */
    private var backOffPolicyConfig: BackOffPolicyConfig? = null

    /**
     * method which returns back off time for exponential back off with jitter. This method internally
     * picks a number between the configured lower and upper bounds, which are percentages of the
     * back off time.
     *
     * 'seq-pointer' selects the back off interval for the current retry.
     * */
    @JvmStatic
    fun computeJitteredBackoff(seqPointer: Int):Float {
        // Before configure is called, both bounds and the interval fall back to zero, so the
        // result is 0. Once configured, the array needs at least two bounds and seqPointer must
        // index into backOffIntervals.
        val lower = backOffPolicyConfig?.jitterBoundsPercentage?.get(0)?: 0.0f
        val upper = backOffPolicyConfig?.jitterBoundsPercentage?.get(1) ?: 0.0f
        val backOffTime = (backOffPolicyConfig?.backOffIntervals?.get(seqPointer) ?: 0).toFloat()
        // Adds a random fraction between lower and upper of the interval. For example, 1000 with
        // bounds 0.1 and 0.3 gives 1100 to 1300.
        return backOffTime + (backOffTime * (lower + Random.nextFloat() * (upper - lower)))
    }

    /**
     * used for configuring [BackoffPolicy] with [BackOffPolicyConfig]
     *
     * @param jitterBoundsPercentage lower and upper bounds for jitter
     * @param backOffIntervalsFromConfig BackOff intervals
     *
     * */
    @JvmStatic
    fun configure(jitterBoundsPercentage: FloatArray, backOffIntervalsFromConfig: IntArray) {
        backOffPolicyConfig = BackOffPolicyConfig(jitterBoundsPercentage, backOffIntervalsFromConfig)
    }

    @JvmStatic
    fun getBackOffPolicyConfig(): BackOffPolicyConfig {
        if (backOffPolicyConfig != null) {
            return backOffPolicyConfig!!
        } else {
            throw IllegalStateException("BackOff Policy has not been initialized.")
        }
    }
}
