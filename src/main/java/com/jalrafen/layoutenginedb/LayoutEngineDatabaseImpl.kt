/*
 * Defines version 1 of the page database schema. create builds the LEPage table and an
 * LEPageSettings table whose id defaults to 1, and migrate makes no changes.
 */
package com.jalrafen.layoutenginedb

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

internal class LayoutEngineDatabaseImpl {

    object Schema : SqlSchema<QueryResult.Value<Unit>> {
        override val version: Long
            get() = 1

        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {

            // This CREATE has no IF NOT EXISTS, so running it on a database that already holds
            // LEPage fails.
            driver.execute(
                null, """CREATE TABLE LEPage (
    cacheKey TEXT PRIMARY KEY NOT NULL,
    pageUri TEXT NOT NULL,
    parentPageUri TEXT,
    maxAge INTEGER DEFAULT 0,
    lastSeen INTEGER NOT NULL,
    ttl INTEGER,
    hardTtl INTEGER,
    backTtl INTEGER,
    retainWhileRefreshing INTEGER,
    response TEXT,
    pageNumber INTEGER DEFAULT 1,
    isCompressed INTEGER,
    priority INTEGER,
    dataSize INTEGER
)""",
                0
            )

            // Inserts that leave out id all get id 1, so a second such insert conflicts on the
            // primary key.
            driver.execute(
                null, """CREATE TABLE IF NOT EXISTS LEPageSettings (
    id INTEGER PRIMARY KEY DEFAULT 1,
    hardLimit INTEGER NOT NULL,
    softLimit INTEGER NOT NULL,
    dbDirty INTEGER NOT NULL DEFAULT 0
)""",
                0
            )

            return QueryResult.Unit
        }

        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion
        ): QueryResult.Value<Unit> {
            return QueryResult.Unit
        }
    }
}
