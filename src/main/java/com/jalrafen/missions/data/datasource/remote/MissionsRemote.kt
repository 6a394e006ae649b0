/*
 * Declares the remote contract for fetching a user's missions, optionally excluding some, and
 * posting a milestone status update.
 */
package com.jalrafen.missions.data.datasource.remote

import com.jalrafen.missions.model.MissionsResponse
import com.jalrafen.missions.model.update.UpdateResponse

interface MissionsRemote {
    suspend fun getAllMissions(excludedMissions: List<String> = listOf()): MissionsResponse?
    suspend fun updateMission(missionId: String,milestoneId:String,status: String):UpdateResponse?
}
