/*
 * Exposes the repository's missionUpdates as a flow of non-null UIDataModel values by wrapping it
 * in MissionsDbFlow.
 */
package com.jalrafen.missions.domain.missionsUseCases

import com.jalrafen.missions.data.model.UIDataModel
import com.jalrafen.missions.domain.BaseUseCase
import com.jalrafen.missions.domain.repository.MissionsUpdateRepository
import kotlinx.coroutines.flow.Flow

class ObserveMissionsUseCase(private val missionsRepo: MissionsUpdateRepository) : BaseUseCase<Unit, Flow<UIDataModel>>() {
    fun execute(parameters: Unit): Flow<UIDataModel> {
        // The upstream is collected only when the returned flow is collected.
        return MissionsDbFlow(missionsRepo.missionUpdates)
    }
}
