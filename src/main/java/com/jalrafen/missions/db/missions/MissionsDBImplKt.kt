/*
 * Adds a factory extension on the MissionsDB companion's class that returns a MissionsDBImpl over
 * the given Android driver, keeping the internal implementation hidden.
 */
package com.jalrafen.missions.db.missions

import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.jalrafen.missions.db.MissionsDB
import kotlin.reflect.KClass

public fun KClass<MissionsDB.Companion>.createMissionsDB(driver: AndroidSqliteDriver): MissionsDB =
    MissionsDBImpl(driver)
