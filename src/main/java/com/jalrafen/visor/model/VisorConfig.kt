/*
 * Top-level settings: per-priority batch counts, debug and persistence switches, and flush
 * settings.
 */
package com.jalrafen.visor.model

data class VisorConfig(
    val priorityConfigs: List<PriorityConfig>,
    val debug : Boolean,
    val skipPersistenceToDB: Boolean,
    val flushConfig : FlushConfig
)
