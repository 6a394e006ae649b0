/*
 * Implements the database over one Android driver that both query groups share, so their
 * statements and change notifications go through the same connection. The nested schema, at
 * version 1, creates the event and meta tables and seeds the single meta row.
 */
package com.jalrafen.visor.db.visor

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.jalrafen.visor.db.EventsQueries
import com.jalrafen.visor.db.MetaQueries
import com.jalrafen.visor.db.VisorDB

internal class VisorDBImpl(
  driver: AndroidSqliteDriver
) : TransacterImpl(driver), VisorDB {
  public override val eventsQueries: EventsQueries = EventsQueries(driver)

  public override val metaQueries: MetaQueries = MetaQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    public override val version: Long
      get() = 1

    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // The event table's failedFlushCount starts at 0 unless an insert sets it. Creation and
      // modification times are stored as INTEGER values.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS event (
          |	id INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,
          |	batchId TEXT NOT NULL,
          |    payload TEXT NOT NULL,
          |    priority INTEGER NOT NULL,
          |    failedFlushCount INTEGER NOT NULL DEFAULT 0,
          |	dateCreatedEpoch INTEGER NOT NULL,
          |	dateModifiedEpoch INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS meta (
          |    id INTEGER PRIMARY KEY UNIQUE,
          |    eventsPersisted INTEGER NOT NULL DEFAULT 0,
          |    eventsProcessedSuccessfully INTEGER NOT NULL DEFAULT 0,
          |    eventsProcessingFailure INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      // Seeds row 0, which every MetaQueries read and update targets. Without this row, increments
      // change nothing and get returns no row.
      driver.execute(null, """
          |INSERT INTO meta (id, eventsPersisted, eventsProcessedSuccessfully, eventsProcessingFailure)
          |VALUES (0, 0, 0, 0)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    // Defines no migration steps, so a version change leaves the tables as they are and runs no
    // callbacks.
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
