package com.jalrafen.missions.data.repository

import com.jalrafen.missions.MissionHandler
import com.jalrafen.missions.data.datasource.local.MilestoneCacheModel
import com.jalrafen.missions.data.datasource.local.MissionCacheModel
import com.jalrafen.missions.data.datasource.local.MissionsLocal
import com.jalrafen.missions.data.datasource.local.MissionsUserMapping
import com.jalrafen.missions.data.datasource.remote.MissionsRemote
import com.jalrafen.missions.db.MilestoneDB
import com.jalrafen.missions.db.MissionsTable
import com.jalrafen.missions.domain.repository.MissionsFetchRepository
import com.jalrafen.missions.model.MissionModel
import com.jalrafen.missions.model.MissionsResponse
import com.jalrafen.missions.model.TypeIdentifier
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class MissionsFetchRepositoryImpl(
    private val missionsService: MissionsRemote,
    private val missionsLocalDb: MissionsLocal,
    private val missionsMapping: MissionsUserMapping
) : MissionsFetchRepository {
    override suspend fun getAllMissions(): MissionsResponse? {
        // These ids are read before any insert, so updateAllCurrentMissions below only revisits
        // missions stored before this fetch, never the ones added in this call.
        val missionIds = missionsLocalDb.getMissionIds()
        val activeMissionsId = missionsLocalDb.getActiveMissionIds()
        // The active ids go to the server with the request, and the server's reply decides which
        // missions are stored or cleaned up.
        val missions = missionsService.getAllMissions(activeMissionsId)

        missions?.let { responseValue ->
            val missionsData = responseValue.data.missions
            // Only missions that are not stored locally yet
            val newMissions = missionsData.filter { it.missionKey !in missionIds }

            val allNewMissions = mutableListOf<MissionsTable>()
            val allNewMilestones = mutableListOf<MilestoneDB>()

            newMissions.forEach { responseMission ->
                val currentMilestoneKey = responseMission.currentMilestone
                val milestones = responseMission.milestones
                val missionsId = responseMission.missionId
                val missionStatus = responseMission.missionStatus
                val currentMilestoneExpiry = responseMission.currentMilestoneExpiry
                val milestoneIds = mutableListOf<String>()

                // With no current milestone from the server, the mission points at its first
                // milestone.
                val milestoneKey = currentMilestoneKey
                    ?: milestones?.get(0)?.milestoneKey

                // Every milestone of one mission gets the same expiry, the mission's
                // currentMilestoneExpiry. It stays 0 when the server sends none.
                var expiry = 0L

                milestones?.forEach { milestone ->
                    val exitStrategy = milestone.exitCriteria.exitStrategy
                    val milestoneId = milestone.milestoneId
                    val milestoneType = milestone.milestoneType
                    val requiredCount = milestone.requiredCount
                    val typeIdentifier = milestone.typeIdentifier
                    val landingType = milestone.landingType
                    val landingIdentifier = milestone.landingIdentifier
                    val subTitle = typeIdentifier.uiData.subtitle
                    val title = typeIdentifier.uiData.title
                    // At most one milestone per mission is ACTIVE, the one whose id equals the
                    // current milestone key. With no current key, all of them are INACTIVE.
                    val missionsMilestoneStatus = if (currentMilestoneKey == milestoneId) {
                        "ACTIVE"
                    } else "INACTIVE"

                    if (currentMilestoneExpiry != null) {
                        expiry = currentMilestoneExpiry.toLong()
                    }

                    // The active milestone goes into the in-memory mapping at once, keyed by the
                    // current milestone key, before anything is written to the database.
                    if (missionsMilestoneStatus == "ACTIVE") {
                        MissionCacheModel(
                            missionsId = currentMilestoneKey
                        ).also { missionCacheModel ->
                            MilestoneCacheModel(
                                milestoneId = milestoneId,
                                milestoneType = milestoneType,
                                typeIdentifier = typeIdentifier,
                                landingType = landingType,
                                landingIdentifier = landingIdentifier
                            ).also { milestoneCacheModel ->
                                missionsMapping.cacheMatchedMilestone(
                                    missionCacheModel, milestoneCacheModel
                                )
                            }
                        }
                    }

                    // Ids are collected in milestone order so the mission row can list them for
                    // later deletion.
                    milestoneIds.add(milestoneId)
                    allNewMilestones.add(
                        MilestoneDB(
                            milestoneId = milestoneId,
                            milestoneParentId = missionsId,
                            milestoneExpiry = expiry,
                            exitSignal = exitStrategy,
                            milestoneStatus = missionsMilestoneStatus,
                            milestoneThreshold = requiredCount,
                            milestoneSubTitle = subTitle,
                            milestoneTitle = title,
                            milestoneType = milestoneType,
                            milestoneIdentifier = Json.encodeToString(typeIdentifier),
                            milestoneLandingType = landingType,
                            milestoneLandingIdentifier = landingIdentifier?.let { Json.encodeToString(it) }
                        )
                    )
                }

                // Only ENROLLED or ASSIGNED missions get a row, but the milestones of every new
                // mission were already queued above.
                if (missionStatus == "ENROLLED" || missionStatus == "ASSIGNED") {
                    allNewMissions.add(
                        MissionsTable(
                            missionID = missionsId,
                            milestoneID = milestoneKey,
                            expiry = expiry,
                            missionStatus = missionStatus,
                            count = 0L,
                            milestoneList = milestoneIds.joinToString(),
                            missionSyncStatus = 0L
                        )
                    )
                }
            }

            // Empty batches are skipped, so no database call is made when nothing is new.
            if (allNewMissions.isNotEmpty()) {
                missionsLocalDb.insertMissions(allNewMissions)
            }

            if (allNewMilestones.isNotEmpty()) {
                missionsLocalDb.insertMilestones(allNewMilestones)
            }

            allNewMissions.clear()
            allNewMilestones.clear()

            updateAllCurrentMissions(missionIds, responseValue)
        }

        // The milestone cache is rebuilt from the whole local table even when the server returned
        // null, so offline data still feeds the mapping.
        val milestones = missionsLocalDb.allMilestones
        missionsMapping.cacheMilestones(milestones)

        return missions
    }

    suspend fun retrySuccessUpdate(
        mission: MissionsTable,
        milestone: MilestoneDB
    ) {
        val response = missionsService.updateMission(
            mission.missionID, milestone.milestoneID, "RETRY"
        )

        response?.let {
            // Local rows are removed only on code 200. Any other result keeps the mission so a
            // later fetch can retry.
            if (it.data.code == 200) {
                missionsLocalDb.deleteMission(mission.missionID)
                mission.milestoneList
                    .trim()
                    .splitToSequence(',')
                    .filter { id -> id.isNotBlank() }
                    .map { id -> id.trim() }
                    .forEach { id ->
                        missionsLocalDb.deleteMilestone(id)
                    }
            }
        }
    }

    suspend fun updateAllCurrentMissions(
        missionIds: List<String>,
        missions: MissionsResponse
    ){
        val missionsMap = missions.data.missions
        // A stored mission that is missing from the response gets null, so only its local status
        // can remove it.
        missionIds.forEach { missionKey ->
            val missionsData = missionsMap.find { it.missionKey == missionKey }
            updateExistingMissions(missionKey, missionsData)
        }
    }

    fun updateCacheForActiveMilestone(
        mission: MissionsTable,
        milestone: MilestoneDB
    ) {
        // A stored identifier that fails to decode is logged and swallowed, so one bad row does
        // not stop the update loop.
        try {
            // The cache key is the mission's milestone id, matching the key used when caching
            // during getAllMissions.
            MissionCacheModel(
                missionsId = mission.milestoneID
            ).also { missionCacheModel ->
                MilestoneCacheModel(
                    milestoneId = milestone.milestoneID,
                    milestoneType = milestone.milestoneType,
                    typeIdentifier = Json.decodeFromString<TypeIdentifier>(
                        milestone.milestoneIdentifier.toString()
                    ),
                    landingType = milestone.milestoneLandingType,
                    landingIdentifier = milestone.milestoneLandingIdentifier?.let { identifier ->
                        Json.decodeFromString<TypeIdentifier?>(identifier)
                    }
                ).also { milestoneCacheModel ->
                    missionsMapping.cacheMatchedMilestone(
                        missionCacheModel, milestoneCacheModel
                    )
                }
            }
        } catch (e: Exception) {
            MissionHandler.logError(
                "Mission Update Cache for Active Milestone.kt Failed",
                e
            )
        }
    }

    suspend fun updateExistingMissions(
        missionKey: String, missions: MissionModel?
    ) {
        missionsLocalDb.getMissionById(missionKey)?.let { mission ->
            val finalMissionOnServer = missions?.missionStatusValue
            // These server statuses end a mission, and they count only when the server actually
            // returned the mission.
            val nullifyMission =
                if (missions != null && (finalMissionOnServer == "SUCCESS"
                            || finalMissionOnServer == "EXPIRED"
                            || finalMissionOnServer == "ABORTED"
                            || finalMissionOnServer == "DEFERRED"
                            || finalMissionOnServer == "FAILED")
                ) true else false
            // A local RETRY that the server now reports as SUCCESS needs no further retry call, so
            // the rows are dropped.
            val retrySuccessUpdate = missions != null && mission.missionStatus == "RETRY" && finalMissionOnServer == "SUCCESS"

            // A mission that is finished locally is deleted even when the server did not return
            // it.
            if (mission.missionStatus == "SUCCESS" || mission.missionStatus == "FAILED" || mission.missionStatus == "EXPIRED" || nullifyMission || retrySuccessUpdate) {
                missionsLocalDb.deleteMission(mission.missionID)
                mission.milestoneList
                    .trim()
                    .splitToSequence(',')
                    .filter { id -> id.isNotBlank() }
                    .map { id -> id.trim() }
                    .forEach { id ->
                        missionsLocalDb.deleteMilestone(id)
                    }
            } else {
                // Without a milestone id or a matching milestone row, the mission is left
                // untouched.
                mission.milestoneID?.let { milestoneID ->
                    missionsLocalDb.getMilestone(milestoneID)?.let { serverMilestone ->
                        val isMissionActive =
                            mission.missionStatus == "ENROLLED" && serverMilestone.milestoneStatus == "ACTIVE"

                        if (isMissionActive) {
                            updateCacheForActiveMilestone(mission, serverMilestone)
                        }

                        // Retry when in retry state, or when the local mission still matches its milestone and is not in sync state
                        val missionIsInRetryStateOrChangedInMilestone =
                            mission.missionStatus == "RETRY" || (mission.milestoneID == serverMilestone.milestoneID && mission.count == serverMilestone.milestoneThreshold && mission.missionStatus != "SYNC")

                        // This may delete the mission and its milestones, but the ASSIGNED to
                        // ENROLLED check below still runs with the values already read.
                        if (missionIsInRetryStateOrChangedInMilestone) {
                            retrySuccessUpdate(
                                mission, serverMilestone
                            )
                        }

                        val enrolledMilestoneExpiry = missions?.enrolledMilestoneExpiry

                        // This moves an ASSIGNED mission to ENROLLED once the server reports
                        // enrollment, activating its milestone with the server's expiry and
                        // caching it.
                        if (finalMissionOnServer == "ENROLLED" && mission.missionStatus == "ASSIGNED" && enrolledMilestoneExpiry != null && mission.milestoneID != null) {
                            missionsLocalDb.setMilestoneActive(
                                enrolledMilestoneExpiry.toLong(), mission.milestoneID
                            )
                            missionsLocalDb.updateMissionStatus(
                                mission.missionID, "ENROLLED"
                            )
                            updateCacheForActiveMilestone(mission, serverMilestone)
                        }
                    }
                }
            }
        }
    }
}
