/*
 * Reads per-milestone counts from the local database and maps each row to ActiveMilestones,
 * converting count and threshold with toInt().
 */
package com.jalrafen.missions.domain.missionsUseCases

import com.jalrafen.missions.domain.BaseUseCase
import com.jalrafen.missions.domain.repository.LocalDBRepository

class GetActiveMilestoneUseCase(private val localDB: LocalDBRepository): BaseUseCase<Unit, List<ActiveMilestones>?>() {
    fun execute(parameters: Unit): List<ActiveMilestones>? {
        val activeMilestones = localDB.getActiveMilestonesCounts()
        // Null and empty results both come back as null, so callers check only for null.
        return if (activeMilestones.isNullOrEmpty()) null else
            activeMilestones.map {
                ActiveMilestones(it.missionID, it.milestoneID, it.count.toInt(), it.threshold.toInt())
            }
    }
}
