/*
 * Parameters that UpdateMissionUseCase passes unchanged to saveMissionUpdate.
 */
package com.jalrafen.missions.domain.missionsUseCases

data class UpdateMissionData(
        val status: String,
        val missionId: String,
        val milestoneId: String,
        )
