/*
 * Picks the first configured milestone whose conditions match a JSON event payload, then decides
 * whether its UI may be shown. matchMilestones walks the map stored by setMilestoneList, parses
 * the payload and asks matchAttributes whether each milestone fits. On a match, the payload's
 * unique-id value is recorded in the mapping repository. Enrollment and landing counts then turn
 * the match into either a Result.Success or an Error. setMilestoneList must run first, because the
 * list is lateinit.
 */
package com.jalrafen.missions.domain.maUseCases

import com.jayway.jsonpath.JsonPath
import com.jayway.jsonpath.internal.JsonContext
import com.jalrafen.missions.MissionHandler
import com.jalrafen.missions.domain.BaseUseCase
import com.jalrafen.missions.domain.Result
import com.jalrafen.missions.domain.repository.MissionsUpdateRepository
import com.jalrafen.missions.domain.repository.MissionsUserMappingRepository
import com.jalrafen.missions.model.TypeIdentifier
import com.jalrafen.missions.model.UITypes
import com.jalrafen.missions.utils.JsonPathHelper

class MatchMAUseCase constructor(
    private val missionsMapping: MissionsUserMappingRepository,
    private val missionsUpdateRepo: MissionsUpdateRepository
) : BaseUseCase<String, Result<MatchingMilestone>>() {
    /**
     * Unset until setMilestoneList is called; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var milestoneList: Map<String, TypeIdentifier>
    fun matchMilestones(parameters: String): Result<MatchingMilestone> {
        var mUId = "0"
        var uiHandledBy = UITypes.NONE
        if (milestoneList.isNotEmpty()) {
            for (entry in milestoneList) {
                // Reset for each entry, so an entry that fails or throws leaves NONE and the loop
                // tries the next one.
                uiHandledBy = UITypes.NONE
                try {
                    // A payload that cannot be parsed is caught below and logged, and the loop
                    // continues with the next entry.
                    val parsedPayload = JsonPath.parse(parameters) as JsonContext
                    if (matchAttributes(entry.value, parsedPayload, entry.key)) {
                        uiHandledBy = if (entry.value.isLanding) UITypes.LANDING else UITypes.PROGRESS
                        val uniqueIdValue = entry.value.uniqueId
                        if (uniqueIdValue != null) {
                            val v: String = JsonPathHelper.extractLowerCaseValue(parsedPayload, uniqueIdValue)
                            // Only a non-empty extracted value is stored, so later calls to
                            // matchAttributes can skip this same payload id.
                            if (v != "")
                                missionsMapping.putMapping(entry.key, v)
                        }
                    }
                } catch (ex: Exception) {
                    MissionHandler.logError("Mission MatchMaUseCase ma match failed", ex)
                }
                // The first milestone that matches wins.
                if (uiHandledBy == UITypes.PROGRESS || uiHandledBy == UITypes.LANDING) {
                    mUId = entry.key
                    break
                }
            }
        }
        // Any type other than NONE here means the loop broke on a match, so mUId holds that
        // milestone's key.
        return if (uiHandledBy == UITypes.NONE)
            Result.Error(Exception("No Matching Milestone found"))
        else {
            // An enrolled milestone is treated as expired: its mapping and its mission are both
            // removed, and an Error is returned instead of the match.
            if (missionsUpdateRepo.isEnrolled(mUId)) {
                missionsMapping.removeMapping(mUId)
                missionsUpdateRepo.removeMission(mUId)
                Result.Error(Exception("EXPIRED"))
            } else {
                when (uiHandledBy) {
                    UITypes.PROGRESS -> {
                        missionsMapping.deleteUser(mUId)
                    }
                    UITypes.LANDING -> {
                        val count = missionsMapping.getCount(mUId)
                        when {
                            // With a count of 2, the landing error is returned; with 0,
                            // removeByUser runs and Success follows. A negative count matches
                            // neither branch and also reaches Success.
                            count >= 1 -> return Result.Error(Exception("Landing Nudge already shown"))
                            count == 0 -> {
                                missionsMapping.removeByUser(mUId)
                            }
                        }
                    }
                    else -> {}
                }
                Result.Success(MatchingMilestone(mUId, uiHandledBy))
            }
        }
    }

    fun setMilestoneList(milestones: Map<String, TypeIdentifier>) {
        milestoneList = milestones
    }

    /**
     * Returns false at once if the payload's unique-id value is already among getKeys(missionId).
     * Each list in attributeMapping is an alternative whose conditions must all hold, and the
     * first failure ends that list. The first list that fully holds returns true. For example,
     * with [[a,b],[c]], a false and c true, the result is true. Any exception is logged and gives
     * false.
     */
    fun matchAttributes(identifier: TypeIdentifier, json: JsonContext, missionId: String): Boolean {
        try {
            val uid = identifier.uniqueId
            val mapping = identifier.attributeMapping
            if (uid != null && missionsMapping.getKeys(missionId).contains(JsonPathHelper.extractLowerCaseValue(json, uid))) {
                return false
            }
            var matchFlag = false
            mapping.forEach { matchingList ->
                for (matchItem in matchingList) {
                    matchFlag = JsonPathHelper.matchesCondition(json, matchItem.key, matchItem.value, matchItem.operator)
                    if (!matchFlag)
                        break
                }
                if (matchFlag) {
                    return matchFlag
                }
            }
            return matchFlag
        } catch (ex: Exception) {
            MissionHandler.logError("Mission MatchMaUseCase attribute match failed", ex)
            return false
        }
    }
}
