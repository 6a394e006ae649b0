package com.jalrafen.visor.model

/**
 * Data class, so two configs with equal fields compare equal.
 */
data class FlushConfig(
        val batchCount: Int,
        val failureRetryCount: Int,
        val failedCountThresholdForPurge: Int
) {
    // The names the flush loop reads: the page size, the retry bound and the failed-count bound
    val batchSize: Long get() = batchCount.toLong()
    val maxRetryCount: Int get() = failureRetryCount
    val eventCountLimit: Long get() = failedCountThresholdForPurge.toLong()
}
