/*
 * Caches one log receiver per tracker type and hands it out on request. getOrCreateReceiver looks
 * the type up in the watchers map and reuses the entry if it is a LogReceiver. Otherwise it builds
 * the watcher matching the type, stores it and returns it. The sinkTypes argument counts only on
 * the first request for a type; later calls get the cached watcher with its original sinks.
 */
package com.jalrafen.armitage.Watcher

import com.jalrafen.armitage.Constants.TrackerType
import com.jalrafen.armitage.Interfaces.LogReceiver
import com.jalrafen.armitage.Logger.SinkType

class WatcherManager constructor() {

    /**
     * Values are typed Any so that receivers of different payload types share one map. The lazy
     * delegate creates the map on first access.
     */
    val watchers: HashMap<TrackerType, Any> by lazy {
        HashMap<TrackerType, Any>()
    }

    fun <T> getOrCreateReceiver(type: TrackerType, sinkTypes: Array<SinkType>): LogReceiver<T>? {

        var receiver: LogReceiver<T>? = null

        when (type) {

            TrackerType.UIFps -> {
                val anyReceiver = watchers[type]
                if (anyReceiver is LogReceiver<*>) {
                    // Unchecked cast: T is erased, so a wrong T only shows when the watcher's
                    // onLog casts its payload.
                    receiver = anyReceiver as LogReceiver<T>
                }

                if (receiver == null) {
                    receiver = UIFPSWatcher(sinkTypes) as LogReceiver<T>
                    watchers[type] = receiver
                }
            }

            TrackerType.JSFps -> {
                val anyReceiver = watchers[type]
                if (anyReceiver is LogReceiver<*>) {
                    receiver = anyReceiver as LogReceiver<T>
                }

                if (receiver == null) {
                    // JSFps also gets a UIFPSWatcher, so its payloads must be FPSData.
                    receiver = UIFPSWatcher(sinkTypes) as LogReceiver<T>
                    watchers[type] = receiver
                }
            }

            TrackerType.Memory -> {
                val anyReceiver = watchers[type]
                if (anyReceiver is LogReceiver<*>) {
                    receiver = anyReceiver as LogReceiver<T>
                }

                if (receiver == null) {
                    receiver = MemoryWatcher(sinkTypes) as LogReceiver<T>
                    watchers[type] = receiver
                }
            }

            TrackerType.Navigation -> {
                val anyReceiver = watchers[type]
                if (anyReceiver is LogReceiver<*>) {
                    receiver = anyReceiver as LogReceiver<T>
                }

                if (receiver == null) {
                    receiver = NavigationWatcher(sinkTypes) as LogReceiver<T>
                    watchers[type] = receiver
                }
            }

        }

        // Returns null for any tracker type that no branch handles.
        return receiver
    }
}
