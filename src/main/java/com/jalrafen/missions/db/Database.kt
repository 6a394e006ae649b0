/*
 * Opens the missions database on a driver the factory makes at construction; callers share its
 * queries object and run bodies inside transactions.
 */
package com.jalrafen.missions.db

import app.cash.sqldelight.TransactionWithoutReturn
import com.jalrafen.missions.db.missions.createMissionsDB

/**
 * The missions database opened through the given driver factory.
 */
class Database(databaseDriverFactory: DriverFactory) {
    private val database: MissionsDB = MissionsDB.Companion::class.createMissionsDB(databaseDriverFactory.createDriver())

    fun queries(): MissionsDBQueries = database.missionsDBQueries

    /**
     * The body gets the transaction scope as its argument.
     */
    fun transaction(body: (TransactionWithoutReturn) -> Unit) = database.transaction { body(this) }
}
