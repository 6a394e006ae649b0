/*
 * Saves a mission status change by forwarding status, mission ID and milestone ID to the update
 * repository.
 */
package com.jalrafen.missions.domain.missionsUseCases

import com.jalrafen.missions.domain.BaseUseCase
import com.jalrafen.missions.domain.repository.MissionsUpdateRepository

class UpdateMissionUseCase(private val updateService: MissionsUpdateRepository): BaseUseCase<UpdateMissionData, Unit>() {
    fun execute(parameters: UpdateMissionData) {
        // No checks happen here, so empty strings reach the repository as they are.
        updateService.saveMissionUpdate(parameters.status, parameters.missionId, parameters.milestoneId)
    }
}
