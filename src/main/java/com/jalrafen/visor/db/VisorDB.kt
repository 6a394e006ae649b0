/*
 * Public entry point to the database. It exposes the meta and events query groups on one
 * transacter, and its companion supplies the schema and builds an instance from an Android driver.
 */
package com.jalrafen.visor.db

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.jalrafen.visor.db.visor.newVisorDB
import com.jalrafen.visor.db.visor.schema

public interface VisorDB : Transacter {
  public val metaQueries: MetaQueries

  public val eventsQueries: EventsQueries

  public companion object {
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = VisorDB::class.schema

    public operator fun invoke(driver: AndroidSqliteDriver): VisorDB = VisorDB::class.newVisorDB(driver)
  }
}
