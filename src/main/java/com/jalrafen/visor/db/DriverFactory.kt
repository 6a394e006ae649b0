/*
 * Creates an Android SQLite driver for the VisorDB schema on a fixed database name.
 */
package com.jalrafen.visor.db

import android.content.Context
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

internal class DriverFactory constructor(private val context: Context) {
    private val dbName = "visor_ma_events"
    /**
     * Each call returns a new driver instance.
     */
    fun createDriver(): AndroidSqliteDriver {
        return AndroidSqliteDriver(VisorDB.Schema, context, dbName)
    }
}
