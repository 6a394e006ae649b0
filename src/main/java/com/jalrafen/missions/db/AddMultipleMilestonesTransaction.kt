/*
 * Writes a batch of MilestoneDB rows through the generated addMilestone query, one call per row in
 * list order, as the body of a database transaction.
 */
package com.jalrafen.missions.db

import app.cash.sqldelight.TransactionWithoutReturn

/** Inserts or replaces every given milestone inside the surrounding transaction. */
internal class AddMultipleMilestonesTransaction(
    private val listOfMilestoneObj: ArrayList<MilestoneDB>,
    private val database: Database
) :
    Function1<TransactionWithoutReturn, Unit> {
    /**
     * Matches the body type of SQLDelight's transaction call; the receiver is unused, and an empty
     * list issues no query.
     */
    override fun invoke(receiver: TransactionWithoutReturn) {
        val missionQuery = database.queries()
        listOfMilestoneObj.forEach {
            // Arguments follow MilestoneDB's field order exactly.
            missionQuery.addMilestone(
                it.MilestoneID,
                it.MissionID,
                it.MilestoneExpiry,
                it.MilestoneExpiryType,
                it.MilestoneStatus,
                it.MilestoneThreshold,
                it.MilestoneTitle,
                it.MilestoneDesc,
                it.MilestoneType,
                it.MilestoneIdentifier,
                it.MilestoneLandingType,
                it.MilestoneLandingIdentifier
            )
        }
    }
}
