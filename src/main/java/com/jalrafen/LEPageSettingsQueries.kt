/*
 * Reads and writes the single settings row, id 1, of the LEPageSettings table through an Android
 * SQLDelight driver. The two getters build queries that return the hard or soft limit. Both
 * writers run their SQL and then notify listeners of LEPageSettings, so queries watching that
 * table re-run.
 */
package com.jalrafen

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

class LEPageSettingsQueries(
  driver: AndroidSqliteDriver,
) : TransacterImpl(driver) {
  public fun getHardLimit(): Query<Long> = Query(-763562945,
      arrayOf("LEPageSettings"), driver, "LEPageSettings.sq", "getHardLimit",
      "SELECT hardLimit FROM LEPageSettings WHERE id = 1") { cursor ->
    cursor.getLong(0)!!
  }

  public fun getSoftLimit(): Query<Long> = Query(-2143227808,
      arrayOf("LEPageSettings"), driver, "LEPageSettings.sq", "getSoftLimit",
      "SELECT softLimit FROM LEPageSettings WHERE id = 1") { cursor ->
    cursor.getLong(0)!!
  }

  public fun initLePageSettings(hardLimit: Long, softLimit: Long): Unit {
    // REPLACE removes any existing row 1 first, so columns not listed here, such as dbDirty, fall
    // back to their defaults.
    driver.execute(-835831104,
        """
    |INSERT OR REPLACE INTO LEPageSettings (id, hardLimit, softLimit)
    |VALUES (1, ?,?)
    """.trimMargin(), 2) {
      bindLong(0, hardLimit)
      bindLong(1, softLimit)
    }
    notifyQueries(-835831104) { emit ->
      emit("LEPageSettings")
    }
  }

  public fun setLePageDatabaseDirty(): Unit {
    driver.execute(1715906482,
        """
    |UPDATE LEPageSettings
    |SET dbDirty = ?
    |WHERE id = 1
    """.trimMargin(), 1) {
      bindLong(0, 1L)
    }
    notifyQueries(1715906482) { emit ->
      emit("LEPageSettings")
    }
  }
}
