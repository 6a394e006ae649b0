/*
 * One mission row whose seven fields match, in order, the addMission arguments; milestone id,
 * status and updated time may be null.
 */
package com.jalrafen.missions.db

data class MissionsTable (
        val MissionID: String,

        val MilestoneID: String?,

        val MissionExpiry: Long,

        val MissionStatus: String?,

        val Count: Long,

        val MilestoneList: String,

        val UpdatedTime: Long?
) {

}
