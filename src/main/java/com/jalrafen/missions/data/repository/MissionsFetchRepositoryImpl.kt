/*
 * Keeps a local mission and milestone store in step with the server's mission list, and refreshes
 * the milestone caches held by the user mapping. fetchMissions reads the stored ids and asks the
 * remote service for missions. It inserts rows for unseen missions that are enrolled or assigned,
 * then passes every previously stored id to updateAllCurrentMissions, which calls
 * updateExistingMissions for each one. That method either deletes a mission together with every
 * milestone listed in its MilestoneList, or refreshes the active-milestone cache, retries a server
 * update through retrySuccessUpdate and promotes an assigned mission to enrolled. A mission row
 * links to its milestones only through a comma-joined id string, so inserts and deletes must keep
 * both tables consistent with that string.
 */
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
import java.net.HttpURLConnection
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Depends on the remote service for mission data and updates, the local store for rows, and the
 * user mapping for in-memory milestone caches; it holds no state of its own.
 */
internal class MissionsFetchRepositoryImpl(
    private val missionsService: MissionsRemote,
    private val missionsLocalDb: MissionsLocal,
    private val missionsMapping: MissionsUserMapping
) : MissionsFetchRepository {
    /**
     * Returns the raw remote response, or null when the remote call gives none; in that case no
     * rows change, but the milestone cache is still rebuilt from what is stored.
     */
    override suspend fun fetchMissions(): MissionsResponse? {
        // Read before any insert, so this snapshot holds only missions stored before this call; it
        // decides both which missions count as new and which ones are updated afterwards.
        val missionIds = missionsLocalDb.getMissionIds()
        val activeMissionsId = missionsLocalDb.getActiveMissionIds()
        // The stored active ids are sent to the server with the request.
        val missions = missionsService.getAllMissions(activeMissionsId)

        missions?.let { responseValue ->
            val missionsData = responseValue.data.missions
            // Only missions that are not stored locally yet
            val newMissions = missionsData.filter { it.missionId !in missionIds }

            // Rows are collected here and written in two bulk inserts instead of one write per
            // mission.
            val allNewMissions = arrayListOf<MissionsTable>()
            val allNewMilestones = arrayListOf<MilestoneDB>()

            newMissions.forEach { responseMission ->
                val currentMilestoneKey = responseMission.currentMilestone
                val milestones = responseMission.milestones
                val missionsId = responseMission.missionId
                val missionStatus = responseMission.missionStatus
                val currentMilestoneExpiry = responseMission.currentMilestoneExpiry
                val milestoneIds = mutableListOf<String>()

                // Falls back to the first milestone's id when the server names no current
                // milestone; this key becomes the mission row's MilestoneID.
                val milestoneKey = currentMilestoneKey
                    ?: milestones?.get(0)?.milestoneId

                // Stays 0 when the server sends no expiry; otherwise each pass sets it from the
                // same currentMilestoneExpiry, so the mission and all of its milestone rows share
                // one expiry.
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
                    // Compared with the raw server key, not the fallback, so when currentMilestone
                    // is null every milestone is INACTIVE even though the mission row points at
                    // the first one.
                    val missionsMilestoneStatus = if (currentMilestoneKey == milestoneId) {
                        "ACTIVE"
                    } else "INACTIVE"

                    if (currentMilestoneExpiry != null) {
                        expiry = currentMilestoneExpiry.toLong()
                    }

                    // Only the milestone matching the server's current key is pushed into the
                    // matched-milestone cache, and this happens whatever the mission status is.
                    if (missionsMilestoneStatus == "ACTIVE") {
                        MissionCacheModel(
                            activeMilestone = currentMilestoneKey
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

                    // Ids are gathered for every milestone, in server order, so the mission's
                    // MilestoneList names all of them.
                    milestoneIds.add(milestoneId)
                    // Milestones of missions in any other status are dropped, matching the mission
                    // filter below; identifiers are stored as JSON text and decoded again in
                    // updateCacheForActiveMilestone.
                    if (missionStatus == "ENROLLED" || missionStatus == "ASSIGNED") allNewMilestones.add(
                        MilestoneDB(
                            MilestoneID = milestoneId,
                            MissionID = missionsId,
                            MilestoneExpiry = expiry,
                            MilestoneExpiryType = exitStrategy,
                            MilestoneStatus = missionsMilestoneStatus,
                            MilestoneThreshold = requiredCount,
                            MilestoneDesc = subTitle,
                            MilestoneTitle = title,
                            MilestoneType = milestoneType,
                            MilestoneIdentifier = Json.encodeToString(typeIdentifier),
                            MilestoneLandingType = landingType,
                            MilestoneLandingIdentifier = landingIdentifier?.let { Json.encodeToString(it) }
                        )
                    )
                }

                // Only ENROLLED or ASSIGNED missions get a row, and only their milestones were
                // queued above.
                if (missionStatus == "ENROLLED" || missionStatus == "ASSIGNED") {
                    // joinToString separates ids with ", ", so a list stored as "m1, m2" is later
                    // split on commas and trimmed; Count starts at 0 and is later compared with
                    // the milestone threshold.
                    allNewMissions.add(
                        MissionsTable(
                            MissionID = missionsId,
                            MilestoneID = milestoneKey,
                            MissionExpiry = expiry,
                            MissionStatus = missionStatus,
                            Count = 0L,
                            MilestoneList = milestoneIds.joinToString(),
                            UpdatedTime = 0L
                        )
                    )
                }
            }

            // Skips the store calls when nothing new passed the filters.
            if (allNewMissions.isNotEmpty()) {
                missionsLocalDb.insertMissions(allNewMissions)
            }

            if (allNewMilestones.isNotEmpty()) {
                missionsLocalDb.insertMilestones(allNewMilestones)
            }

            allNewMissions.clear()
            allNewMilestones.clear()

            // Uses the pre-insert id snapshot, so missions inserted just now are not processed
            // again; stored missions that are absent from the response are still visited, with a
            // null model.
            updateAllCurrentMissions(missionIds, responseValue)
        }

        // Runs whether or not the remote call succeeded, so the cache reflects every stored
        // milestone, including those just inserted or deleted.
        val milestones = missionsLocalDb.getAllMilestones()
        missionsMapping.cacheMilestones(milestones)

        return missions
    }

    /**
     * Reports the mission as "RETRY" for the given milestone; only a reply with status code 200
     * removes the mission and its listed milestones locally, while a null reply or any other code
     * leaves the rows for a later pass.
     */
    suspend fun retrySuccessUpdate(
        mission: MissionsTable,
        milestone: MilestoneDB
    ) {
        val response = missionsService.updateMission(
            mission.MissionID, milestone.MilestoneID, "RETRY"
        )

        response?.let {
            if (it.status.code == HttpURLConnection.HTTP_OK) {
                missionsLocalDb.deleteMission(mission.MissionID)
                // Example: "m1, m2" splits into "m1" and " m2", which are trimmed to m1 and m2;
                // blank pieces from an empty list or a trailing comma are skipped.
                mission.MilestoneList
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

    /**
     * For each stored id, looks up the server's model by missionId; a stored mission that is
     * missing from the response is passed as null, so only its local state decides what happens to
     * it.
     */
    suspend fun updateAllCurrentMissions(
        missionIds: List<String>,
        missions: MissionsResponse
    ){
        val missionsMap = missions.data.missions
        missionIds.forEach { missionKey ->
            val missionsData = missionsMap.find { it.missionId == missionKey }
            updateExistingMissions(missionKey, missionsData)
        }
    }

    /**
     * Rebuilds the matched-milestone cache entry from a stored row by decoding its JSON identifier
     * columns; any failure, such as unparsable JSON, is logged and not rethrown, so callers carry
     * on.
     */
    fun updateCacheForActiveMilestone(
        mission: MissionsTable,
        milestone: MilestoneDB
    ) {
        try {
            MissionCacheModel(
                activeMilestone = mission.MilestoneID
            ).also { missionCacheModel ->
                MilestoneCacheModel(
                    milestoneId = milestone.MilestoneID,
                    milestoneType = milestone.MilestoneType,
                    typeIdentifier = Json.decodeFromString<TypeIdentifier>(
                        milestone.MilestoneIdentifier.toString()
                    ),
                    landingType = milestone.MilestoneLandingType,
                    landingIdentifier = milestone.MilestoneLandingIdentifier?.let { identifier ->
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

    /**
     * Decides what to do with one stored mission given the server's model, which may be null; it
     * does nothing when no local row has this id.
     */
    suspend fun updateExistingMissions(
        missionKey: String, missions: MissionModel?
    ) {
        missionsLocalDb.getMissionById(missionKey)?.let { mission ->
            val finalMissionOnServer = missions?.missionStatus
            // True only when the server reports a terminal status: SUCCESS, EXPIRED, ABORTED,
            // DEFERRED or FAILED.
            val nullifyMission =
                if (missions != null && (finalMissionOnServer == "SUCCESS"
                            || finalMissionOnServer == "EXPIRED"
                            || finalMissionOnServer == "ABORTED"
                            || finalMissionOnServer == "DEFERRED"
                            || finalMissionOnServer == "FAILED")
                ) true else false
            val retrySuccessUpdate = missions != null && mission.MissionStatus == "RETRY" && finalMissionOnServer == "SUCCESS"

            // Local SUCCESS, FAILED or EXPIRED rows are removed even if the server still lists the
            // mission as running; deleting also removes every milestone named in MilestoneList, as
            // retrySuccessUpdate does.
            if (mission.MissionStatus == "SUCCESS" || mission.MissionStatus == "FAILED" || mission.MissionStatus == "EXPIRED" || nullifyMission || retrySuccessUpdate) {
                missionsLocalDb.deleteMission(mission.MissionID)
                mission.MilestoneList
                    .trim()
                    .splitToSequence(',')
                    .filter { id -> id.isNotBlank() }
                    .map { id -> id.trim() }
                    .forEach { id ->
                        missionsLocalDb.deleteMilestone(id)
                    }
            } else {
                // Nothing below runs unless the mission has a current milestone id and a stored
                // row exists for it.
                mission.MilestoneID?.let { milestoneID ->
                    missionsLocalDb.getMilestone(milestoneID)?.let { serverMilestone ->
                        val isMissionActive =
                            mission.MissionStatus == "ENROLLED" && serverMilestone.MilestoneStatus == "ACTIVE"

                        // Only an ENROLLED mission whose current milestone row is ACTIVE refreshes
                        // the cache here.
                        if (isMissionActive) {
                            updateCacheForActiveMilestone(mission, serverMilestone)
                        }

                        // Retry when in retry state, or when the local mission still matches its milestone and is not in sync state
                        val missionIsInRetryStateOrChangedInMilestone =
                            mission.MissionStatus == "RETRY" || (mission.MilestoneID == serverMilestone.MilestoneID && mission.Count == serverMilestone.MilestoneThreshold && mission.MissionStatus != "SYNC")

                        // Example: Count 3 with threshold 3 and status ENROLLED triggers the retry
                        // call, while status SYNC or Count 2 does not.
                        if (missionIsInRetryStateOrChangedInMilestone) {
                            retrySuccessUpdate(
                                mission, serverMilestone
                            )
                        }

                        // Expiry comes from the server's model, and is null when the mission is
                        // absent from the response.
                        val enrolledMilestoneExpiry = missions?.currentMilestoneExpiry

                        // Promotes an assigned mission once the server reports it as enrolled and
                        // gives an expiry: the milestone gets that expiry and is set active, then
                        // the mission status becomes ENROLLED; this can run after
                        // retrySuccessUpdate in the same call.
                        if (finalMissionOnServer == "ENROLLED" && mission.MissionStatus == "ASSIGNED" && enrolledMilestoneExpiry != null && mission.MilestoneID != null) {
                            missionsLocalDb.setMilestoneActive(
                                enrolledMilestoneExpiry.toLong(), mission.MilestoneID
                            )
                            missionsLocalDb.updateMissionStatus(
                                mission.MissionID, "ENROLLED"
                            )
                            // serverMilestone was read before setMilestoneActive, but the cache
                            // uses only its id, type and identifier columns.
                            updateCacheForActiveMilestone(mission, serverMilestone)
                        }
                    }
                }
            }
        }
    }
}
