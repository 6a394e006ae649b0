/*
 * Declares a suspending missions fetch whose response may be null.
 */
package com.jalrafen.missions.domain.repository

import com.jalrafen.missions.model.MissionsResponse

interface MissionsFetchRepository {
    suspend fun fetchMissions(): MissionsResponse?
}
