/*
 * Holds a single, lazily created OkHttp Dispatcher backed by a custom thread pool, so every client
 * that uses it shares one set of worker threads.
 */
package com.jalrafen.android.base.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.internal.Util;

public class MYNDispatcher {

    private static final String LOG_TAG = "myn-dispatcher";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * With 4 processors the core size is 5 and the maximum is 9; because the queue below is
     * unbounded, the executor queues extra tasks instead of adding threads beyond the core size.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private ExecutorService executorService;
    public Dispatcher dispatcher;

    private MYNDispatcher() {
        if (executorService == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("CORE_POOL_SIZE= ").append(CORE_POOL_SIZE);
            sb.append("MAXIMUM_POOL_SIZE= ").append(MAXIMUM_POOL_SIZE);

            executorService = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), Util.threadFactory("OkHttp Dispatcher", false));
        }
        if (dispatcher == null) {
            dispatcher = new Dispatcher(executorService);
        }

    }

    public static MYNDispatcher getInstance() {
        return MYNDispatcherHolder.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes sure the instance is created once, even when calls arrive at the same time.
     */
    static class MYNDispatcherHolder {
        public final static MYNDispatcher instance = new MYNDispatcher();
    }
}
