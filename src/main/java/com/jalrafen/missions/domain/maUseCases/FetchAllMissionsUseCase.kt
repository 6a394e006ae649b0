/*
 * Runs the repository's mission fetch through UseCase, so invoking it switches to the given
 * dispatcher and returns the fetched value as Result.Success or any exception as Result.Error.
 */
package com.jalrafen.missions.domain.maUseCases

import com.jalrafen.missions.domain.UseCase
import com.jalrafen.missions.domain.repository.MissionsFetchRepository
import kotlinx.coroutines.CoroutineDispatcher

class FetchAllMissionsUseCase(
    private val missionsApiRepository: MissionsFetchRepository, private val dispatcher: CoroutineDispatcher
) : UseCase<Unit, Any?>(dispatcher) {

    override suspend fun execute(parameters: Unit): Any? {
        return missionsApiRepository.fetchMissions()
    }
}
