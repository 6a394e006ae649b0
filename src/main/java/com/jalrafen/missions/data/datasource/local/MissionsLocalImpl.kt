package com.jalrafen.missions.data.datasource.local

import com.jalrafen.missions.db.Database
import com.jalrafen.missions.db.GetActiveMilestonesCount
import com.jalrafen.missions.db.GetUIInfo
import com.jalrafen.missions.db.MilestoneDB
import com.jalrafen.missions.db.MissionsTable
import com.jalrafen.missions.db.SelectLatestUpdates
import java.util.ArrayList
import kotlinx.coroutines.flow.Flow

/**
 * Each method forwards to a single-letter query on the database; the argument order is what each
 * query expects.
 */
internal class MissionsLocalImpl(private val database: Database): MissionsLocal {
    override fun getMissions(): List<MissionsTable> {
        return database.m()
    }

    override fun getMilestone(milestoneId: String): MilestoneDB? {
        return database.n(milestoneId)
    }

    override fun getMilestoneRowId(milestoneID: String): Long? {
        return database.o(milestoneID)
    }

    override fun getMissionIds(): List<String> {
        return database.l()
    }

    override fun getMissionByMilestone(milestoneId: String): MissionsTable {
        return  database.q(milestoneId)
    }

    override fun getActiveMissionIds(): List<String> {
        return  database.j()
    }

    override fun getUiInfo(milestoneId: String): GetUIInfo? {
        return   database.r(milestoneId)
    }

    override fun observeLatestUpdates(): Flow<List<SelectLatestUpdates>> {
        return database.s()
    }

    override fun getActiveMilestonesCount(): List<GetActiveMilestonesCount> {
        return  database.i()
    }

    override fun getPendingMilestones(): List<MilestoneDB> {
        return  database.h()
    }

    override fun getMissionById(missionId: String): MissionsTable? {
        return  database.p(missionId)
    }

    override fun getAllMilestones(): List<MilestoneDB> {
        return  database.k()
    }

    override fun clearTables() {
        // Both calls run one after another with no transaction shown, so a failure between them
        // leaves one table cleared.
        database.d()
        database.e()
    }

    override fun insertMissions(missions: ArrayList<Missions>) {
        return  database.c(missions)
    }

    override fun insertMilestones(milestones: ArrayList<Missions.Milestone>) {
        return  database.b(milestones)
    }

    override fun updateMissionStatus(missionId: String, status: String) {
        // The database query takes status first and missionId second, the reverse of this method's
        // parameters.
        return database.x(status, missionId)
    }

    override fun linkMissionToMilestone(missionID: Long, missionId: String, milestoneId: String) {
        // The milestone id comes before the string mission id here, not in the interface's order.
        return  database.y(missionID, milestoneId, missionId)
    }

    override fun setMilestoneActive(
        rowId: Long,
        milestoneId: String
    ) {
        return  database.v(rowId, milestoneId)
    }

    override fun updateMilestoneProgress(milestoneId: String, achieved: Long) {
        return  database.t(milestoneId, achieved)
    }

    override fun updateMissionProgress(missionId: String, achieved: Long) {
        return  database.w(missionId, achieved)
    }

    override fun deleteMission(missionId: String) {
        return  database.g(missionId)
    }

    override fun deleteMilestone(milestoneId: String) {
        return  database.f(milestoneId)
    }

    override fun updateMilestoneStatus(milestoneId: String, status: String) {
        return  database.u(milestoneId, status)
    }
}
