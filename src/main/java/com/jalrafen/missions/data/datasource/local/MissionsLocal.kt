/*
 * Declares the local store's reads and writes for missions and milestones in terms of generated
 * row types; reads return a list or row directly, and only the latest-updates query returns a
 * Flow.
 */
package com.jalrafen.missions.data.datasource.local

import com.jalrafen.missions.db.GetActiveMilestonesCount
import com.jalrafen.missions.db.GetUIInfo
import com.jalrafen.missions.db.MilestoneDB
import com.jalrafen.missions.db.MissionsTable
import com.jalrafen.missions.db.SelectLatestUpdates
import java.util.ArrayList
import kotlinx.coroutines.flow.Flow

internal interface MissionsLocal {

    /**
     * Non-null return: the implementation expects exactly one mission row for the milestone.
     */
    fun getMissionByMilestone(milestoneId: String): MissionsTable

    fun getMissionIds(): List<String>

    fun getActiveMissionIds(): List<String>

    fun getMissions(): List<MissionsTable>

    /**
     * Null when no milestone row has the id.
     */
    fun getMilestone(milestoneId: String): MilestoneDB?

    fun getMilestoneRowId(milestoneID: String): Long?

    fun getUiInfo(milestoneId: String): GetUIInfo?

    fun observeLatestUpdates(): Flow<List<SelectLatestUpdates>>


    fun getActiveMilestonesCount(): List<GetActiveMilestonesCount>

    fun getPendingMilestones(): List<MilestoneDB>


    fun getAllMilestones(): List<MilestoneDB>

    fun getMissionById(missionId: String): MissionsTable?

    fun clearTables()

    /**
     * The implementation writes the whole list through one transaction.
     */
    fun insertMissions(missions: ArrayList<MissionsTable>)

    fun insertMilestones(milestones: ArrayList<MilestoneDB>)

    fun updateMissionStatus(missionId: String, status: String) // Update status

    /**
     * Takes the mission both as a numeric missionID and as its string missionId, plus the
     * milestone id to link.
     */
    fun linkMissionToMilestone(
        missionID: Long,
        missionId: String,
        milestoneId: String
    )


    fun setMilestoneActive(
        rowId: Long,
        milestoneId: String
    ) // Mark milestone as active

    fun updateMilestoneProgress(
        milestoneId: String,
        achieved: Long
    )

    fun updateMissionProgress(missionId: String, achieved: Long)

    fun deleteMission(missionId: String)

    fun deleteMilestone(milestoneId: String)

    fun updateMilestoneStatus(milestoneId: String, status: String)
}
