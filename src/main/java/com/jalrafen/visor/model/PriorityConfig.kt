/*
 * Pairs a priority value with a batch count for it.
 */
package com.jalrafen.visor.model

data class PriorityConfig(
        val priority: Int,
        val batchCount: Int
)
