package com.jalrafen.visor.model

/**
 * Data class, so two configs with equal fields compare equal.
 */
data class FlushConfig(
        val batchCount: Int,
        val failureRetryCount: Int,
        val failedCountThresholdForPurge: Int
)
