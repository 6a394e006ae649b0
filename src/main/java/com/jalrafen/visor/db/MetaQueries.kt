/*
 * Reads and updates the single counter row of the meta table, the one with id 0. The get query
 * maps the four columns into a caller's mapper or into Meta. Each increment adds to one counter in
 * place, then notifies listeners of "meta" so that live get queries run again.
 */
package com.jalrafen.visor.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

public class MetaQueries(
  driver: AndroidSqliteDriver
) : TransacterImpl(driver) {
  /**
   * Cursor positions 0 to 3 follow the meta table's column order: id, then the three counters. The
   * non-null assertions rely on those counters being declared NOT NULL.
   */
  public fun <T : Any> get(mapper: (
    id: Long,
    eventsPersisted: Long,
    eventsProcessedSuccessfully: Long,
    eventsProcessingFailure: Long
  ) -> T): Query<T> = Query(-247222800, arrayOf("meta"), driver, "meta.sq", "get",
      "SELECT * FROM meta WHERE id = 0 LIMIT 1", mapper = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!
    )
  })

  public fun get(): Query<Meta> = get(::Meta)

  public fun incrementEventsPersisted(eventsPersisted: Long) {
    // The addition happens inside SQL, so no prior read is needed. For example, a stored 5 plus an
    // argument of 3 becomes 8. If row 0 is absent, nothing changes.
    driver.execute(290948686, """
        |UPDATE meta
        |    SET eventsPersisted = ? + eventsPersisted
        |    WHERE id = 0
        """.trimMargin(), 1) {
      bindLong(0, eventsPersisted)
    }
    notifyQueries(290948686) { emit ->
      emit("meta")
    }
  }

  public fun incrementEventsProcessedFailure(eventsProcessingFailure: Long) {
    driver.execute(1396938900, """
        |UPDATE meta
        |    SET eventsProcessingFailure = ? + eventsProcessingFailure
        |    WHERE id = 0
        """.trimMargin(), 1) {
      bindLong(0, eventsProcessingFailure)
    }
    notifyQueries(1396938900) { emit ->
      emit("meta")
    }
  }

  public fun incrementEventsProcessedSuccessfully(eventsProcessedSuccessfully: Long) {
    driver.execute(-1525015972, """
        |UPDATE meta
        |    SET eventsProcessedSuccessfully = ? + eventsProcessedSuccessfully
        |    WHERE id = 0
        """.trimMargin(), 1) {
      bindLong(0, eventsProcessedSuccessfully)
    }
    notifyQueries(-1525015972) { emit ->
      emit("meta")
    }
  }
}
