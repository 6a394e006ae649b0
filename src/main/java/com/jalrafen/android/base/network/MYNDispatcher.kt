/*
 * Wraps a ThreadPoolExecutor, sized from the processor count, in an OkHttp Dispatcher and exposes
 * one shared instance through a nested holder object. The executor and dispatcher are created once
 * in init, so every client given this dispatcher queues its calls on that pool.
 */
package com.jalrafen.android.base.network

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.internal.threadFactory

/**
 * custom Dispatcher to use custom thread pool executor
 */
class MYNDispatcher {

    private var executorService: ExecutorService? = null
    var dispatcher: Dispatcher? = null

    init {
        if (executorService == null) {
            // Threads above the core size end after 60 idle seconds. Threads come from OkHttp's
            // thread factory, are named with LOG_TAG and are not daemon threads.
            executorService = ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 60, TimeUnit.SECONDS,
                LinkedBlockingQueue<Runnable>(), threadFactory(LOG_TAG, false))
        }

        if (dispatcher == null) {
            dispatcher = Dispatcher(executorService!!)
        }
    }

    companion object {
        const val INITIAL_STATE = 0
        private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
        /**
         * With 4 processors, the core pool is 5 threads and the maximum is 9.
         */
        private val CORE_POOL_SIZE = CPU_COUNT + 1
        private val MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1
        private const val LOG_TAG = "myn-dispatcher"
    }

    /**
     * Access to MYNDispatcher instance
     */
    object MYNDispatcherHolder {
        /**
         * The holder object is initialized on first access, so only one MYNDispatcher, and so one
         * executor, is created.
         */
        @JvmField
        val instance = MYNDispatcher()
    }
}
