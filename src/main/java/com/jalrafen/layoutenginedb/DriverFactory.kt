/*
 * Opens the Android SQLite driver on the database file LayoutEngineDB, handing it Schema to build
 * the tables when the file is new.
 */
package com.jalrafen.layoutenginedb

import android.content.Context

import app.cash.sqldelight.driver.android.AndroidSqliteDriver

class DriverFactory(private val context: Context) {
    fun createDriver(): AndroidSqliteDriver {
        return AndroidSqliteDriver(
            LayoutEngineDatabaseImpl.Schema,
            context,
            "LayoutEngineDB"
        )
    }
}
