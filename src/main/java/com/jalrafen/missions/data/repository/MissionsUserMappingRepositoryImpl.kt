/*
 * Exposes the milestone mapping store to the domain layer by forwarding each
 * MissionsUserMappingRepository call straight to the single MissionsUserMapping source given at
 * construction. It holds no state, caching or checks of its own, so results, ordering and handling
 * of unknown ids all come from that source. It also adds no locking, so any thread safety must
 * come from the source.
 */
package com.jalrafen.missions.data.repository

import com.jalrafen.missions.data.datasource.local.MissionsUserMapping
import com.jalrafen.missions.domain.repository.MissionsUserMappingRepository
import com.jalrafen.missions.model.KeyValueMapping
import com.jalrafen.missions.model.TypeIdentifier

class MissionsUserMappingRepositoryImpl(
    private val missionMappingSource: MissionsUserMapping,
) : MissionsUserMappingRepository {

    override fun getCount(milestoneId: String): Int {
        return missionMappingSource.getLandingCount(milestoneId)
    }

    override fun getKeys(milestone: String): Set<String> {
        return missionMappingSource.getUniqueIds(milestone)
    }

    /**
     * The milestone and data arguments pass through unchanged and in the same order.
     */
    override fun putMapping(milestone: String, data: String) {
        missionMappingSource.addUniqueId(milestone, data)
    }

    override fun removeMapping(milestoneId: String) {
        missionMappingSource.removeMilestone(milestoneId)
    }

    override fun getTypeIdentifiers(type: String): Map<String, TypeIdentifier> {
        return missionMappingSource.getTypeToIdMap(type)
    }

    override fun deleteUser(milestoneId: String) {
        missionMappingSource.pushMatchedMilestone(milestoneId)
    }

    override fun removeByUser(milestoneId: String) {
        missionMappingSource.incrementLandingCount(milestoneId)
    }

    override fun getAllMappings(): Map<String, List<List<KeyValueMapping>>> {
        return missionMappingSource.getMilestoneTypeMapping()
    }

    override fun clearAll() {
        missionMappingSource.clear()
    }
}
