/*
 * Singleton front end that starts and stops performance trackers. initialize must come first;
 * until it runs, addTracker, startTrackers and stopTrackers do nothing. addTracker queues a type
 * in trackersToFire. startTrackers takes each queued type, gets its invoker from the dependencies
 * and a log receiver from watcherManager for all sink types, starts it and records it in trackers.
 * stopTrackers stops every running tracker, drops its watcher and loggers, and empties trackers.
 */
package com.jalrafen.armitage.Interfaces

import com.jalrafen.android.utils.armitageUtils.ArmitageDependencies
import com.jalrafen.armitage.Constants.SupportedLogFormat
import com.jalrafen.armitage.Constants.TrackerType
import com.jalrafen.armitage.Logger.LogManager
import com.jalrafen.armitage.Logger.SinkType
import com.jalrafen.armitage.Model.FPSData
import com.jalrafen.armitage.Model.MemoryData
import com.jalrafen.armitage.Model.NavigationData
import com.jalrafen.armitage.Watcher.WatcherManager

object Armitage {
    private var enableConsoleLog: Boolean = false
    /**
     * Gates every public call except initialize, through runIfInitialized.
     */
    private var isInitialized = false
    private val trackers = HashMap<TrackerType, Trackable>()
    private val trackersToFire = HashMap<TrackerType, TrackerData>()
    /**
     * Keyed by itself so it acts as a set: repeated initialize calls add sink types, and
     * duplicates collapse.
     */
    private val sinkTypes: HashMap<SinkType, SinkType> = HashMap()
    private var logFormat = SupportedLogFormat.CSV
    /**
     * Created on first use in startTrackers or stopTrackers.
     */
    private val watcherManager: WatcherManager by lazy {
        WatcherManager()
    }

    private var di: Dependency? = null

    private fun getSinkTypes(): kotlin.Array<SinkType> {
        return sinkTypes.keys.toTypedArray()
    }

    /**
     * A type that is already running or already queued is ignored, so repeated calls queue it only
     * once.
     */
    fun addTracker(type: TrackerType) {
        runIfInitialized {
            if (trackers.contains(type) or trackersToFire.contains(type))
                return@runIfInitialized
            else
                trackersToFire[type] = TrackerData(type)
        }
    }

    /**
     * Each call replaces the dependencies and flags and adds the sink type to those already held.
     * It also copies the log format and the downloads path of the dependencies into GlobalData.
     */
    fun initialize(
        di: ArmitageDependencies,
        sinkType: SinkType,
        enableConsoleLog: Boolean = false,
        logFormat: SupportedLogFormat = SupportedLogFormat.CSV
    ) {
        this.di = di
        this.enableConsoleLog = enableConsoleLog
        isInitialized = true
        sinkTypes[sinkType] = sinkType
        this.logFormat = logFormat
        isInitialized = true
        GlobalData.logFormat = logFormat
        GlobalData.androidDIRPath = di.getDownloadsPath()
    }


    /**
     * Skips the block silently when initialize has not run.
     */
    private fun runIfInitialized(function: () -> Unit) {
        if (isInitialized)
            function()
    }

    fun startTrackers() {
        runIfInitialized {
            trackersToFire.entries.forEach { trackerData ->
                trackerData.value?.let {
                    val trackerType = trackerData.key
                    runIfInitialized {
                        // A type that is already running is skipped, not restarted.
                        if (!trackers.containsKey(trackerType)) {
                            when (trackerType) {
                                TrackerType.UIFps -> {
                                    // If the invoker or the receiver is null, the type is not
                                    // started. It still leaves the queue below, so it needs
                                    // another addTracker.
                                    di?.getUiFpsInvoker()?.let {
                                        watcherManager.getOrCreateReceiver<FPSData>(
                                            trackerType,
                                            getSinkTypes()
                                        )?.let { logReceiver ->
                                            it.setLogCollector(logReceiver)
                                            trackers[trackerType] = it
                                            it.startTracking()
                                        }
                                    }
                                }

                                TrackerType.JSFps -> {
                                    di?.getJsFpsInvoker()?.let {
                                        watcherManager.getOrCreateReceiver<FPSData>(
                                            trackerType,
                                            getSinkTypes()
                                        )?.let { logReceiver ->
                                            it.setLogCollector(logReceiver)
                                            trackers[trackerType] = it
                                            it.startTracking()
                                        }
                                    }
                                }

                                TrackerType.Memory -> {
                                    di?.getMemoryInvoker()?.let {
                                        watcherManager.getOrCreateReceiver<MemoryData>(
                                            trackerType,
                                            getSinkTypes()
                                        )?.let { logReceiver ->
                                            it.setLogCollector(logReceiver)
                                            trackers[trackerType] = it
                                            // Each invoker kind has its own start call:
                                            // startTracking for FPS, start for memory and
                                            // enableNavTracking for navigation.
                                            it.start()
                                        }
                                    }
                                }

                                TrackerType.Navigation -> {
                                    di?.getNavigationInvoker()?.let {
                                        watcherManager.getOrCreateReceiver<NavigationData>(
                                            trackerType,
                                            getSinkTypes()
                                        )?.let { logReceiver ->
                                            it.setLogCollector(logReceiver)
                                            trackers[trackerType] = it
                                            it.enableNavTracking()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Every queued type is dropped here, whether it started or not.
            trackersToFire.clear()
        }
    }

    fun stopTrackers() {
        runIfInitialized {
            trackers.entries.forEach { entry ->
                entry.value?.let {
                    it.stop()
                }
                // Removes the watcher and loggers for this type so none of them stay registered
                // after the stop.
                entry.key?.let {
                    watcherManager.let {
                        if (it.watchers.containsKey(entry.key)) {
                            it.watchers.remove(entry.key)
                        }
                    }
                    LogManager.removeLoggers(entry.key)
                }
            }
            // Cleared after the loop, since removing entries from a HashMap inside forEach would
            // throw ConcurrentModificationException.
            trackers.clear()
        }
    }
}
