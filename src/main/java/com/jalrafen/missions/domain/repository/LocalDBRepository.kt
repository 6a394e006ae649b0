/*
 * Declares read access to locally stored missions tables, milestones and active-milestone counts,
 * plus a call that clears all stored data.
 */
package com.jalrafen.missions.domain.repository

import com.jalrafen.missions.db.GetActiveMilestonesCount
import com.jalrafen.missions.db.MilestoneDB
import com.jalrafen.missions.db.MissionsTable

interface LocalDBRepository {
    fun getMissionsTables(): List<MissionsTable>
    fun clearAll()
    fun getActiveMilestonesCounts(): List<GetActiveMilestonesCount>
    fun getMilestones(): List<MilestoneDB>
}
