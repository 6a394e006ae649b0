/*
 * Backs the local missions store with a generated database: each read runs one query and returns
 * its rows, and each write runs one statement or one transaction. Lists come from executeAsList,
 * optional rows from executeAsOneOrNull and required rows from executeAsOne. observeLatestUpdates
 * is the only live read, and it re-runs its query whenever a query listener fires.
 */
package com.jalrafen.missions.data.datasource.local

import app.cash.sqldelight.Query
import com.jalrafen.missions.db.AddMultipleMilestonesTransaction
import com.jalrafen.missions.db.AddMultipleMissionsTransaction
import com.jalrafen.missions.db.Database
import com.jalrafen.missions.db.GetActiveMilestonesCount
import com.jalrafen.missions.db.GetUIInfo
import com.jalrafen.missions.db.MilestoneDB
import com.jalrafen.missions.db.MissionsTable
import com.jalrafen.missions.db.SelectLatestUpdates
import java.util.ArrayList
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Each method forwards to one generated query of the database, arguments in the order that query
 * takes.
 */
internal class MissionsLocalImpl(private val database: Database): MissionsLocal {
    override fun getMissions(): List<MissionsTable> {
        return database.queries().getAssignedMissions().executeAsList()
    }

    override fun getMilestone(milestoneId: String): MilestoneDB? {
        return database.queries().getMilestoneByID(milestoneId).executeAsOneOrNull()
    }

    override fun getMilestoneRowId(milestoneID: String): Long? {
        // Returns the single value that the isMilestoneExpired query yields, or null when it
        // yields no row.
        return database.queries().isMilestoneExpired(milestoneID).executeAsOneOrNull()
    }

    override fun getMissionIds(): List<String> {
        return database.queries().getAllMissionIDs().executeAsList()
    }

    override fun getMissionByMilestone(milestoneId: String): MissionsTable {
        // executeAsOne throws when the milestone has no mission row or has more than one, so
        // callers should pass only milestones that are already linked.
        return  database.queries().getMissionByMilestone(milestoneId).executeAsOne()
    }

    override fun getActiveMissionIds(): List<String> {
        return  database.queries().getAllActiveMissionIDs().executeAsList()
    }

    override fun getUiInfo(milestoneId: String): GetUIInfo? {
        return   database.queries().getUIInfo(milestoneId).executeAsOneOrNull()
    }

    override fun observeLatestUpdates(): Flow<List<SelectLatestUpdates>> {
        return callbackFlow {
            // the query's rows again each time its tables change
            val query = database.queries().selectLatestUpdates()
            // trySend does not suspend, so it can run inside the listener callback; when the
            // channel cannot take the list, that result is dropped instead of blocking the caller.
            val listener = Query.Listener { trySend(query.executeAsList()) }
            // Registering the listener before the first send means a change that lands while the
            // initial rows are being sent is still delivered.
            query.addListener(listener)
            send(query.executeAsList())
            // Keeps the flow open until the collector cancels, then detaches the listener so the
            // query stops pushing into a closed channel.
            awaitClose { query.removeListener(listener) }
        }
    }

    override fun getActiveMilestonesCount(): List<GetActiveMilestonesCount> {
        return  database.queries().getActiveMilestonesCount().executeAsList()
    }

    override fun getPendingMilestones(): List<MilestoneDB> {
        // Pending here means whatever the getActiveMilestones query returns.
        return  database.queries().getActiveMilestones().executeAsList()
    }

    override fun getMissionById(missionId: String): MissionsTable? {
        return  database.queries().getMissionByID(missionId).executeAsOneOrNull()
    }

    override fun getAllMilestones(): List<MilestoneDB> {
        return  database.queries().getAllMilestones().executeAsList()
    }

    override fun clearTables() {
        // Runs two separate deletes, milestone entries before mission entries, with no transaction
        // around them.
        database.queries().deleteMilestoneEntries()
        database.queries().deleteMissionEntries()
    }

    override fun insertMissions(missions: ArrayList<MissionsTable>) {
        // Hands the whole list to one database.transaction call; the insert logic lives in the
        // AddMultipleMissionsTransaction object.
        return  database.transaction(AddMultipleMissionsTransaction(missions, database))
    }

    override fun insertMilestones(milestones: ArrayList<MilestoneDB>) {
        return  database.transaction(AddMultipleMilestonesTransaction(milestones, database))
    }

    override fun updateMissionStatus(missionId: String, status: String) {
        return database.queries().updateMissionStatus(status, missionId)
    }

    override fun linkMissionToMilestone(missionID: Long, missionId: String, milestoneId: String) {
        // The query takes the milestone id first, then the numeric missionID and the string
        // missionId.
        return  database.queries().updateNextActiveMilestone(milestoneId, missionID, missionId)
    }

    override fun setMilestoneActive(
        rowId: Long,
        milestoneId: String
    ) {
        // Activation goes through updateMilestoneStatusWithExpiry, keyed by both rowId and
        // milestoneId.
        return  database.queries().updateMilestoneStatusWithExpiry(rowId, milestoneId)
    }

    override fun updateMilestoneProgress(milestoneId: String, achieved: Long) {
        return  database.queries().updateCount(achieved, milestoneId)
    }

    override fun updateMissionProgress(missionId: String, achieved: Long) {
        return  database.queries().updateMissionSuccess(achieved, missionId)
    }

    override fun deleteMission(missionId: String) {
        return  database.queries().deleteMissionByID(missionId)
    }

    override fun deleteMilestone(milestoneId: String) {
        return  database.queries().deleteMilestoneByID(milestoneId)
    }

    override fun updateMilestoneStatus(milestoneId: String, status: String) {
        return  database.queries().updateMilestoneStatus(status, milestoneId)
    }
}
