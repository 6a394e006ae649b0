/*
 * Builds the priority-to-batch map that VisorCore uses. Each priority gets its batch count, its
 * own single-thread coroutine scope named after the priority, a buffered channel and a mutex.
 */
@file:JvmName("VisorCoreKt")

package com.jalrafen.visor.core

import com.jalrafen.visor.model.VisorConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.sync.Mutex

/**
 * Created once when this file's class initialises, which starts three threads. The same batches
 * are returned to every caller whose config has no priority configs.
 */
private val DEFAULT_BATCH_MAP = mapOf(
    0 to VisorCore.Batch(
        1, CoroutineScope(newSingleThreadContext("visor_sdk_thread_downstream_0")),
        Channel(Channel.BUFFERED), Mutex()
    ),
    1 to VisorCore.Batch(
        2, CoroutineScope(newSingleThreadContext("visor_sdk_thread_downstream_1")),
        Channel(Channel.BUFFERED), Mutex()
    ),
    2 to VisorCore.Batch(
        10, CoroutineScope(newSingleThreadContext("visor_sdk_thread_downstream_2")),
        Channel(Channel.BUFFERED), Mutex()
    )
)

/**
 * Example: an empty config gives priorities 0, 1 and 2 with batch counts 1, 2 and 10.
 */
internal fun createBatchMap(config: VisorConfig) =
    if (config.priorityConfigs.isEmpty()) {
        DEFAULT_BATCH_MAP
    } else config.priorityConfigs.associate {
        it.priority to VisorCore.Batch(
            it.batchCount, CoroutineScope(newSingleThreadContext("visor_sdk_thread_downstream_${it.priority}")),
            Channel(Channel.BUFFERED), Mutex()
        )
    }
