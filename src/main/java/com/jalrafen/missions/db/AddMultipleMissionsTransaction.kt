/*
 * Writes a batch of MissionsTable rows through the generated addMission query, one call per row in
 * list order, as the body of a database transaction.
 */
package com.jalrafen.missions.db

import app.cash.sqldelight.TransactionWithoutReturn

/** Inserts or replaces every given mission inside the surrounding transaction. */
internal class AddMultipleMissionsTransaction(
    private val listOfMissionObj: ArrayList<MissionsTable>,
    private val database: Database
) :
    Function1<TransactionWithoutReturn, Unit> {
    override fun invoke(receiver: TransactionWithoutReturn) {
        val missionQuery = database.queries()
        listOfMissionObj.forEach {
            // Arguments follow MissionsTable's field order; an empty list issues no query.
            missionQuery.addMission(
                it.MissionID,
                it.MilestoneID,
                it.MissionExpiry,
                it.MissionStatus,
                it.Count,
                it.MilestoneList,
                it.UpdatedTime
            )
        }
    }
}
