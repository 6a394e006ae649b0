/*
 * Backs the MissionsDB interface with an Android SQLite driver and defines the schema for two
 * tables, missions and milestones, that reference each other. TransacterImpl provides transactions
 * over the same driver that the queries object is built on. The Schema object creates both tables
 * on a fresh database. On an upgrade from version 1 or below, it drops both tables and creates
 * them again, so any stored rows are lost.
 */
package com.jalrafen.missions.db.missions

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.jalrafen.missions.db.MissionsDB
import com.jalrafen.missions.db.MissionsDBQueries

internal class MissionsDBImpl(
  driver: AndroidSqliteDriver,
) : TransacterImpl(driver), MissionsDB {
  /**
   * Built once per instance from the same driver that is passed to TransacterImpl.
   */
  public override val missionsDBQueries: MissionsDBQueries = MissionsDBQueries(driver)

  internal object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // Version 2 is what makes migrate run for databases created at version 1. If this number is
    // raised, migrate needs a new branch, because it only handles the step from 1 or below to
    // above 1.
    override val version: Long
      get() = 2

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // MissionID is both UNIQUE and the primary key. SQLite accepts the foreign key to
      // MilestoneDB even though that table is only created by the next statement.
      driver.execute(null, """
          |CREATE TABLE MissionsTable(
          |    MissionID TEXT NOT NULL UNIQUE,
          |    MilestoneID TEXT,
          |    MissionExpiry INTEGER NOT NULL,
          |    MissionStatus TEXT,
          |    Count INTEGER DEFAULT 0 NOT NULL,
          |    MilestoneList TEXT NOT NULL,
          |    UpdatedTime INTEGER,
          |
          |    PRIMARY KEY (MissionID),
          |    CONSTRAINT fk_milestone FOREIGN KEY(MilestoneID) REFERENCES MilestoneDB(MilestoneID)
          |)
          """.trimMargin(), 0)
      // Every milestone row must name its mission, while a mission's MilestoneID may be null. The
      // two tables therefore point at each other in both directions.
      driver.execute(null, """
          |CREATE TABLE MilestoneDB(
          |    MilestoneID TEXT NOT NULL UNIQUE,
          |    MissionID TEXT NOT NULL,
          |    MilestoneExpiry INTEGER NOT NULL,
          |    MilestoneExpiryType TEXT,
          |    MilestoneStatus TEXT,
          |    MilestoneThreshold INTEGER NOT NULL,
          |    MilestoneTitle TEXT NOT NULL ,
          |    MilestoneDesc TEXT NOT NULL,
          |    MilestoneType TEXT NOT NULL,
          |    MilestoneIdentifier TEXT,
          |    MilestoneLandingType TEXT,
          |    MilestoneLandingIdentifier TEXT,
          |
          |    PRIMARY KEY (MilestoneID),
          |    CONSTRAINT fk_mission FOREIGN KEY(MissionID) REFERENCES MissionsTable(MissionID)
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
      // For example, an upgrade from 1 to 2 passes both tests and rebuilds the tables, while a
      // call from 2 to 3 skips this block and changes nothing.
      if (oldVersion <= 1 && newVersion > 1) {
        // All mission and milestone rows are thrown away here, and nothing is copied into the new
        // tables.
        driver.execute(null, "DROP TABLE MissionsTable", 0)
        driver.execute(null, "DROP TABLE MilestoneDB", 0)
        // These definitions are identical to the ones in create, so an upgraded database ends up
        // with the same layout as a new one.
        driver.execute(null, """
            |CREATE TABLE MissionsTable(
            |    MissionID TEXT NOT NULL UNIQUE,
            |    MilestoneID TEXT,
            |    MissionExpiry INTEGER NOT NULL,
            |    MissionStatus TEXT,
            |    Count INTEGER DEFAULT 0 NOT NULL,
            |    MilestoneList TEXT NOT NULL,
            |    UpdatedTime INTEGER,
            |
            |    PRIMARY KEY (MissionID),
            |    CONSTRAINT fk_milestone FOREIGN KEY(MilestoneID) REFERENCES MilestoneDB(MilestoneID)
            |)
            """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE MilestoneDB(
            |    MilestoneID TEXT NOT NULL UNIQUE,
            |    MissionID TEXT NOT NULL,
            |    MilestoneExpiry INTEGER NOT NULL,
            |    MilestoneExpiryType TEXT,
            |    MilestoneStatus TEXT,
            |    MilestoneThreshold INTEGER NOT NULL,
            |    MilestoneTitle TEXT NOT NULL ,
            |    MilestoneDesc TEXT NOT NULL,
            |    MilestoneType TEXT NOT NULL,
            |    MilestoneIdentifier TEXT,
            |    MilestoneLandingType TEXT,
            |    MilestoneLandingIdentifier TEXT,
            |
            |    PRIMARY KEY (MilestoneID),
            |    CONSTRAINT fk_mission FOREIGN KEY(MissionID) REFERENCES MissionsTable(MissionID)
            |)
            """.trimMargin(), 0)
      }
      return QueryResult.Unit
    }
  }
}
