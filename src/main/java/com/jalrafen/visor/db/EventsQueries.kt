/*
 * Reads and writes rows of a local SQLite "event" table through a SQLDelight driver: inserting
 * events, counting them, selecting them by batch, id range or failure count, marking failures and
 * trimming old rows. Every write runs its statement with driver.execute and then calls
 * notifyQueries for "event". Each nested query class registers its listeners under that same table
 * name, so live Query results are told to refetch after any write. Reads return lazy Query objects
 * that run their SQL only when executed. Queries that take a collection build their IN list per
 * call and pass a null statement identifier, because their SQL text changes with the list size.
 */
package com.jalrafen.visor.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

/**
 * Extends TransacterImpl so callers can group several of these calls in one transaction; the
 * driver passed in is the one every method and inner query class uses.
 */
public class EventsQueries(
  driver: AndroidSqliteDriver,
) : TransacterImpl(driver) {
  /**
   * A count(*) without GROUP BY always yields exactly one row, so the non-null assertion on column
   * 0 cannot fail, even when the table is empty.
   */
  public fun getTotalEventCount(): Query<Long> = Query(-1901641413, arrayOf("event"), driver,
      "Events.sq", "getTotalEventCount", "SELECT count(*) FROM event") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The id of the newest event; no row when the table is empty.
   */
  public fun getLastEventId(): Query<Long> = Query(-1901641414, arrayOf("event"), driver,
      "Events.sq", "getLastEventId", "SELECT id FROM event ORDER BY id DESC LIMIT 1") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Only rows whose failedFlushCount has been raised above zero are counted; rows that were never
   * marked failed are excluded.
   */
  public fun getFailedEventCount(): Query<Long> = Query(-1901641415, arrayOf("event"), driver,
      "Events.sq", "getFailedEventCount", "SELECT count(*) FROM event WHERE failedFlushCount > 0") {
      cursor ->
    cursor.getLong(0)!!
  }

  public fun insertEvent(
    batchId: String,
    payload: String,
    priority: Long,
    dateCreatedEpoch: Long,
    dateModifiedEpoch: Long,
  ) {
    // id and failedFlushCount are left out of the column list, so their values for the new row
    // come from the table definition, not from this call.
    driver.execute(-1132669700,
        """
    |INSERT INTO event(batchId, payload, priority, dateCreatedEpoch, dateModifiedEpoch)
    |VALUES (?, ?, ?, ?, ?)
    """.trimMargin(), 5) {
      // Bind indices are zero-based and must follow the order of the ? markers in the VALUES list
      // above.
      bindString(0, batchId)
      bindString(1, payload)
      bindLong(2, priority)
      bindLong(3, dateCreatedEpoch)
      bindLong(4, dateModifiedEpoch)
    }
    // Listeners are notified only after the insert has executed, so a refetching query sees the
    // new row.
    notifyQueries(-1132669700) { emit ->
      emit("event")
    }
  }

  /**
   * Yields the batchId of the newest row (highest id) with this priority that has no failed
   * flushes. It yields no row if none match, so executeAsOneOrNull is the safe way to read it.
   */
  public fun getBatchIdForPriorityIfAvailable(priority: Long): Query<String> =
      GetBatchIdForPriorityIfAvailableQuery(priority) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * value is the LIMIT. Rows come newest by dateModifiedEpoch first, so value = 3 returns at most
   * the three most recently modified ids of that batch and priority.
   */
  public fun getEventIdsForBatch(
    batchId: String,
    priority: Long,
    value: Long,
  ): Query<Long> = GetEventIdsForBatchQuery(batchId, priority, value) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Deletes one row by its primary id. If the id does not exist, nothing is deleted, but listeners
   * are still notified.
   */
  public fun deleteEventsAssociatedWithId(id: Long) {
    driver.execute(39823717, """DELETE FROM event WHERE id = ?""", 1) {
      bindLong(0, id)
    }
    notifyQueries(39823717) { emit ->
      emit("event")
    }
  }

  /**
   * The mapper receives columns by position 0..6 from SELECT *, so the table's column order must
   * match this parameter order. Any NULL column would throw at its !! assertion.
   */
  public fun <T : Any> getEventsForIds(id: Collection<Long>, mapper: (
    id: Long,
    batchId: String,
    payload: String,
    priority: Long,
    dateCreatedEpoch: Long,
    dateModifiedEpoch: Long,
    failedFlushCount: Long,
  ) -> T): Query<T> = GetEventsForIdsQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!
    )
  }

  /**
   * Same query as the generic overload, with each row mapped straight into an Event.
   */
  public fun getEventsForIds(id: Collection<Long>): Query<Event> = getEventsForIds(id) { id_,
      batchId, payload, priority, dateCreatedEpoch, dateModifiedEpoch, failedFlushCount ->
    Event(
      id_,
      batchId,
      payload,
      priority,
      dateCreatedEpoch,
      dateModifiedEpoch,
      failedFlushCount
    )
  }

  /**
   * id is an exclusive lower bound, id_ an inclusive upper bound, failedFlushCount a strict upper
   * bound and value the row limit. For example, (10, 20, 3, 5) returns up to five rows with ids
   * 11..20 whose failure count is 0, 1 or 2, lowest id first.
   */
  public fun <T : Any> getAllEventsBelowCertainFlushCount(
    id: Long,
    id_: Long,
    failedFlushCount: Long,
    value: Long,
    mapper: (
      id: Long,
      batchId: String,
      payload: String,
      priority: Long,
      dateCreatedEpoch: Long,
      dateModifiedEpoch: Long,
      failedFlushCount: Long,
    ) -> T,
  ): Query<T> = GetAllEventsBelowCertainFlushCountQuery(id, id_, failedFlushCount, value) { cursor
      ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!
    )
  }

  /**
   * Convenience overload that maps each row to an Event. The trailing underscores only avoid
   * shadowing this function's own parameter names.
   */
  public fun getAllEventsBelowCertainFlushCount(
    id: Long,
    id_: Long,
    failedFlushCount: Long,
    value: Long,
  ): Query<Event> = getAllEventsBelowCertainFlushCount(id, id_, failedFlushCount, value) {
      id__, batchId, payload, priority, dateCreatedEpoch, dateModifiedEpoch, failedFlushCount_ ->
    Event(
      id__,
      batchId,
      payload,
      priority,
      dateCreatedEpoch,
      dateModifiedEpoch,
      failedFlushCount_
    )
  }

  /**
   * Stores the given failedFlushCount as is rather than adding to the stored one, so the caller
   * must pass the already-updated count.
   */
  public fun markEventAsFailed(
    failedFlushCount: Long,
    dateModifiedEpoch: Long,
    id: Long,
  ) {
    driver.execute(141178059, """
    |UPDATE event
    |SET failedFlushCount = ?, dateModifiedEpoch = ?
    |WHERE id = ?
    """.trimMargin(), 3) {
      bindLong(0, failedFlushCount)
      bindLong(1, dateModifiedEpoch)
      bindLong(2, id)
    }
    notifyQueries(141178059) { emit ->
      emit("event")
    }
  }

  /**
   * Removes up to value rows with the lowest ids among rows that never failed; rows with failures
   * are kept. With value = 100 and only 40 such rows, all 40 go. In SQLite a negative LIMIT means
   * no limit.
   */
  public fun deleteOldestEntries(value: Long) {
    driver.execute(-22514843, """
    |DELETE FROM event
    |WHERE id IN (
    |SELECT id FROM event
    |WHERE failedFlushCount = 0
    |ORDER BY id ASC
    |LIMIT ?)
    """.trimMargin(), 1) {
      bindLong(0, value)
    }
    notifyQueries(-22514843) { emit ->
      emit("event")
    }
  }

  /**
   * Yields at most one row: the lowest-id row at or below id whose failure count is at least
   * failedFlushCount.
   */
  public fun <T : Any> getEventAboveCertainFlushCount(
    id: Long,
    failedFlushCount: Long,
    mapper: (
      id: Long,
      batchId: String,
      payload: String,
      priority: Long,
      dateCreatedEpoch: Long,
      dateModifiedEpoch: Long,
      failedFlushCount: Long,
    ) -> T,
  ): Query<T> = GetEventAboveCertainFlushCountQuery(id, failedFlushCount) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!
    )
  }

  public fun getEventAboveCertainFlushCount(id: Long, failedFlushCount: Long): Query<Event> =
      getEventAboveCertainFlushCount(id, failedFlushCount) { id_, batchId, payload, priority,
      dateCreatedEpoch, dateModifiedEpoch, failedFlushCount_ ->
    Event(
      id_,
      batchId,
      payload,
      priority,
      dateCreatedEpoch,
      dateModifiedEpoch,
      failedFlushCount_
    )
  }

  /**
   * Returns the subset of the given ids that still exist in the table. There is no ORDER BY, so
   * the result order is not defined.
   */
  public fun getEventIdsForExistingEvents(id: Collection<Long>): Query<Long> =
      GetEventIdsForExistingEventsQuery(id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Yields a single row holding the number of rows in the batch, 0 if there are none.
   */
  public fun getEventCountForBatchId(batchId: String): Query<Long> =
      GetEventCountForBatchIdQuery(batchId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Inner class so it can reach the outer driver. Its listener key "event" must match the name
   * emitted by notifyQueries, or it would never refresh.
   */
  public inner class GetBatchIdForPriorityIfAvailableQuery<out T : Any>(
    public val priority: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("event", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("event", listener = listener)
    }

    /**
     * The fixed identifier lets the driver cache the prepared statement across executions.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-348004490,
        """
    |SELECT batchId FROM event
    |WHERE failedFlushCount = 0 AND priority = ?
    |ORDER BY id DESC
    |LIMIT 1
    """.trimMargin(), mapper, 1) {
      bindLong(0, priority)
    }

    override fun toString(): String = "Events.sq:getBatchIdForPriorityIfAvailable"
  }

  /**
   * Holds the three bind values for one execution. They are read again each time execute runs, for
   * example after a refresh.
   */
  public inner class GetEventIdsForBatchQuery<out T : Any>(
    public val batchId: String,
    public val priority: Long,
    public val value: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("event", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("event", listener = listener)
    }

    /**
     * Binding order is batchId, priority, then the limit, matching the three ? markers.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-300688435,
        """
    |SELECT id FROM event
    |WHERE batchId = ? AND priority = ?
    |ORDER BY dateModifiedEpoch DESC
    |LIMIT ?
    """.trimMargin(), mapper, 3) {
      bindString(0, batchId)
      bindLong(1, priority)
      bindLong(2, value)
    }

    override fun toString(): String = "Events.sq:getEventIdsForBatch"
  }

  public inner class GetEventsForIdsQuery<out T : Any>(
    public val id: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("event", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("event", listener = listener)
    }

    /**
     * A null identifier keeps the driver from caching this statement, because the placeholder
     * count and so the SQL text depend on id.size.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
          |SELECT * FROM event
          |WHERE id IN ${id.placeholders()}
          |ORDER BY dateCreatedEpoch ASC
          """.trimMargin(), mapper, id.size) {
      // Values are bound in the collection's iteration order, one per placeholder, so the bind
      // count passed above must equal id.size.
      id.forEachIndexed { index, id_ ->
        bindLong(index, id_)
      }
    }

    override fun toString(): String = "Events.sq:getEventsForIds"
  }

  public inner class GetAllEventsBelowCertainFlushCountQuery<out T : Any>(
    public val id: Long,
    public val id_: Long,
    public val failedFlushCount: Long,
    public val value: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("event", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("event", listener = listener)
    }

    /**
     * Four parameters are bound in the order they appear in the WHERE and LIMIT clauses: lower id,
     * upper id, failure bound, limit.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-193004168,
        """
    |SELECT * FROM event
    |WHERE id > ? AND id <= ? AND failedFlushCount < ?
    |ORDER BY id ASC
    |LIMIT ?
    """.trimMargin(), mapper, 4) {
      bindLong(0, id)
      bindLong(1, id_)
      bindLong(2, failedFlushCount)
      bindLong(3, value)
    }

    override fun toString(): String = "Events.sq:getAllEventsBelowCertainFlushCount"
  }

  public inner class GetEventAboveCertainFlushCountQuery<out T : Any>(
    public val id: Long,
    public val failedFlushCount: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("event", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("event", listener = listener)
    }

    /**
     * With LIMIT 1 and ascending ids, the oldest qualifying row is the one returned.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(537486604,
        """
    |SELECT * FROM event
    |WHERE id <= ? AND failedFlushCount >= ?
    |ORDER BY id ASC
    |LIMIT 1
    """.trimMargin(), mapper, 2) {
      bindLong(0, id)
      bindLong(1, failedFlushCount)
    }

    override fun toString(): String = "Events.sq:getEventAboveCertainFlushCount"
  }

  public inner class GetEventIdsForExistingEventsQuery<out T : Any>(
    public val id: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("event", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("event", listener = listener)
    }

    /**
     * Same uncached pattern as GetEventsForIdsQuery: the IN list is rebuilt for each collection
     * size.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
          |SELECT id FROM event
          |WHERE id IN ${id.placeholders()}
          """.trimMargin(), mapper, id.size) {
      id.forEachIndexed { index, id_ ->
        bindLong(index, id_)
      }
    }

    override fun toString(): String = "Events.sq:getEventIdsForExistingEvents"
  }

  public inner class GetEventCountForBatchIdQuery<out T : Any>(
    public val batchId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("event", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("event", listener = listener)
    }

    /**
     * Counts every row of the batch, whatever its priority or failure count.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-93573537,
        """
    |SELECT COUNT(*) FROM event
    |WHERE batchId = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, batchId)
    }

    override fun toString(): String = "Events.sq:getEventCountForBatchId"
  }

  /**
   * An empty collection yields "()", which SQLite accepts in an IN clause as a list that matches
   * nothing. A size of 1 yields "(?)", since ",?" is repeated zero times.
   */
  public companion object {
    /**
     * Builds a parenthesised list with one bind placeholder per element, e.g. "(?,?,?)".
     */
    public fun Collection<*>.placeholders(): String = if (isEmpty()) {
      "()"
    } else {
      "(?" + ",?".repeat(size - 1) + ")"
    }
  }
}
