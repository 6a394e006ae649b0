/*
 * Keeps all milestone-matching state in plain mutable maps and a deque, with no locking.
 * cacheMatchedMilestone fills the type-to-identifier and type-to-mapping tables. Push, pop and
 * getLastMatchedMilestone treat the deque as a stack. removeMilestone drops one id's entries, and
 * clear drops everything.
 */
package com.jalrafen.missions.data.datasource.local

import com.jalrafen.missions.db.MilestoneDB
import com.jalrafen.missions.model.KeyValueMapping
import com.jalrafen.missions.model.TypeIdentifier
import kotlin.collections.ArrayDeque

class MissionsUserMappingImpl : MissionsUserMapping {
    /**
     * Maps type to (milestone id to identifier); both levels keep the first value registered.
     */
    private var milestoneTypeToId: MutableMap<String, MutableMap<String, TypeIdentifier>> =
        mutableMapOf()
    private var matchedMilestones: ArrayDeque<String> = ArrayDeque()
    private var landingCountMap: MutableMap<String, Int> = mutableMapOf()
    private var milestoneTypeMapping: MutableMap<String, List<List<KeyValueMapping>>> =
        mutableMapOf()
    private var milestoneUniqueIdMapping: MutableMap<String, MutableSet<String>> = mutableMapOf()
    private var allMilestoneList: MutableMap<String, MilestoneDB> = mutableMapOf()

    fun registerTypeIdentifier(
        identifier: TypeIdentifier,
        milestoneId: String,
        milestoneType: String
    ) {
        milestoneTypeToId.putIfAbsent(milestoneType, mutableMapOf())
        // putIfAbsent at both levels means a second registration of the same type and milestone id
        // leaves the first identifier in place.
        milestoneTypeToId[milestoneType]?.putIfAbsent(milestoneId, identifier)
    }

    override fun cacheMatchedMilestone(
        mission: MissionCacheModel,
        milestone: MilestoneCacheModel
    ) {
        val milestoneId = milestone.milestoneId
        val milestoneType = milestone.milestoneType
        val typeIdentifier = milestone.typeIdentifier
        val landingType = milestone.landingType
        val landingIdentifier = milestone.landingIdentifier

        registerTypeIdentifier(typeIdentifier, milestoneId, milestoneType)
        // The first milestone of a type fixes that type's mapping; later milestones of the same
        // type do not replace it.
        milestoneTypeMapping.putIfAbsent(milestoneType, typeIdentifier.typeMapping)
        landingType?.let {
            // Landing entries are added only when both landingType and landingIdentifier are
            // non-null, and the identifier object passed in is itself marked isLanding before it
            // is registered under the landing type.
            landingIdentifier?.apply {
                isLanding = true
                registerTypeIdentifier(this, milestoneId, it)
                milestoneTypeMapping.putIfAbsent(it, this.typeMapping)
            }
        }
    }

    override fun removeCachedMilestone(milestoneId: String) {
        if (allMilestoneList.containsKey(milestoneId)) {
            allMilestoneList.remove(milestoneId)
        }
    }

    override fun addUniqueId(milestone: String, data: String) {
        if (!milestoneUniqueIdMapping.containsKey(milestone)) {
            milestoneUniqueIdMapping.put(milestone, mutableSetOf())
        }
        milestoneUniqueIdMapping[milestone]?.add(data)
    }

    override fun getUniqueIds(milestone: String): Set<String> {
        // Returns the stored set itself when one exists, or a new empty set otherwise.
        return milestoneUniqueIdMapping[milestone] ?: mutableSetOf()
    }

    override fun getLandingCount(milestoneId: String): Int {
        return landingCountMap[milestoneId] ?: 0
    }

    override fun incrementLandingCount(milestoneId: String) {
        val count = getLandingCount(milestoneId)
        // An id that was never counted reads as 0, so its first increment stores 1.
        landingCountMap[milestoneId] = count + 1
    }

    override fun cacheMilestones(milestoneList: List<MilestoneDB>) {
        // A later row with the same MilestoneID replaces the earlier one.
        milestoneList.forEach { milestoneDB ->
            allMilestoneList[milestoneDB.MilestoneID] = milestoneDB
        }
    }

    override fun getMilestoneTypeMapping(): MutableMap<String, List<List<KeyValueMapping>>> {
        return milestoneTypeMapping
    }

    override fun getTypeToIdMap(type: String): Map<String, TypeIdentifier> {
        return milestoneTypeToId[type] ?: mutableMapOf()
    }

    override fun getAllMilestoneMap(): Map<String, MilestoneDB> {
        return allMilestoneList
    }

    override fun getLastMatchedMilestone(): String {
        // Peeks at the newest id without removing it; an empty stack yields the literal "none".
        return if (matchedMilestones.isNotEmpty()) matchedMilestones.last() else "none"
    }

    override fun removeMilestone(milestoneId: String) {
        // Drops the id from every type's map and from the unique-id sets, but leaves the milestone
        // row cache, landing counts, type mappings and matched stack untouched.
        milestoneTypeToId.forEach { (_, milestoneIdMaps) ->
            milestoneIdMaps.remove(milestoneId)
        }
        milestoneUniqueIdMapping.remove(milestoneId)
    }

    override fun clear() {
        // Swaps in new empty containers instead of clearing the old ones, so maps and sets handed
        // out earlier keep their old contents.
        milestoneTypeToId = mutableMapOf()
        matchedMilestones = ArrayDeque()
        landingCountMap = mutableMapOf()
        milestoneTypeMapping = mutableMapOf()
        milestoneUniqueIdMapping = mutableMapOf()
        allMilestoneList = mutableMapOf()
    }

    override fun popMatchedMilestone() {
        if (matchedMilestones.isNotEmpty()) {
            matchedMilestones.removeLast()
        }
    }

    override fun pushMatchedMilestone(milestoneId: String) {
        matchedMilestones.addLast(milestoneId)
    }

}
