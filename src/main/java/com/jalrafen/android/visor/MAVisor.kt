/*
 * Wraps a Visor event pipeline in a lazily created process-wide singleton that queues app
 * analytics events by priority. The Visor core is built on first use from remote configuration. At
 * that point, free space on the data partition decides whether persistence is skipped and how many
 * rows to keep. Tracking and flushing run on a shared default-dispatcher coroutine scope, so
 * callers do not wait for them. triggerTrack builds an event result and passes its JSON to the
 * core, while flushEvents forwards its callback. Exceptions in either path are logged through the
 * helper instead of being thrown.
 */
package com.jalrafen.android.visor

import android.os.Environment
import android.os.StatFs
import com.google.gson.Gson
import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.mynaco.builders.impl.MAEventBuilder
import com.jalrafen.mynaco.builders.resultset.EventResultset
import com.jalrafen.mynaco.data.MynacoEvent
import com.jalrafen.mynaco.data.provider.MynacoDataProvider
import com.jalrafen.mynaco.senders.MASender
import com.jalrafen.visor.core.Visor
import com.jalrafen.visor.core.VisorCore
import com.jalrafen.visor.db.DatabaseHelper
import com.jalrafen.visor.db.DriverFactory
import com.jalrafen.visor.model.FlushConfig
import com.jalrafen.visor.model.PriorityConfig
import com.jalrafen.visor.model.VisorConfig
import com.jalrafen.visor.model.VisorMeta
import com.jalrafen.visor.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MAVisor {
    private val gson: Lazy<Gson> = lazy { Gson() }
    private val visorHelper: Lazy<MAVisorHelper> = lazy { MAVisorHelper() }
    /**
     * Built when track, flush or getMeta first reads it, and that is when the storage checks and
     * the purge below run.
     */
    private var visorSdk: Lazy<Visor> = lazy { createVisorSdk() }
    private val backgroundScope = lazy {
        CoroutineScope(
            Dispatchers.Default
        )
    }
    /**
     * HIGH maps to 0 and LOW to 2; the numeric value, not the enum, is what goes to the core's
     * track call.
     */
    enum class Priority(val value: Int) {
        LOW(2),
        MED(1),
        HIGH(0);
    }


    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls share one instance.
         */
        private val instanceDelegate = lazy { MAVisor() }
        @JvmStatic
        fun getInstance(): MAVisor = instanceDelegate.value
    }

    private fun createVisorSdk(): VisorCore {
        // Free space in MiB. For example, 4096-byte blocks times 262144 available blocks gives
        // 1024. A value of -1 marks a failed StatFs read.
        val sdAvailable: Long = try {
            val path = Environment.getDataDirectory().path
            val stat = StatFs(path)
            (stat.blockSizeLong * stat.availableBlocksLong) / (1024 * 1024)
        } catch (e: Exception) {
            -1L
        }

        val limit = Configurator.getInstance().maVisorConfig.skipPersistenceLimitMB
        // Persistence is skipped only when both values are known and free space is at or below the
        // limit. For example, 200 MiB free with a 500 MiB limit skips it.
        val skipPersistence: Boolean = (limit != -1L && sdAvailable != -1L) && (sdAvailable <= limit)

        // A missing batch config gives an empty list instead of failing.
        val priorityConfigs = Configurator.getInstance()
            .maVisorConfig.priorityBatchConfig?.let {
                it.map { config ->
                    PriorityConfig(
                        priority = config.priority,
                        batchCount = config.batchCount
                    )
                }

            } ?: emptyList()

        val visorConfig = VisorConfig(
            priorityConfigs,
            debug = MAVisorUtil.isDebug,
            skipPersistence,
            flushConfig = FlushConfig(
                Configurator.getInstance().maVisorConfig.flushConfig.batchCount,
                Configurator.getInstance().maVisorConfig.flushConfig.failureRetryCount,
                Configurator.getInstance().maVisorConfig.flushConfig.failedCountThresholdForPurge
            )
        )
        // The same helper instance is shared with the core and used here for logging.
        val visorCore = VisorCore(
            visorConfig,
            visorHelper.value,
            DatabaseHelper(DriverFactory(MyntraApplication.getInstance().applicationContext)),
            UUID()
        )
        // Purging runs asynchronously, so the core is returned before old rows are trimmed.
        backgroundScope.value.launch {
            val thresholds = Configurator.getInstance().maVisorConfig.purgeThresholds
            // Nothing is purged when thresholds are disabled or free space is unknown. For
            // example, 100 MiB free with a 150 MiB low-space limit selects lowSpaceMaxRows.
            val maxRows = if (thresholds.enabled && sdAvailable != -1L) {
                if (sdAvailable <= thresholds.lowSpaceLimitMB) {
                    thresholds.lowSpaceMaxRows
                } else {
                    thresholds.defaultMaxRows
                }
            } else {
                null
            }
            maxRows?.let { visorCore.purgeOldestEntries(it) }
        }
        return visorCore
    }

    fun flushEvents(completionCallback: (String?) -> Unit) {
        backgroundScope.value.launch {
            try {
                // The first read may build the core on this background thread. Errors from
                // creating the core or from flushing are only logged, and this method does not
                // itself invoke the callback on failure.
                visorSdk.value.flushEvents(completionCallback)
            } catch (e: Exception) {
                visorHelper.value.logError("Error in flushEvents", e)
            }
        }
    }

    fun triggerTrack(priority: Priority, event: MynacoEvent) {
        backgroundScope.value.launch {
            visorHelper.value.logInfo("triggerTrack_before: " + "I'm working in thread ${Thread.currentThread().name}")
            try {
                val context = MyntraApplication.getInstance().applicationContext
                val maSender: MASender? = MASender.getInstance(context)
                val mturnTriggerList: ArrayList<String> =
                    MynacoDataProvider.getInstance().MAEventIDList
                var eventResult: EventResultset? = null
                if (maSender != null) {
                    val maObject = event
                    // Listed event types are not built. For these, or when there is no sender,
                    // eventResult stays null and nothing is tracked.
                    if (!(mturnTriggerList.contains(maObject.type))) {
                        val maEventBuilder = MAEventBuilder.create()
                        maEventBuilder.setEvent(maObject)
                        maEventBuilder.setEventType(maObject.type)
                        eventResult = maEventBuilder.build(context)
                        // The persistence flag is set on the shared sender for each built event.
                        maSender.setPersistent(event.isPersistent)
                    }
                }
                if (eventResult == null) return@launch
                // A non-null callback argument is treated as an error message and is only logged.
                visorSdk.value.track(priority.value, gson.value.toJson(eventResult)) {
                    if (it != null) {
                        visorHelper.value.logInfo("Error in processing event: $it")
                    }
                }
            } catch (e: Exception) {
                visorHelper.value.logError("Error in triggerTrack", e)
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread, so if this is the first use, the core and its
     * StatFs check are created on that thread.
     */
    fun getMeta(): VisorMeta = visorSdk.value.getMeta()

}
