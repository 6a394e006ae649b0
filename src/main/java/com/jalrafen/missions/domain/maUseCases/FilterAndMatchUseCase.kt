/*
 * Runs filter then match on one event string and emits at most one UIDataModel per collection.
 * FilterMAUseCase picks the type identifiers, which are handed to MatchMAUseCase before matching.
 * The match result and the repository then decide whether to emit landing data, delete a mission,
 * or emit an expired card.
 */
package com.jalrafen.missions.domain.maUseCases

import com.jalrafen.missions.data.model.UIDataModel
import com.jalrafen.missions.domain.BaseUseCase
import com.jalrafen.missions.domain.Result
import com.jalrafen.missions.domain.repository.MissionsUpdateRepository
import com.jalrafen.missions.model.UITypes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 *
 * Abstraction for Filter and Match
 *
 **/
class FilterAndMatchUseCase(
    private val filterMA: FilterMAUseCase,
    private val matchMA: MatchMAUseCase,
    private val missionsRepo: MissionsUpdateRepository
) : BaseUseCase<String, Flow<UIDataModel>>() {

    fun filterAndMatchMA(parameters: String): Flow<UIDataModel> = flow {

        val filterResponse = filterMA.filter(parameters)
        // A filter Error ends the flow with nothing emitted.
        if (filterResponse is Result.Success) {
            val milestoneList = filterResponse.data.milestoneIdList
            // Hands the filtered map to matchMA before matchMilestones is called on the same
            // object.
            matchMA.setMilestoneList(milestoneList)
            val matchResponse = matchMA.matchMilestones(parameters)
            if (matchResponse is Result.Success) {
                val milestoneId = matchResponse.data.milestoneId
                val uiType = matchResponse.data.uiType

                val landingData = missionsRepo.getUIData(milestoneId)
                val hasMission = missionsRepo.hasMission(milestoneId)

                // Only two cases act: LANDING with a non-null title emits the data tagged with the
                // type name, and PROGRESS without a mission deletes it. Any other combination
                // emits nothing.
                when {
                    uiType == UITypes.LANDING && landingData.title != null -> {
                        landingData.component = uiType.name
                        emit(landingData)
                    }
                    uiType == UITypes.PROGRESS && !hasMission              -> {
                        missionsRepo.deleteMission(milestoneId)
                    }
                }
            } else {
                // Since Result is sealed, this branch is always an Error. Only the exact message
                // EXPIRED emits a card; anything else ends silently.
                val error = (matchResponse as? Result.Error)
                if (error?.exception?.message == "EXPIRED") {
                    val landingData = UIDataModel(
                        "", "", "", null, null, "", "", "", "", "", "missionHalfCard", "MISSION_EXPIRED"
                    )
                    emit(landingData)
                }
            }

        }
    }

}
