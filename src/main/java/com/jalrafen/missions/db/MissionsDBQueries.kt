/*
 * Gives typed reads and writes over two SQLite tables, MilestoneDB and MissionsTable, through an
 * AndroidSqliteDriver. Most reads come as a pair: a generic method builds a Query and passes each
 * cursor row, by column position, to a caller-supplied mapper, and an overload supplies a mapper
 * that builds the matching row class. Queries with bound parameters use inner Query subclasses
 * that read the outer driver and register listeners on the tables they touch. Each write runs its
 * statement first and then calls notifyQueries with the changed table, so listeners on live
 * queries re-run only after the new data is in place. MissionsTable rows point at a milestone
 * through MilestoneID, and the join queries pair them with MilestoneDB rows on that column.
 */
package com.jalrafen.missions.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

/**
 * Inherits transaction support from TransacterImpl over the same driver, so the writes below can
 * be grouped inside its transaction calls. The driver is also used directly by every query and
 * write here.
 */
public class MissionsDBQueries(
  driver: AndroidSqliteDriver,
) : TransacterImpl(driver) {
  /**
   * Selects milestones whose status is ACTIVE, soonest MilestoneExpiry first. Columns are read by
   * position, so indices 0 to 11 assume the table's column order matches the mapper's parameters.
   * Each !! read throws if a column the mapper types as non-null holds NULL. The Query listens on
   * MilestoneDB only, so it re-runs after any write that emits that table. Rows with a NULL status
   * never match the filter.
   */
  public fun <T : Any> getActiveMilestones(mapper: (
    MilestoneID: String,
    MissionID: String,
    MilestoneExpiry: Long,
    MilestoneExpiryType: String?,
    MilestoneStatus: String?,
    MilestoneThreshold: Long,
    MilestoneTitle: String,
    MilestoneDesc: String,
    MilestoneType: String,
    MilestoneIdentifier: String?,
    MilestoneLandingType: String?,
    MilestoneLandingIdentifier: String?,
  ) -> T): Query<T> = Query(1_707_312_064, arrayOf("MilestoneDB"), driver, "MissionsDB.sq",
      "getActiveMilestones",
      "SELECT * FROM MilestoneDB WHERE MilestoneStatus = \"ACTIVE\" ORDER BY MilestoneExpiry") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11)
    )
  }

  /**
   * Returns the same rows as the generic overload, each built into a MilestoneDB object in column
   * order.
   */
  public fun getActiveMilestones(): Query<MilestoneDB> = getActiveMilestones { MilestoneID, MissionID,
      MilestoneExpiry, MilestoneExpiryType, MilestoneStatus, MilestoneThreshold, MilestoneTitle,
      MilestoneDesc, MilestoneType, MilestoneIdentifier, MilestoneLandingType,
      MilestoneLandingIdentifier ->
    MilestoneDB(
      MilestoneID,
      MissionID,
      MilestoneExpiry,
      MilestoneExpiryType,
      MilestoneStatus,
      MilestoneThreshold,
      MilestoneTitle,
      MilestoneDesc,
      MilestoneType,
      MilestoneIdentifier,
      MilestoneLandingType,
      MilestoneLandingIdentifier
    )
  }

  /**
   * Joins each mission to its current milestone through MilestoneID and keeps the pairs whose
   * milestone is ACTIVE. Each row puts the mission's Count beside the milestone's threshold, for
   * example count 3 and threshold 5. A mission whose MilestoneID is NULL, or names no stored
   * milestone, drops out of the inner join. The query listens on both tables because a write to
   * either can change the result.
   */
  public fun <T : Any> getActiveMilestonesCount(mapper: (
    count: Long,
    threshold: Long,
    milestoneID: String,
    missionID: String,
  ) -> T): Query<T> = Query(-1_361_890_544, arrayOf("MilestoneDB", "MissionsTable"), driver,
      "MissionsDB.sq", "getActiveMilestonesCount", """
  |SELECT M.Count AS count, MS.MilestoneThreshold AS threshold, MS.MilestoneID AS milestoneID, M.MissionID AS missionID
  |FROM MissionsTable M
  |INNER JOIN MilestoneDB MS
  |ON MS.MilestoneID = M.MilestoneID
  |WHERE MS.MilestoneStatus = "ACTIVE"
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!
    )
  }

  public fun getActiveMilestonesCount(): Query<GetActiveMilestonesCount> =
      getActiveMilestonesCount { count, threshold, milestoneID, missionID ->
    GetActiveMilestonesCount(
      threshold,
      count,
      milestoneID,
      missionID
    )
  }

  /**
   * Returns every milestone ranked by status: ACTIVE rows rank 1, ACHIEVED rows rank 2, and any
   * other value ranks 3. A NULL status makes both comparisons NULL, which CASE treats as not true,
   * so those rows also fall to rank 3. The ranking is the only sort key, so SQLite gives no fixed
   * order within a rank.
   */
  public fun <T : Any> getAllMilestones(mapper: (
    MilestoneID: String,
    MissionID: String,
    MilestoneExpiry: Long,
    MilestoneExpiryType: String?,
    MilestoneStatus: String?,
    MilestoneThreshold: Long,
    MilestoneTitle: String,
    MilestoneDesc: String,
    MilestoneType: String,
    MilestoneIdentifier: String?,
    MilestoneLandingType: String?,
    MilestoneLandingIdentifier: String?,
  ) -> T): Query<T> = Query(-410_285_505, arrayOf("MilestoneDB"), driver, "MissionsDB.sq",
      "getAllMilestones", """
  |SELECT * FROM MilestoneDB ORDER BY
  |            CASE WHEN MilestoneStatus = "ACTIVE" THEN 1 ELSE
  |            CASE WHEN MilestoneStatus = "ACHIEVED" THEN 2 ELSE 3 END END
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11)
    )
  }

  public fun getAllMilestones(): Query<MilestoneDB> = getAllMilestones { MilestoneID, MissionID,
      MilestoneExpiry, MilestoneExpiryType, MilestoneStatus, MilestoneThreshold, MilestoneTitle,
      MilestoneDesc, MilestoneType, MilestoneIdentifier, MilestoneLandingType,
      MilestoneLandingIdentifier ->
    MilestoneDB(
      MilestoneID,
      MissionID,
      MilestoneExpiry,
      MilestoneExpiryType,
      MilestoneStatus,
      MilestoneThreshold,
      MilestoneTitle,
      MilestoneDesc,
      MilestoneType,
      MilestoneIdentifier,
      MilestoneLandingType,
      MilestoneLandingIdentifier
    )
  }

  /**
   * Returns the IDs of missions whose status is PROGRESSING or COMPLETED. IS compares like = here
   * because the right side is never NULL. It yields false rather than NULL when MissionStatus is
   * NULL, so those missions are simply left out. The !! assumes MissionID is never NULL.
   */
  public fun getAllActiveMissionIDs(): Query<String> = Query(1_368_154_438,
      arrayOf("MissionsTable"), driver, "MissionsDB.sq", "getAllActiveMissionIDs",
      "SELECT MissionID FROM MissionsTable WHERE MissionStatus IS \"PROGRESSING\" OR MissionStatus IS \"COMPLETED\"")
      { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Returns the MissionID of every row in MissionsTable, unfiltered and in no set order.
   */
  public fun getAllMissionIDs(): Query<String> = Query(-451_136_130, arrayOf("MissionsTable"), driver,
      "MissionsDB.sq", "getAllMissionIDs", "SELECT MissionID FROM MissionsTable") { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Looks up missions by exact MissionID through GetMissionByIDQuery, which binds the ID as a
   * parameter and listens on MissionsTable. An unknown ID gives an empty result rather than an
   * error. Columns 1, 3 and 6 are read without !! because MilestoneID, MissionStatus and
   * UpdatedTime may be NULL.
   */
  public fun <T : Any> getMissionByID(MissionID: String, mapper: (
    MissionID: String,
    MilestoneID: String?,
    MissionExpiry: Long,
    MissionStatus: String?,
    Count: Long,
    MilestoneList: String,
    UpdatedTime: Long?,
  ) -> T): Query<T> = GetMissionByIDQuery(MissionID) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)
    )
  }

  public fun getMissionByID(MissionID: String): Query<MissionsTable> = getMissionByID(MissionID) {
      // The lambda's first parameter is named MissionID_ so it does not shadow the method's
      // MissionID argument.
      MissionID_, MilestoneID, MissionExpiry, MissionStatus, Count, MilestoneList, UpdatedTime ->
    MissionsTable(
      MissionID_,
      MilestoneID,
      MissionExpiry,
      MissionStatus,
      Count,
      MilestoneList,
      UpdatedTime
    )
  }

  /**
   * Finds missions whose current MilestoneID matches the argument, including NULL.
   * GetMissionByMilestoneQuery switches the SQL operator, so a null argument finds missions that
   * have no milestone instead of matching nothing.
   */
  public fun <T : Any> getMissionByMilestone(MilestoneID: String?, mapper: (
    MissionID: String,
    MilestoneID: String?,
    MissionExpiry: Long,
    MissionStatus: String?,
    Count: Long,
    MilestoneList: String,
    UpdatedTime: Long?,
  ) -> T): Query<T> = GetMissionByMilestoneQuery(MilestoneID) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)
    )
  }

  public fun getMissionByMilestone(MilestoneID: String?): Query<MissionsTable> =
      getMissionByMilestone(MilestoneID) { MissionID, MilestoneID_, MissionExpiry, MissionStatus,
      Count, MilestoneList, UpdatedTime ->
    MissionsTable(
      MissionID,
      MilestoneID_,
      MissionExpiry,
      MissionStatus,
      Count,
      MilestoneList,
      UpdatedTime
    )
  }

  /**
   * Fetches one milestone by exact ID through GetMilestoneByIDQuery. It uses the same positional
   * column reads and null rules as getActiveMilestones, and a missing ID gives an empty result.
   */
  public fun <T : Any> getMilestoneByID(MilestoneID: String, mapper: (
    MilestoneID: String,
    MissionID: String,
    MilestoneExpiry: Long,
    MilestoneExpiryType: String?,
    MilestoneStatus: String?,
    MilestoneThreshold: Long,
    MilestoneTitle: String,
    MilestoneDesc: String,
    MilestoneType: String,
    MilestoneIdentifier: String?,
    MilestoneLandingType: String?,
    MilestoneLandingIdentifier: String?,
  ) -> T): Query<T> = GetMilestoneByIDQuery(MilestoneID) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11)
    )
  }

  public fun getMilestoneByID(MilestoneID: String): Query<MilestoneDB> =
      getMilestoneByID(MilestoneID) { MilestoneID_, MissionID, MilestoneExpiry, MilestoneExpiryType,
      MilestoneStatus, MilestoneThreshold, MilestoneTitle, MilestoneDesc, MilestoneType,
      MilestoneIdentifier, MilestoneLandingType, MilestoneLandingIdentifier ->
    MilestoneDB(
      MilestoneID_,
      MissionID,
      MilestoneExpiry,
      MilestoneExpiryType,
      MilestoneStatus,
      MilestoneThreshold,
      MilestoneTitle,
      MilestoneDesc,
      MilestoneType,
      MilestoneIdentifier,
      MilestoneLandingType,
      MilestoneLandingIdentifier
    )
  }

  /**
   * The result is the milestone's stored MilestoneExpiry as a Long, not a flag, so comparing it
   * with a current time is left to the caller. An unknown ID yields no row, and the !! throws if
   * the stored expiry is NULL.
   */
  public fun isMilestoneExpired(MilestoneID: String): Query<Long> =
      IsMilestoneExpiredQuery(MilestoneID) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns all missions ranked PROGRESSING first, COMPLETED second, and everything else third,
   * NULL status included. The order within a rank is not fixed.
   */
  public fun <T : Any> getAssignedMissions(mapper: (
    MissionID: String,
    MilestoneID: String?,
    MissionExpiry: Long,
    MissionStatus: String?,
    Count: Long,
    MilestoneList: String,
    UpdatedTime: Long?,
  ) -> T): Query<T> = Query(-977_426_908, arrayOf("MissionsTable"), driver, "MissionsDB.sq",
      "getAssignedMissions", """
  |SELECT * FROM MissionsTable ORDER BY
  |        CASE WHEN MissionStatus = 'PROGRESSING' THEN 1 ELSE CASE WHEN MissionStatus =
  |        'COMPLETED' THEN 2 ELSE 3 END END
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)
    )
  }

  public fun getAssignedMissions(): Query<MissionsTable> = getAssignedMissions { MissionID,
      MilestoneID, MissionExpiry, MissionStatus, Count, MilestoneList, UpdatedTime ->
    MissionsTable(
      MissionID,
      MilestoneID,
      MissionExpiry,
      MissionStatus,
      Count,
      MilestoneList,
      UpdatedTime
    )
  }

  /**
   * Gives the display data for one milestone. GetUIInfoQuery joins it to every mission that
   * currently points at it and returns ten columns: expiry and threshold come from MilestoneDB,
   * and count and mission status come from MissionsTable. If no mission points at the milestone,
   * the inner join yields no rows even though the milestone exists. Several missions sharing the
   * milestone produce one row each.
   */
  public fun <T : Any> getUIInfo(MilestoneID: String, mapper: (
    threshold: Long,
    expiry: Long,
    count: Long,
    description: String,
    title: String,
    milestoneID: String,
    missionID: String,
    missionStatus: String?,
    milestoneStatus: String?,
    milestoneType: String,
  ) -> T): Query<T> = GetUIInfoQuery(MilestoneID) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9)!!
    )
  }

  public fun getUIInfo(MilestoneID: String): Query<GetUIInfo> = getUIInfo(MilestoneID) { threshold,
      expiry, count, description, title, milestoneID, missionID, missionStatus, milestoneStatus,
      milestoneType ->
    GetUIInfo(
      threshold,
      expiry,
      count,
      description,
      title,
      milestoneID,
      missionID,
      missionStatus,
      milestoneStatus,
      milestoneType
    )
  }

  /**
   * Returns the same ten columns as getUIInfo, but for every mission-milestone pair rather than
   * one milestone, sorted by milestone expiry ascending. Because it listens on both tables, a
   * Count increment in MissionsTable or a status change in MilestoneDB re-runs it.
   */
  public fun <T : Any> selectLatestUpdates(mapper: (
    threshold: Long,
    expiry: Long,
    count: Long,
    description: String,
    title: String,
    milestoneID: String,
    missionID: String,
    missionStatus: String?,
    milestoneStatus: String?,
    milestoneType: String,
  ) -> T): Query<T> = Query(108_548_710, arrayOf("MissionsTable", "MilestoneDB"), driver,
      "MissionsDB.sq", "selectLatestUpdates", """
  |SELECT MS.MilestoneThreshold AS threshold, MS.MilestoneExpiry AS expiry, M.Count AS
  |count,MS.MilestoneDesc AS description, MS.MilestoneTitle AS title, MS.MilestoneID AS
  |milestoneID, M.MissionID AS missionID, M.MissionStatus AS missionStatus,
  |MS.MilestoneStatus AS milestoneStatus, MS.MilestoneType AS milestoneType
  |FROM MissionsTable M
  |INNER JOIN MilestoneDB MS
  |ON MS.MilestoneID = M.MilestoneID
  |ORDER BY MS.MilestoneExpiry
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9)!!
    )
  }

  public fun selectLatestUpdates(): Query<SelectLatestUpdates> = selectLatestUpdates { threshold,
      expiry, count, description, title, milestoneID, missionID, missionStatus, milestoneStatus,
      milestoneType ->
    SelectLatestUpdates(
      threshold,
      expiry,
      count,
      description,
      title,
      milestoneID,
      missionID,
      missionStatus,
      milestoneStatus,
      milestoneType
    )
  }

  /**
   * Inserts one milestone row or overwrites an existing one. Parameters bind in declaration order
   * at indices 0 to 11, matching the column list, and null values bind SQL NULL.
   */
  public fun addMilestone(
    MilestoneID: String,
    MissionID: String,
    MilestoneExpiry: Long,
    MilestoneExpiryType: String?,
    MilestoneStatus: String?,
    MilestoneThreshold: Long,
    MilestoneTitle: String,
    MilestoneDesc: String,
    MilestoneType: String,
    MilestoneIdentifier: String?,
    MilestoneLandingType: String?,
    MilestoneLandingIdentifier: String?,
  ) {
    // INSERT OR REPLACE removes any existing row that conflicts on a unique or primary key before
    // inserting. Re-adding a milestone therefore resets every column, status included, to the
    // passed values. The null identifier means the driver does not cache this statement.
    driver.execute(null, """
    |INSERT OR REPLACE INTO MilestoneDB(MilestoneID, MissionID, MilestoneExpiry,
    |MilestoneExpiryType, MilestoneStatus, MilestoneThreshold, MilestoneTitle, MilestoneDesc,
    |MilestoneType, MilestoneIdentifier, MilestoneLandingType, MilestoneLandingIdentifier)
    |  VALUES(?,?,?,?,?,?,?,?,?,?,?,?)
    """.trimMargin(), 12) {
      bindString(0, MilestoneID)
      bindString(1, MissionID)
      bindLong(2, MilestoneExpiry)
      bindString(3, MilestoneExpiryType)
      bindString(4, MilestoneStatus)
      bindLong(5, MilestoneThreshold)
      bindString(6, MilestoneTitle)
      bindString(7, MilestoneDesc)
      bindString(8, MilestoneType)
      bindString(9, MilestoneIdentifier)
      bindString(10, MilestoneLandingType)
      bindString(11, MilestoneLandingIdentifier)
    }
    // The notification follows the write so that queries listening on MilestoneDB re-read after
    // the row is stored. Without it, live queries would go on showing the old data.
    notifyQueries(900_539_524) { emit ->
      emit("MilestoneDB")
    }
  }

  /**
   * Removes the milestone with that ID; an unknown ID deletes nothing but still notifies
   * listeners. Missions whose MilestoneID still names it then drop out of the joins in
   * getActiveMilestonesCount, getUIInfo and selectLatestUpdates.
   */
  public fun deleteMilestoneByID(MilestoneID: String) {
    driver.execute(null,
        "DELETE FROM MilestoneDB WHERE MilestoneID = ?", 1) {
      bindString(0, MilestoneID)
    }
    notifyQueries(-1_689_070_925) { emit ->
      emit("MilestoneDB")
    }
  }

  /**
   * Empties MilestoneDB in one statement with no bound parameters, hence the parameter count of 0.
   */
  public fun deleteMilestoneEntries() {
    driver.execute(null, "DELETE FROM MilestoneDB", 0)
    notifyQueries(130_044_070) { emit ->
      emit("MilestoneDB")
    }
  }

  /**
   * Inserts or overwrites a mission row under the same replace rule as addMilestone. A mission
   * re-added here has its Count, status and UpdatedTime replaced by these values.
   */
  public fun addMission(
    MissionID: String,
    MilestoneID: String?,
    MissionExpiry: Long,
    MissionStatus: String?,
    Count: Long,
    MilestoneList: String,
    UpdatedTime: Long?,
  ) {
    driver.execute(null, """
    |INSERT OR REPLACE INTO MissionsTable(MissionID, MilestoneID, MissionExpiry, MissionStatus,
    |Count, MilestoneList, UpdatedTime)
    |  VALUES(?,?,?,?,?,?,?)
    """.trimMargin(), 7) {
      bindString(0, MissionID)
      bindString(1, MilestoneID)
      bindLong(2, MissionExpiry)
      bindString(3, MissionStatus)
      bindLong(4, Count)
      bindString(5, MilestoneList)
      // Binding a null UpdatedTime stores NULL, which getMissionByID reads back as null at column
      // 6.
      bindLong(6, UpdatedTime)
    }
    notifyQueries(1_455_581_613) { emit ->
      emit("MissionsTable")
    }
  }

  /**
   * Deletes the mission with that ID and leaves milestones in MilestoneDB as they are.
   */
  public fun deleteMissionByID(MissionID: String) {
    driver.execute(null, "DELETE FROM MissionsTable WHERE MissionID = ?",
        1) {
      bindString(0, MissionID)
    }
    notifyQueries(255_141_835) { emit ->
      emit("MissionsTable")
    }
  }

  /**
   * Clears all missions; like deleteMilestoneEntries, it touches only its own table.
   */
  public fun deleteMissionEntries() {
    driver.execute(null, "DELETE FROM MissionsTable", 0)
    notifyQueries(-413_098_109) { emit ->
      emit("MissionsTable")
    }
  }

  /**
   * Adds one to Count and stamps UpdatedTime on every mission whose current milestone is
   * MilestoneID. Two missions sharing the milestone both advance, so counts 2 and 4 become 3 and
   * 5. A null MilestoneID makes the WHERE test compare with NULL, which is never true, so no row
   * changes. Listeners are notified either way.
   */
  public fun updateCount(UpdatedTime: Long?, MilestoneID: String?) {
    driver.execute(null,
        "UPDATE MissionsTable SET Count = Count + 1, UpdatedTime = ? WHERE MilestoneID = ?", 2) {
      bindLong(0, UpdatedTime)
      bindString(1, MilestoneID)
    }
    notifyQueries(-198_855_296) { emit ->
      emit("MissionsTable")
    }
  }

  /**
   * Overwrites the status of one milestone. MissionsTable is not touched, so missions keep
   * pointing at it.
   */
  public fun updateMilestoneStatus(MilestoneStatus: String, MilestoneID: String) {
    driver.execute(null,
        "UPDATE MilestoneDB SET MilestoneStatus = ? WHERE MilestoneID = ?", 2) {
      bindString(0, MilestoneStatus)
      bindString(1, MilestoneID)
    }
    notifyQueries(-18_305_116) { emit ->
      emit("MilestoneDB")
    }
  }

  /**
   * Sets the milestone's status to the fixed value ACTIVE and replaces its expiry in a single
   * statement, so no reader sees the new expiry paired with the old status.
   */
  public fun updateMilestoneStatusWithExpiry(MilestoneExpiry: Long, MilestoneID: String) {
    driver.execute(null,
        "UPDATE MilestoneDB SET MilestoneStatus = ?, MilestoneExpiry = ? WHERE MilestoneID = ?",
        3) {
      // The status is bound from a constant, so callers choose only the expiry and the ID.
      bindString(0, "ACTIVE")
      bindLong(1, MilestoneExpiry)
      bindString(2, MilestoneID)
    }
    notifyQueries(-1_714_244_922) { emit ->
      emit("MilestoneDB")
    }
  }

  /**
   * Sets a mission's status and resets its Count to 0 in the same statement, so every status
   * change made here restarts progress; for example, Count 4 becomes 0. UpdatedTime is left
   * unchanged.
   */
  public fun updateMissionStatus(MissionStatus: String, MissionID: String) {
    driver.execute(null,
        "UPDATE MissionsTable SET MissionStatus = ?, Count = 0 WHERE MissionID = ?", 2) {
      bindString(0, MissionStatus)
      bindString(1, MissionID)
    }
    notifyQueries(490_959_265) { emit ->
      emit("MissionsTable")
    }
  }

  /**
   * Marks one mission COMPLETED and stamps UpdatedTime, leaving Count and MilestoneID unchanged.
   * getAllActiveMissionIDs still returns the mission afterwards.
   */
  public fun updateMissionSuccess(UpdatedTime: Long?, MissionID: String) {
    driver.execute(null,
        "UPDATE MissionsTable SET MissionStatus = \"COMPLETED\", UpdatedTime = ? WHERE MissionID = ?",
        2) {
      bindLong(0, UpdatedTime)
      bindString(1, MissionID)
    }
    notifyQueries(-110_099_752) { emit ->
      emit("MissionsTable")
    }
  }

  /**
   * Moves a mission on to another milestone in one statement: it points MilestoneID at the new
   * milestone, stamps UpdatedTime and sets the status back to PROGRESSING. Count is not reset
   * here, unlike in updateMissionStatus.
   */
  public fun updateNextActiveMilestone(
    MilestoneID: String,
    UpdatedTime: Long?,
    MissionID: String,
  ) {
    driver.execute(null, """
    |UPDATE MissionsTable SET MilestoneID = ?, UpdatedTime = ?, MissionStatus = "PROGRESSING"
    |WHERE MissionID = ?
    """.trimMargin(), 3) {
      bindString(0, MilestoneID)
      bindLong(1, UpdatedTime)
      bindString(2, MissionID)
    }
    notifyQueries(-208_179_724) { emit ->
      emit("MissionsTable")
    }
  }

  /**
   * Parameterized query behind getMissionByID. As an inner class it can reach the outer driver
   * from execute and from the listener methods. The ID is kept as a property and bound each time
   * the query runs, so a re-run after a notification uses the same argument.
   */
  public inner class GetMissionByIDQuery<out T : Any>(
    public val MissionID: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The SQL text is fixed, so the driver can cache the prepared statement under this identifier.
     * In SQLite, == is the same equality operator as =.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_993_304_848,
        "SELECT * FROM MissionsTable WHERE MissionID == ?", mapper, 1) {
          bindString(0, MissionID)
    }

    /**
     * Listening on MissionsTable ties this query to the writes that emit that table; MilestoneDB
     * writes do not trigger it.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("MissionsTable", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MissionsTable", listener = listener)
    }

    override fun toString(): String = "MissionsDB.sq:getMissionByID"
  }

  /**
   * Parameterized query behind getMissionByMilestone, whose SQL text depends on whether the
   * argument is null.
   */
  public inner class GetMissionByMilestoneQuery<out T : Any>(
    public val MilestoneID: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * For a null argument the SQL reads WHERE MilestoneID IS ?, which matches NULL columns,
     * whereas == with a bound NULL would match nothing. Because the text varies, the identifier is
     * null: one cached statement under a fixed identifier could not serve both forms.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        "SELECT * FROM MissionsTable WHERE MilestoneID ${if (MilestoneID == null) "IS" else "=="} ?",
        mapper, 1) {
          bindString(0, MilestoneID)
    }

    override fun addListener(listener: Query.Listener) {
      driver.addListener("MissionsTable", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MissionsTable", listener = listener)
    }

    override fun toString(): String = "MissionsDB.sq:getMissionByMilestone"
  }

  /**
   * Parameterized query behind getMilestoneByID, listening on MilestoneDB.
   */
  public inner class GetMilestoneByIDQuery<out T : Any>(
    public val MilestoneID: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-481_473_420,
        "SELECT * FROM MilestoneDB WHERE MilestoneID == ?", mapper, 1) {
          bindString(0, MilestoneID)
    }

    override fun addListener(listener: Query.Listener) {
      driver.addListener("MilestoneDB", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MilestoneDB", listener = listener)
    }

    override fun toString(): String = "MissionsDB.sq:getMilestoneByID"
  }

  /**
   * Parameterized query behind isMilestoneExpired. Its single-column SELECT is why the caller's
   * mapper reads only index 0.
   */
  public inner class IsMilestoneExpiredQuery<out T : Any>(
    public val MilestoneID: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_924_060_729,
        "SELECT MilestoneExpiry FROM MilestoneDB WHERE MilestoneID = ?", mapper, 1) {
          bindString(0, MilestoneID)
    }

    override fun addListener(listener: Query.Listener) {
      driver.addListener("MilestoneDB", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MilestoneDB", listener = listener)
    }

    override fun toString(): String = "MissionsDB.sq:isMilestoneExpired"
  }

  /**
   * Parameterized join behind getUIInfo.
   */
  public inner class GetUIInfoQuery<out T : Any>(
    public val MilestoneID: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The bound MilestoneID filters the milestone side of the join. The column order of the SELECT
     * fixes the cursor indices 0 to 9 that getUIInfo's mapper reads.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_310_279_248, """
    |SELECT MS.MilestoneThreshold AS threshold, MS.MilestoneExpiry AS expiry, M.Count AS count,MS.MilestoneDesc AS description, MS.MilestoneTitle AS title, MS.MilestoneID AS milestoneID, M.MissionID AS missionID, M.MissionStatus AS missionStatus, MS.MilestoneStatus AS milestoneStatus, MS.MilestoneType AS milestoneType
    |FROM MissionsTable M
    |INNER JOIN MilestoneDB MS
    |ON MS.MilestoneID = M.MilestoneID
    |WHERE MS.MilestoneID = ?
    """.trimMargin(), mapper, 1) {
          bindString(0, MilestoneID)
    }

    /**
     * Registers on both tables because the joined row draws on each, so either a Count update or a
     * milestone status change re-runs the query. removeListener names the same two tables, so the
     * listener is detached from both.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("MilestoneDB", "MissionsTable", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MilestoneDB", "MissionsTable", listener = listener)
    }

    override fun toString(): String = "MissionsDB.sq:getUIInfo"
  }
}
