package com.jalrafen.missions.data.repository

import com.jalrafen.missions.MissionHandler
import com.jalrafen.missions.data.datasource.local.MilestoneCacheModel
import com.jalrafen.missions.data.datasource.local.MissionCacheModel
import com.jalrafen.missions.data.datasource.local.MissionsLocal
import com.jalrafen.missions.data.datasource.local.MissionsUserMapping
import com.jalrafen.missions.data.datasource.remote.MissionsRemote
import com.jalrafen.missions.data.model.UIDataModel
import com.jalrafen.missions.db.MilestoneDB
import com.jalrafen.missions.db.MissionsTable
import com.jalrafen.missions.db.SelectLatestUpdates
import com.jalrafen.missions.domain.missionsUseCases.EnrollData
import com.jalrafen.missions.domain.repository.MissionsUpdateRepository
import com.jalrafen.missions.model.ExitCriteria
import com.jalrafen.missions.model.TypeIdentifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.net.HttpURLConnection

/**
 * This class interacts with the mission database to retrieve
 * and manipulate mission data.
 */
internal class MissionsUpdateRepositoryImpl(
    private val missionsService: MissionsRemote,
    private val missionsLocalDb: MissionsLocal,
    private val missionsMapping: MissionsUserMapping
) : MissionsUpdateRepository {

    /**
     * Latest mission updates from the local DB; errors while reading them are logged.
     */
    private var missionDBUpdates: Flow<List<SelectLatestUpdates>> = emptyFlow()

    init {
        // Read errors are logged; after catch the flow completes, so observers get no further
        // updates.
        missionDBUpdates = missionsLocalDb.observeLatestUpdates()
            .catch {
                MissionHandler.logError("Mission Error in getting MISSION DB updates", it as Exception)
            }
    }

    /**
     * This checks if the data corresponding to the mission milestone exists and matches the data given by the user
     * @param missionDb : DB data corresponding to mission milestone
     * @param data : User action data for the type of action they performed
     * @return true if milestone matches the specified criteria
     * else false
     */
    private fun matchesTargeting(
        missionDb: MilestoneDB,
        data: HashMap<String, Any>
    ): Boolean {
        missionDb.let { milestone ->
            val parsedJson =
                Json.decodeFromString<TypeIdentifier>(milestone.MilestoneIdentifier.toString())
            val attributeGroups = parsedJson.attributeMapping
            // Groups are ORed and the attributes inside a group are ANDed, so one fully matching
            // group is enough.
            if (attributeGroups.any { group ->
                    // an empty group never matches
                    group.isNotEmpty() && group.all {
                        // Each attribute must be present and its value, lowercased, must contain
                        // the expected value as a substring. For example, "Nike Shoes" matches an
                        // expected "nike", while a missing key fails the whole group.
                        data.containsKey(it.extractedKey) && data[it.extractedKey].toString()
                            .lowercase()
                            .contains(it.value.lowercase())
                    }
                }) {
                return true
            }
        }
        return false
    }

    /**
     * This adds the user to the users of the mission and the milestone
     * For currently active milestone it cache the mapping of milestone and user
     * @param enrollInfo : It holds the data about the mission to be enrolled
     */
    override fun enroll(enrollInfo: EnrollData) {
        try {
            val missionID = enrollInfo.missionId
            val currentMilestoneId = enrollInfo.currentMilestoneId
            val currentMilestoneExpiry = enrollInfo.currentMilestoneExpiry
            val pageType = enrollInfo.pageType

            // An unknown mission is inserted in full with all its milestones, and nothing further
            // is done for this call.
            if (missionsLocalDb.getMissionById(missionID) == null) {
                // seems not enrolled
                insertEnrollment(enrollInfo)
                return
            }
            val currentlyActive = missionsLocalDb.getMilestone(currentMilestoneId)
            // The mission is marked ENROLLED even when the current milestone is not in the DB;
            // caching and activation happen only when it is.
            missionsLocalDb.updateMissionStatus(missionID, "ENROLLED")
            if (currentlyActive != null) {
                missionsLocalDb.setMilestoneActive(currentMilestoneExpiry.toLong(), currentMilestoneId)
                missionsMapping.cacheMatchedMilestone(MissionCacheModel(currentMilestoneId),
                    MilestoneCacheModel(
                        currentMilestoneId,
                        currentlyActive.MilestoneType, Json.decodeFromString(currentlyActive.MilestoneIdentifier.toString()),
                        currentlyActive.MilestoneLandingType,
                        currentlyActive.MilestoneLandingIdentifier.let {
                            if(it != null) Json.decodeFromString(it) else null
                        }
                    ))

                // The match is case-sensitive, so only page types containing "PDP" in upper case
                // mark progress and push the milestone.
                if (pageType?.contains("PDP", false) == true) {
                    deleteMission(currentMilestoneId)
                    missionsMapping.pushMatchedMilestone(currentMilestoneId)
                }

                // this milestone need not be checked next time
                missionsMapping.removeCachedMilestone(currentMilestoneId)
                return
            }
        } catch (e: Exception) {
            MissionHandler.logError("MISSION Failed to enroll", e)
        }
    }

    /**
     * This updates the status of mission in DB
     * @param status: updated status of milestone
     * @param missionId : The mission ID of which the milestone belongs to
     * @param milestoneId : The milestone ID of the milestone on which action is performed
     */
    override fun saveMissionUpdate(status: String, missionId: String, milestoneId: String) {
        if (status == "SUCCESS" || status == "SYNC" || status == "FAILED") {
            val mission = missionsLocalDb.getMissionByMilestone(milestoneId)
            // The milestone leaves the in-memory mapping before its DB status changes, so it is no
            // longer matched even if a later step throws.
            missionsMapping.removeMilestone(milestoneId)
            missionsLocalDb.updateMilestoneStatus(milestoneId, status)
            if (status == "SYNC") {
                missionsLocalDb.updateMissionStatus(missionId, "SYNC")
                return
            }
            // Only SUCCESS, SYNC and FAILED change anything; any other status leaves the DB and
            // the mapping untouched.
            if (status == "SUCCESS") {
                // enroll in next milestone (and set active)
                val nextMilestone = mission.MilestoneList.trim()
                    .split(',')
                    .filter { it.isNotBlank() }
                    .map { it.trim() }
                    .let { orderedMilestones ->
                        orderedMilestones.getOrNull(orderedMilestones.indexOf(milestoneId) + 1)
                    }

                // A null next milestone means the last one in the list succeeded, so the mission's
                // progress is stamped instead of linking a new milestone.
                if (nextMilestone != null) {
                    val milestoneDetails = missionsLocalDb.getMilestone(nextMilestone)
                    if (milestoneDetails != null) {
                        // A failure here is only logged, and the SUCCESS status written above
                        // stays in place.
                        try {
                            missionsLocalDb.linkMissionToMilestone(
                                System.currentTimeMillis(),
                                missionId,
                                nextMilestone
                            )
                            missionsMapping.cacheMatchedMilestone(MissionCacheModel(nextMilestone),
                                MilestoneCacheModel(nextMilestone, milestoneDetails.MilestoneType,
                                    Json.decodeFromString(milestoneDetails.MilestoneIdentifier.toString()),
                                    milestoneDetails.MilestoneLandingType,
                                    milestoneDetails.MilestoneLandingIdentifier.let {
                                        if(it != null) Json.decodeFromString(it) else null
                                    }))
                        } catch (e: Exception) {
                            MissionHandler.logError("Failed to update next milestone details", e)
                        }
                    }
                } else {
                    missionsLocalDb.updateMissionProgress(missionId, System.currentTimeMillis())
                }
            }
            if (status == "FAILED") {
                missionsLocalDb.updateMissionStatus(missionId, "RETRY")
            }
        }
    }

    /**
     * This updates the milestone progress of the user
     * @param milestoneId : The milestone ID of the milestone
     */
    override fun deleteMission(milestoneId: String) {
        // The value written is epoch seconds, not milliseconds.
        val expiredFor = System.currentTimeMillis() / 1000L
        missionsLocalDb.updateMilestoneProgress(milestoneId, expiredFor)
    }

    /**
     * This checks the inactive, unexpired milestone mappings,
     * check the user data against the summary object
     * If data matches then it adds that milestone data to a hashmap and returns it
     * @param data : It contains the user data corresponding to the action they performed
     */
    override fun transformUpdate(data: HashMap<String, Any>): HashMap<String, Any> {
        val transformedData: HashMap<String, Any> = hashMapOf()
        val milestones = missionsMapping.getAllMilestoneMap().values.filter {
            // milestoneExpiry is compared against epoch milliseconds, so only milestones expiring
            // in the future are candidates.
            it.MilestoneStatus == "INACTIVE" &&
                    it.MilestoneExpiry > System.currentTimeMillis()
        }

        // Quiz milestones are checked first and, when any exist, always decide the result; PDP,
        // WISHLIST and CART are only considered when there are none.
        milestones.filter {
            it.MilestoneType == "STUDIO_QUIZ"
        }.takeIf {
            it.isNotEmpty()
        }?.apply {
            forEach {
                if (matchesTargeting(it, data)) {
                    transformedData["missionID"] = it.MissionID
                    transformedData["milestoneID"] = it.MilestoneID
                    transformedData["milestoneType"] = it.MilestoneType
                    transformedData["desc"] = it.MilestoneDesc
                    transformedData["title"] = it.MilestoneTitle
                    transformedData["count"] = 0
                    return transformedData
                }
            }
            // The takeIf above guarantees the list is non-empty. When no quiz matches the
            // targeting, the first unexpired inactive quiz is returned anyway, so the check below
            // always returns once this branch runs.
            first().apply {
                transformedData["missionID"] = MissionID
                transformedData["milestoneID"] = MilestoneID
                transformedData["milestoneType"] = MilestoneType
                transformedData["desc"] = MilestoneDesc
                transformedData["title"] = MilestoneTitle
                transformedData["count"] = 0
            }
            if (transformedData.isNotEmpty()) {
                return transformedData
            }
        }

        milestones.filter {
            it.MilestoneType == "PDP"
                    || it.MilestoneType == "WISHLIST"
                    || it.MilestoneType == "CART"
        }.also {
            // With no matching milestone types, an empty map is returned.
            if (it.isEmpty())
                return transformedData
        }.apply {
            forEach {
                if (matchesTargeting(it, data)) {
                    transformedData["missionID"] = it.MissionID
                    transformedData["milestoneID"] = it.MilestoneID

                    transformedData["milestoneType"] = it.MilestoneType
                    transformedData["desc"] = it.MilestoneDesc
                    transformedData["title"] = it.MilestoneTitle
                    transformedData["count"] = 0
                    // This exits only the forEach/apply, so the first matching milestone is kept
                    // and later ones are not checked. If nothing matches, the map stays empty.
                    return@apply
                }
            }
        }
        return transformedData
    }

    /**
     * This check if the milestone is currently active or not
     * @param milestoneID : The milestone ID
     * @return Boolean
     */
    override fun isEnrolled(milestoneID: String): Boolean {
        // The stored row value is treated as a millisecond timestamp. It counts as enrolled once
        // that time has been reached, and a missing milestone gives false.
        return missionsLocalDb.getMilestoneRowId(milestoneID)?.let { nullableRowID ->
            return@let nullableRowID <= System.currentTimeMillis()
        } ?: false
    }

    /**
     * This marks the milestone as expired and the mission as failed,
     * and removes both from DB once the server accepts the update
     * @param milestoneId : The milestone ID of that mission
     */
    override fun removeMission(milestoneId: String) {
        // This returns immediately and the work runs on a global coroutine. The EXPIRED and FAILED
        // statuses are written before the network call, so they persist even when the server call
        // fails. The rows are deleted only on HTTP 200.
        GlobalScope.launch(Dispatchers.Default) {
            val milestone = getMilestone(milestoneId) ?: return@launch
            missionsLocalDb.updateMilestoneStatus(milestoneId, "EXPIRED")
            missionsLocalDb.updateMissionStatus(milestone.MissionID, "FAILED")
            val response = missionsService.updateMission(
                milestone.MissionID,
                milestoneId,
                "FAILED"
            )
            if (response?.status?.code == HttpURLConnection.HTTP_OK) {
                missionsLocalDb.deleteMission(milestone.MissionID)
                missionsLocalDb.deleteMilestone(milestoneId)
            }
        }
    }

    /**
     * This checks if  milestone count is greater than or equal to the threshold
     * @param id : Milestone ID
     * @return true or false
     */
    override fun hasMission(id: String): Boolean {
        val milestone = getMilestone(id)
        // The elvis return exits before the count is read, so a milestone missing from the DB
        // yields false rather than a comparison.
        return missionsLocalDb.getMissionByMilestone(id).Count >= (milestone?.MilestoneThreshold
            ?: return false)
    }

    /**
     * This gets UI data for the milestone
     * @param milestoneId : Specified milestone ID
     * @return UI data of that specified milestone
     */
    override fun getUIData(milestoneId: String): UIDataModel {
        val missionData = missionsLocalDb.getUiInfo(milestoneId)
        // When no UI info exists, every field is null except milestoneId, and expiry becomes the
        // string "null".
        return UIDataModel(
            title = missionData?.title,
            desc = missionData?.description?.replace(
                "{count}",
                (missionData.threshold - missionData.count).toString()
            ),
            expiry = missionData?.expiry.toString(),
            count = missionData?.count?.toInt(),
            threshold = missionData?.threshold?.toInt(),
            missionId = missionData?.missionID,
            milestoneId = milestoneId,
            missionStatus = missionData?.missionStatus,
            milestoneStatus = missionData?.milestoneStatus,
            milestoneType = missionData?.milestoneType,
            component = null,
            errorViewKey = null
        )
    }

    /**
     * This retrieves the UI updates for the last matched milestone
     * @return Mission data
     */
    override val missionUpdates: Flow<UIDataModel?>
        get() = missionDBUpdates
            .mapNotNull {
                // "none" marks that no milestone has been matched yet; such emissions are dropped
                // by mapNotNull.
                missionsMapping.getLastMatchedMilestone().takeIf {
                    it != "none"
                }?.let { latestMatchedMission ->
                    it.filter {
                        it.missionID == latestMatchedMission
                    }.firstOrNull()
                }
            }.map {
                val description =
                    it.description.replace("{count}", (it.threshold - it.count).toString())
                // The matched milestone is popped once per emitted update, so each DB change that
                // finds the match consumes one entry.
                missionsMapping.popMatchedMilestone()
                UIDataModel(
                    title = it.title,
                    desc = description,
                    expiry = it.expiry.toString(),
                    count = it.count.toInt(),
                    threshold = it.threshold.toInt(),
                    missionId = it.milestoneID,
                    milestoneId = it.missionID,
                    missionStatus = it.missionStatus,
                    milestoneStatus = it.milestoneStatus,
                    milestoneType = it.milestoneType,
                    component = null,
                    errorViewKey = null
                )
            }

    /**
     * Insert mission into the DB
     * @param data : It contains the data about the mission in use
     */
    private fun insertEnrollment(data: EnrollData) {
        val missionID = data.missionId
        val missionStatus = data.missionStatus
        val currentMilestoneId = data.currentMilestoneId
        val currentMilestoneExpiry = data.currentMilestoneExpiry
        val milestones = data.milestones
        val milestonesIs = mutableListOf<String>()
        val missionsMilestoneList = arrayListOf<MilestoneDB>()
        val missionsList = arrayListOf<MissionsTable>()
        for (milestone in milestones) {
            val exitCriteria: ExitCriteria = milestone.exitCriteria
            val milestoneId = milestone.milestoneId
            val milestoneType = milestone.milestoneType
            val threshold = milestone.requiredCount
            val identifier = milestone.typeIdentifier
            val landingType = milestone.landingType
            val landingIdentifier = milestone.landingIdentifier
            val uiData = identifier.uiData
            val desc = uiData.subtitle
            val title = uiData.title
            // Only the milestone named as current becomes ACTIVE and is cached; the rest are
            // stored INACTIVE.
            val status = if (currentMilestoneId == milestoneId)
                "ACTIVE" else
                "INACTIVE"

            if (status == "ACTIVE") {
                missionsMapping.cacheMatchedMilestone(MissionCacheModel(currentMilestoneId),
                    MilestoneCacheModel(milestoneId, milestoneType,
                        identifier, landingType, landingIdentifier))
            }

            milestonesIs.add(milestoneId)
            // Every milestone row gets the current milestone's expiry, not an expiry of its own.
            missionsMilestoneList.add(
                MilestoneDB(
                    MilestoneID = milestoneId,
                    MissionID = missionID,
                    MilestoneExpiry = currentMilestoneExpiry.toLong(),
                    MilestoneExpiryType = exitCriteria.exitStrategy,
                    MilestoneStatus = status,
                    MilestoneThreshold = threshold,
                    MilestoneTitle = title,
                    MilestoneDesc = desc,
                    MilestoneType = milestoneType,
                    MilestoneIdentifier = Json.encodeToString(identifier),
                    MilestoneLandingType = landingType,
                    MilestoneLandingIdentifier = landingIdentifier?.let { Json.encodeToString(it) }
                )
            )
        }

        // Exactly one mission row is built per enrollment, so this insert always runs; milestones
        // are inserted only when the list is non-empty.
        missionsList.add(
            MissionsTable(
                MissionID = missionID,
                MilestoneID = currentMilestoneId,
                MissionExpiry = currentMilestoneExpiry.toLong(),
                MissionStatus = missionStatus,
                Count = 0,
                MilestoneList = milestonesIs.joinToString(),
                UpdatedTime = 0L
            )
        )

        if (missionsList.isNotEmpty()) missionsLocalDb.insertMissions(missionsList)
        if (missionsMilestoneList.isNotEmpty()) missionsLocalDb.insertMilestones(
            missionsMilestoneList
        )
    }

    /**
     * This gets the milestone data for the specified milestone
     * @param id : The milestone id
     * @return Milestone data of the specified mission
     */
    fun getMilestone(id: String): MilestoneDB? {
        return missionsLocalDb.getMilestone(id)
    }
}
