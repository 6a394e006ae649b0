/*
 * execute ignores its Unit parameter and wipes local mission state, first the local database and
 * then the user-mapping cache.
 */
package com.jalrafen.missions.domain.missionsUseCases

import com.jalrafen.missions.domain.BaseUseCase
import com.jalrafen.missions.domain.repository.LocalDBRepository
import com.jalrafen.missions.domain.repository.MissionsUpdateRepository
import com.jalrafen.missions.domain.repository.MissionsUserMappingRepository

internal class ClearMissionUseCase constructor(
    private val updateService: MissionsUpdateRepository,
    private val localDB: LocalDBRepository,
    private val localCache: MissionsUserMappingRepository
) : BaseUseCase<Unit, Unit>() {
    fun execute(parameters: Unit) {
        // Database first, then cache; no result from either call is checked.
        localDB.clearAll()
        localCache.clearAll()
    }
}
