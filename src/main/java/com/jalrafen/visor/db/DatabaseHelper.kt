package com.jalrafen.visor.db

import com.jalrafen.visor.model.VisorMeta

/**
 * The event store of the visor SDK: every read and write VisorCore makes on the event and meta
 * tables. The database is opened on first use.
 */
class DatabaseHelper internal constructor(driverFactory: DriverFactory) {

    val database: Lazy<VisorDB> = lazy { VisorDB(driverFactory.createDriver()) }

    private val eventsQueries get() = database.value.eventsQueries
    private val metaQueries get() = database.value.metaQueries

    fun insertEvent(priority: Int, batchId: String, payload: String) {
        database.value.transaction(body = DatabaseHelperInsertEvent1(this, batchId, payload, priority.toLong()))
    }

    /**
     * Counts one more stored event in the meta row.
     */
    fun incrementEventsPersisted() {
        database.value.transaction(body = DatabaseHelperIncrementEventsPersistedMeta1(this))
    }

    /**
     * The id of the newest stored event, or null when the table is empty.
     */
    fun endingEventIdForFlush(): Long? = eventsQueries.getLastEventId().executeAsOneOrNull()

    fun getLastAvailableBatchId(priority: Int): String? =
        eventsQueries.getBatchIdForPriorityIfAvailable(priority.toLong()).executeAsOneOrNull()

    fun isBatchCountBreached(batchCount: Int, batchId: String): Boolean =
        eventsQueries.getEventCountForBatchId(batchId).executeAsOne() >= batchCount

    fun getEventIdsForBatch(batchId: String, priority: Int, batchCount: Int): List<Long> =
        eventsQueries.getEventIdsForBatch(batchId, priority.toLong(), batchCount.toLong()).executeAsList()

    fun filterExistingIds(ids: List<Long>): List<Long> =
        eventsQueries.getEventIdsForExistingEvents(ids).executeAsList()

    fun getEventsByIds(ids: List<Long>): List<Event> = eventsQueries.getEventsForIds(ids).executeAsList()

    /**
     * Events with ids in (startId, endId] that failed fewer than failedCountLimit flushes, at most
     * limit of them.
     */
    fun getEventsBelowFlushCount(startId: Long, endId: Long, failedCountLimit: Long, limit: Long): List<Event> =
        eventsQueries.getAllEventsBelowCertainFlushCount(startId, endId, failedCountLimit, limit).executeAsList()

    /**
     * The oldest event up to endId that failed failedCountLimit flushes or more.
     */
    fun getOtherEvents(endId: Long, failedCountLimit: Long): List<Event> =
        eventsQueries.getEventAboveCertainFlushCount(endId, failedCountLimit).executeAsList()

    /**
     * Deletes the given events; returns how many were deleted.
     */
    fun purgeEvents(events: List<Event>): Int {
        val existing = filterExistingIds(events.map { it.id })
        eventsQueries.transaction {
            existing.forEach { eventsQueries.deleteEventsAssociatedWithId(it) }
        }
        return existing.size
    }

    fun markEventsFailed(events: List<Event>) {
        val now = System.currentTimeMillis()
        eventsQueries.transaction {
            events.forEach { eventsQueries.markEventAsFailed(it.failedFlushCount + 1, now, it.id) }
        }
    }

    /**
     * Counts events the server took (sent and purged) in the meta row.
     */
    fun addPersistedCount(count: Long) {
        metaQueries.incrementEventsProcessedSuccessfully(count)
    }

    fun updateFailedCount(count: Int) {
        metaQueries.incrementEventsProcessedFailure(count.toLong())
    }

    /**
     * Keeps at most maxRows events: the oldest events that never failed go first.
     */
    fun purgeOldestEntries(maxRows: Long) {
        val total = eventsQueries.getTotalEventCount().executeAsOne()
        if (total > maxRows) {
            eventsQueries.deleteOldestEntries(total - maxRows)
        }
    }

    fun getVisorMeta(): VisorMeta {
        val meta = metaQueries.get().executeAsOneOrNull()
        return VisorMeta(
            meta?.eventsPersisted ?: 0,
            meta?.eventsProcessedSuccessfully ?: 0,
            meta?.eventsProcessingFailure ?: 0,
            eventsQueries.getTotalEventCount().executeAsOne(),
            eventsQueries.getFailedEventCount().executeAsOne()
        )
    }
}
