/*
 * Hands the parameter map to MissionsUpdateRepository.transformUpdate and returns the map it
 * produces, adding no logic of its own.
 */
package com.jalrafen.missions.domain.missionsUseCases

import com.jalrafen.missions.domain.BaseUseCase
import com.jalrafen.missions.domain.repository.MissionsUpdateRepository

class CheckPDPEligibility constructor(
    private val updateService: MissionsUpdateRepository
) : BaseUseCase<HashMap<String, Any>, HashMap<String, Any>>() {

    fun execute(parameters: HashMap<String, Any>): HashMap<String, Any> {
        return updateService.transformUpdate(parameters)
    }

}
