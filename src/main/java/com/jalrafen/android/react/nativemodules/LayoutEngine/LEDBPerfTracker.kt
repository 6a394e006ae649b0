/*
 * Times layout engine requests per URI with Firebase Performance traces named after a screen
 * derived from the URI. Start, stop and remove run in submission order on one single-thread
 * executor. Each also locks the shared trace map, which putMetric reads on the caller's thread. A
 * URI with no recognized screen never gets a trace, so later calls for it do nothing.
 */
package com.jalrafen.android.react.nativemodules.LayoutEngine

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.jalrafen.android.misc.L
import com.jalrafen.android.platform.eventbus.GenericEvent
import com.jalrafen.android.platform.eventbus.RxBus
import java.net.URI
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object LEDBPerfTracker {
    private val singleWorkerPool: ExecutorService = Executors.newSingleThreadExecutor()
    private val firebaseWorkerPool: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Holds at most one running trace per URI, and also serves as the lock for every access to
     * itself.
     */
    private var traceStore = HashMap<String, Trace>()
    init {
        // Every bus event is cast to GenericEvent, and only "onAppForeground" discards all stored
        // traces.
        RxBus.getInstance().getBus().subscribe { `object` ->
            if ((`object` as GenericEvent).name == "onAppForeground") {
                singleWorkerPool.submit { synchronized(traceStore) { traceStore.clear() } }
            }
        }
    }

    fun startTrace(uri: String) {
        firebaseWorkerPool.submit {
            synchronized(traceStore) {
                var screenName = getScreenName(uri)
                // A repeated start for a URI that is already traced keeps the first trace and its
                // start time.
                if (screenName != null && traceStore.getIfContainsKey(uri) == null) {
                    traceStore[uri] = FirebasePerformance.getInstance().newTrace(screenName + "-LEDB").apply {
                        putAttribute("uri", uri)
                        start()
                    }
                }
            }
        }
    }

    // The forms the layout engine module calls: a request's trace starts, ends on success, is
    // dropped on failure
    fun trackRequestStart(uri: String) = startTrace(uri)

    fun trackRequestSuccess(uri: String) = stopTrace(uri)

    fun trackRequestFailure(uri: String) = removeTrace(uri)

    /**
     * Stopping records the trace, and removal lets the URI be traced again.
     */
    fun stopTrace(uri: String) {
        firebaseWorkerPool.submit {
            synchronized(traceStore) {
                (traceStore.getIfContainsKey(uri))?.let {
                    it.stop()
                    traceStore.remove(uri)
                }
            }
        }
    }

    /**
     * Drops the URI's trace from the map without calling stop on it.
     */
    fun removeTrace(uri: String) {
        firebaseWorkerPool.submit {
            synchronized(traceStore) {
                (traceStore.getIfContainsKey(uri))?.let {
                    traceStore.remove(uri)
                }
            }
        }
    }

    fun putMetric(value: Long, name: String, uri: String) {
        synchronized(traceStore) {
            (traceStore.getIfContainsKey(uri))?.putMetric(name, value)
        }
        singleWorkerPool.submit {
        }
    }

    /**
     * Checks run in order: "/p/123" gives "pdp"; "/shop/all" fails the number parse, which is
     * logged, and gives "shop"; "feed" or "home" anywhere in the lowercased URI gives "home";
     * otherwise null.
     */
    fun getScreenName(uri : String): String? {
        var screenName: String? = null
        var currentScreenName = URI(uri).path?.split("/");
        var lastEle =
                currentScreenName?.get(currentScreenName.size - 1)
        // A numeric last path segment marks a product page
        if (lastEle != null) {
            try {
                lastEle.toInt()
                screenName = "pdp"
            } catch (e: Exception) {
                L.logThrowable(e)
            }
        }
        if (screenName == null && (uri.lowercase(Locale.ROOT).contains("shop"))) {
            screenName = "shop"
        }
        if (screenName == null && (uri.lowercase(Locale.ROOT).contains("feed") || uri.lowercase(Locale.ROOT).contains("home"))) {
            screenName = "home"
        }
        return screenName
    }


}
