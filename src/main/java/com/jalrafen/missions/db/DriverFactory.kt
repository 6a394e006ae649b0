/*
 * Builds the Android SQLite driver for the "missions.db" file from the MissionsDB schema.
 */
package com.jalrafen.missions.db

import android.content.Context

import app.cash.sqldelight.driver.android.AndroidSqliteDriver

class DriverFactory(private val context: Context) {
    fun createDriver(): AndroidSqliteDriver {
        return AndroidSqliteDriver(MissionsDB.Schema, context, "missions.db")
    }
}
