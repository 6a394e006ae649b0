/*
 * SQLDelight database interface that exposes the MissionsDBQueries query set, with a companion
 * Schema that returns MissionsDBImpl.Schema, which DriverFactory uses to create the driver.
 */
package com.jalrafen.missions.db

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlSchema

import com.jalrafen.missions.db.missions.MissionsDBImpl

interface MissionsDB: Transacter {
  val missionsDBQueries: MissionsDBQueries

  companion object {
    val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = MissionsDBImpl.Schema
  }
}
