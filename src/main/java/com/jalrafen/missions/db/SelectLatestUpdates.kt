/*
 * Carries one result row that combines mission fields (count, mission status) with milestone
 * fields; only the two status values may be null.
 */
package com.jalrafen.missions.db

data class SelectLatestUpdates (
      val threshold : Long,
      val expiry : Long,
      val count: Long,
      val description : String,
      val title: String,
      val milestoneID: String,
      val missionID: String,
      val missionStatus: String?,
      val milestoneStatus: String?,
      val milestoneType: String
)
