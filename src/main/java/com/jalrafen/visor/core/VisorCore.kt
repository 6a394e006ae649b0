/*
 * Groups tracked payloads into per-priority batches stored through DatabaseHelper, hands them to
 * VisorHelper for delivery, then purges the delivered rows or marks them failed. track runs on its
 * own thread. It stores each payload under the priority's current batch id. Once the batch count
 * is reached, it sends that batch's ids on the priority's channel and starts a new batch id. Each
 * Batch has one consumer coroutine that reads its channel and delivers the listed events, while
 * flushEvents walks stored events in rounds on a separate thread. Both delivery paths hold the
 * shared flushMutex, so a batch delivery and a flush round never overlap.
 */
package com.jalrafen.visor.core

import com.jalrafen.visor.db.DatabaseHelper
import com.jalrafen.visor.db.Event
import com.jalrafen.visor.model.VisorConfig
import com.jalrafen.visor.model.VisorMeta
import com.jalrafen.visor.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.sync.Mutex

class VisorCore(
    private val visorConfig: VisorConfig,
    private val visorHelper: VisorHelper,
    private val databaseHelper: DatabaseHelper,
    private val uuid: UUID
): Visor {

    /**
     * Each scope wraps its own dedicated single thread, created only on first use, so tracking,
     * flushing and purging each run in order without blocking one another.
     */
    private val entryScope by lazy { CoroutineScope(newSingleThreadContext("visor_sdk_thread_entry")) }
    private val flushScope by lazy { CoroutineScope(newSingleThreadContext("visor_sdk_thread_flush")) }
    private val purgeScope by lazy { CoroutineScope(newSingleThreadContext("visor_sdk_thread_purge")) }

    /**
     * Held from the start of each delivery, by a batch consumer or by a flush round, until that
     * delivery's success or failure callback runs.
     */
    private val flushMutex = Mutex()

    /**
     * Keyed by priority and built once in init; the keys never change, though each Batch's batchId
     * is replaced over time.
     */
    private val batchMap: Map<Int, Batch>

    /**
     * track accepts only priorities in this set; any other priority is logged and dropped.
     */
    private val availablePrioritySet: Set<Int>

    init {
        batchMap = createBatchMap(visorConfig)
        availablePrioritySet = batchMap.keys
        // One consumer per batch, running in that batch's downstreamScope; it takes payloads from
        // its channel one at a time.
        batchMap.values.forEach { batch-> batch.downstreamScope.launch {
            batch.downstreamChannel.consumeEach {
                val downstreamPayload = it
                visorHelper.logInfo("downstreamChannel - eventList received: ${downstreamPayload.eventIds}")
                // Lock order is the batch mutex, then flushMutex. Both stay held until flushEvents
                // calls success or failure, or until a step below throws; they are released once.
                batch.mutex.lock()
                flushMutex.lock()
                val released = AtomicBoolean(false)
                try {
                val eventIdsToProcess = databaseHelper.filterExistingIds(downstreamPayload.eventIds)
                // When filterExistingIds leaves nothing, both locks are released directly and the
                // consumer goes on to the next payload, because return@consumeEach leaves only
                // this element's lambda.
                if (eventIdsToProcess.isEmpty()) {
                    batch.mutex.unlock()
                    flushMutex.unlock()
                    return@consumeEach
                }
                val eligibleEvents = databaseHelper.getEventsByIds(eventIdsToProcess)
                // The locks stay held after this call returns, so the next payload waits at
                // batch.mutex.lock() until one of these callbacks runs.
                visorHelper.flushEvents(events = eligibleEvents,
                    success = {
                        downstreamPayload.completionCallback(null)
                        val purgedCount = databaseHelper.purgeEvents(eligibleEvents)
                        visorHelper.logInfo("events purged: $purgedCount")
                        if (visorConfig.debug) {
                            databaseHelper.addPersistedCount(purgedCount.toLong())
                        }
                        releaseOnce(released, batch.mutex, flushMutex)
                    },
                    failure = {
                        downstreamPayload.completionCallback("Processing failed for provided events")
                        databaseHelper.markEventsFailed(eligibleEvents)
                        if (visorConfig.debug) {
                            databaseHelper.updateFailedCount(eligibleEvents.size)
                        }
                        releaseOnce(released, batch.mutex, flushMutex)
                    }
                )
                } catch (e: Exception) {
                    // If flushEvents already ran a callback before throwing, the flag is set and
                    // this call does nothing, so neither mutex is unlocked twice.
                    releaseOnce(released, batch.mutex, flushMutex)
                    visorHelper.logError("Error in processing downstream events", e)
                }
            }
        } }
    }

    /**
     * The fallback of 2 applies only to a priority with no Batch, which track never passes here
     * because it checks availablePrioritySet first.
     */
    private fun getBatchCountForPriority(priority: Int): Int = synchronized(this) {
        batchMap[priority]?.batchCount ?: 2
    }

    /**
     * The database is queried on every call, but its id is used only when the Batch's in-memory
     * batchId is null, and a random UUID is used only when both are null. Only a generated id is
     * stored back into the Batch, so an id taken from the database is fetched again on the next
     * call.
     */
    private fun getBatchIdForPriority(priority: Int): String = synchronized(this) {
        var batchId: String? = databaseHelper.getLastAvailableBatchId(priority)
        visorHelper.logInfo("lastAvailableBatchId for priority($priority): $batchId")
        batchMap[priority]?.batchId?.let { batchId = it }
        if (batchId == null) {
            batchId = java.util.UUID.randomUUID().toString()
            batchMap[priority]?.batchId = batchId
        }
        batchMap[priority]?.batchId?.let { batchId = it }
        visorHelper.logInfo("batchId generated for priority($priority): $batchId")
        batchId!!
    }

    /**
     * The callback reaches only the payload sent by the call that fills a batch, so it reports the
     * outcome for the whole batch. Calls that return early, for an unknown priority,
     * skipPersistenceToDB, a batch not yet full, or an exception, never invoke it.
     */
    override fun track(priority: Int, payload: String, callback: (failureCause: String?) -> Unit) {
        entryScope.launch {
            try {
                visorHelper.logInfo("track - initiated")

                if (!availablePrioritySet.contains(priority)) {
                    visorHelper.logInfo("Invalid priority value: $priority ; unable to process further")
                    return@launch
                }

                if (visorConfig.skipPersistenceToDB) {
                    // Skips the database and batching: the payload is delivered alone, wrapped in
                    // an Event whose other fields are zero or empty.
                    visorHelper.flushEvents(
                        events = listOf(Event(0, "", payload, 0, 0, 0, 0)),
                        success = {
                            visorHelper.logInfo("track_skipPersistenceToDB - Success");
                        },
                        failure = {
                            visorHelper.logInfo("track_skipPersistenceToDB - Failure");
                        }
                    )
                    return@launch
                }

                val batchId = getBatchIdForPriority(priority)

                visorHelper.logInfo("track - event inserted to DB: $payload")
                databaseHelper.insertEvent(priority, batchId, payload)

                if (visorConfig.debug) {
                    // In debug mode the ending event id is read back after the insert and, when
                    // present, passed as the row id for the persisted counters.
                    val rowId = databaseHelper.endingEventIdForFlush()
                    if (rowId != null) {
                        databaseHelper.incrementEventsPersisted()
                        visorHelper.incrementPersistedCount(rowId)
                    }
                }

                // Example: with batchCount 5, each call returns here until isBatchCountBreached
                // reports true for this batchId, and only then are ids collected with 5 as the
                // limit.
                if (!databaseHelper.isBatchCountBreached(getBatchCountForPriority(priority), batchId)) return@launch

                visorHelper.logInfo("track - Count breached, send event list to downstream")
                val eventIds = databaseHelper.getEventIdsForBatch(
                    batchId,
                    priority,
                    getBatchCountForPriority(priority)
                )
                // The send runs inside the entry coroutine, so later track calls wait behind it if
                // the channel cannot take the payload at once.
                batchMap[priority]?.downstreamChannel?.send(
                        DownstreamPayload(eventIds, callback)
                    )
                // After sending for downstream processing ; assign a fresh batchId to start a new batch
                batchMap[priority]?.batchId = java.util.UUID.randomUUID().toString()

            } catch (e: Exception) {
                visorHelper.logError("Error in tracking event", e)
            }
        }
    }

    /**
     * Both queries are bounded by the ending id read once at the start. The caller's callback runs
     * only when no ending id exists or no events remain; an exception ends the flush without
     * calling it.
     */
    override fun flushEvents(callback: (failureCause: String?) -> Unit) {
        flushScope.launch {
            var endingEventIdForFlush: Long?
            var startingEventIdForFlush = 0L
            var retryCount = 0

            endingEventIdForFlush = databaseHelper.endingEventIdForFlush()
            visorHelper.logInfo("flushEvents - endingEventIdForFlush: $endingEventIdForFlush")

            if (endingEventIdForFlush == null) {
                visorHelper.logInfo("flushEvents - stopping as no event id is available")
                callback(null)
                return@launch
            }

            flushMutex.lock()
            var roundReleased = AtomicBoolean(false)
            try {
            while (true) {
                // Set only when this round's events come from getOtherEvents; once retries run
                // out, it chooses purging over markEventsFailed.
                var removeEventsOnFailure = false

                var eventList = databaseHelper.getEventsBelowFlushCount(
                    startingEventIdForFlush,
                    endingEventIdForFlush,
                    visorConfig.flushConfig.eventCountLimit,
                    visorConfig.flushConfig.batchSize
                )

                if (eventList.isEmpty()) {
                    visorHelper.logInfo("flushEvents - getAllEventsBelowCertainFlushCount returned empty list, querying other events")
                    eventList = databaseHelper.getOtherEvents(
                        endingEventIdForFlush,
                        visorConfig.flushConfig.eventCountLimit
                    )
                    removeEventsOnFailure = eventList.isNotEmpty()
                }

                val eventIds = eventList.map { it.id }
                visorHelper.logInfo("flushEvents - fetch events: count: ${eventList.size} ; ids: $eventIds")
                if (eventList.isEmpty()) {
                    visorHelper.logInfo("flushEvents - empty - finishing processes")
                    releaseOnce(roundReleased, flushMutex)
                    callback(null)
                    return@launch
                }

                // retryCount and startingEventIdForFlush change inside these callbacks, and the
                // loop locks flushMutex again before the next query, so those changes are in place
                // when the next round reads them.
                visorHelper.flushEvents(events = eventList,
                    success = {
                        visorHelper.logInfo("flushEvents - successfully flushed - deleted events: count: ${eventList.size} ; ids: $eventIds")
                        retryCount = 0
                        startingEventIdForFlush = eventIds.last()
                        val purgedCount = databaseHelper.purgeEvents(eventList)
                        visorHelper.logInfo("events purged: $purgedCount")
                        if (visorConfig.debug) {
                            databaseHelper.addPersistedCount(purgedCount.toLong())
                        }
                        releaseOnce(roundReleased, flushMutex)
                    }, failure = {
                        visorHelper.logInfo("flushEvents - failure in flushing - events: count: ${eventList.size} ; ids: $eventIds")

                        retryCount += 1
                        if (retryCount > visorConfig.flushConfig.maxRetryCount - 1) {
                            // Reached when retryCount equals maxRetryCount. Example: with
                            // maxRetryCount 3, the first two failures only mark the events failed
                            // and keep the same starting id; the third moves past them and resets
                            // the count.
                            startingEventIdForFlush = eventIds.last()
                            retryCount = 0
                            if (removeEventsOnFailure) { // events from the fallback query are purged once retries run out
                                visorHelper.persistEvents(eventList)
                                visorHelper.logInfo("flushEvents - exceeded failure threshold; purging events - $eventIds")
                                databaseHelper.purgeEvents(eventList)
                            } else {
                                databaseHelper.markEventsFailed(eventList)
                            }
                        } else {
                            databaseHelper.markEventsFailed(eventList)
                        }

                        if(visorConfig.debug) {
                            databaseHelper.updateFailedCount(eventList.size)
                        }

                        releaseOnce(roundReleased, flushMutex)
                    })
                // The mutex is not reentrant, so this waits until the previous round's callback
                // unlocks. That keeps rounds strictly sequential. The loop only exits through the
                // empty-list branch or an exception, and both release the round first.
                flushMutex.lock()
                // A fresh flag for each round lets this round's callback release the new lock,
                // even though the previous round's flag is already set.
                roundReleased = AtomicBoolean(false)
            }
            } catch (e: Exception) {
                // If the exception came before this round's callback ran, the flag is still false
                // and the round's lock is released here; otherwise this call does nothing.
                releaseOnce(roundReleased, flushMutex)
                visorHelper.logError("Error in flushing events", e)
            }
        }
    }

    /**
     * Unlocks the given mutexes in order, at most once per flag. kotlinx Mutex.unlock throws
     * IllegalStateException on an unlocked mutex, which could otherwise happen when both a
     * callback and a catch block reach here.
     */
    private fun releaseOnce(released: AtomicBoolean, vararg mutexes: Mutex) {
        if (released.compareAndSet(false, true)) mutexes.forEach { it.unlock() }
    }

    /**
     * Runs on the purge thread and returns at once; nothing reports when or whether the purge
     * finished.
     */
    override fun purgeOldestEntries(maxRowsSupported: Long) {
        purgeScope.launch {
            databaseHelper.purgeOldestEntries(maxRowsSupported)
        }
    }

    /**
     * Runs on the caller's thread, unlike track, flushEvents and purgeOldestEntries.
     */
    override fun getMeta(): VisorMeta {
        return databaseHelper.getVisorMeta()
    }

    /**
     * Carries a full batch's event ids to its consumer together with the filling track call's
     * callback, which the consumer calls with null on success or a failure message.
     */
    data class DownstreamPayload(
        val eventIds: List<Long>,
        val completionCallback: (failureCause: String?) -> Unit
    )
    /**
     * batchCount is the limit passed to isBatchCountBreached and getEventIdsForBatch. mutex keeps
     * this batch's deliveries one at a time. batchId is the id new events are stored under and is
     * replaced after each hand-off.
     */
    data class Batch(
        val batchCount: Int,
        val downstreamScope: CoroutineScope,
        val downstreamChannel: Channel<DownstreamPayload>,
        val mutex: Mutex,
        var batchId: String? = null
    )
}
