/*
 * Exposes the local missions store through the LocalDBRepository interface. Each call goes
 * straight to the injected MissionsLocal, with no caching, mapping or error handling here.
 */
package com.jalrafen.missions.data.repository

import com.jalrafen.missions.data.datasource.local.MissionsLocal
import com.jalrafen.missions.db.GetActiveMilestonesCount
import com.jalrafen.missions.db.MilestoneDB
import com.jalrafen.missions.db.MissionsTable
import com.jalrafen.missions.domain.repository.LocalDBRepository

internal class LocalDBRepositoryImpl(private val localDB: MissionsLocal) : LocalDBRepository {
    override fun getMissionsTables(): List<MissionsTable> {
        return localDB.getMissions()
    }

    override fun clearAll() {
        localDB.clearTables()
    }

    override fun getActiveMilestonesCounts(): List<GetActiveMilestonesCount> {
        return localDB.getActiveMilestonesCount()
    }

    override fun getMilestones(): List<MilestoneDB> {
       // This delegates to getPendingMilestones, so callers get whatever that query returns rather
       // than a separately filtered milestone list.
       return localDB.getPendingMilestones()
    }

}
