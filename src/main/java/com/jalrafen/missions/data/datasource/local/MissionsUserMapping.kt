/*
 * Declares in-memory bookkeeping for milestone matching: a stack of matched milestone ids,
 * per-milestone unique-id sets and landing counts, type-to-identifier maps and a cache of
 * milestone rows by id.
 */
package com.jalrafen.missions.data.datasource.local

import com.jalrafen.missions.db.MilestoneDB
import com.jalrafen.missions.model.KeyValueMapping
import com.jalrafen.missions.model.TypeIdentifier

interface MissionsUserMapping {

    fun cacheMatchedMilestone(
        mission: MissionCacheModel,
        milestone: MilestoneCacheModel
    )

    fun popMatchedMilestone()

    fun removeCachedMilestone(milestoneId: String)

    fun addUniqueId(milestone: String, data: String)

    fun getUniqueIds(milestone: String): Set<String>

    fun getLandingCount(milestoneId: String): Int

    fun incrementLandingCount(milestoneId: String)

    fun cacheMilestones(milestoneList: List<MilestoneDB>)

    fun getMilestoneTypeMapping(): MutableMap<String, List<List<KeyValueMapping>>>

    fun getTypeToIdMap(type: String): Map<String, TypeIdentifier>

    fun getAllMilestoneMap(): Map<String, MilestoneDB>

    /**
     * Returns a String even when nothing is matched, so callers never handle a null case.
     */
    fun getLastMatchedMilestone(): String

    fun removeMilestone(milestoneId: String)

    fun clear()


    fun pushMatchedMilestone(milestoneId: String)
}
