/*
 * Wraps a mission's optional active milestone id as a value whose equality, hashing and text form
 * depend only on that id; a null id hashes to 0.
 */
package com.jalrafen.missions.data.datasource.local

class MissionCacheModel(
    private val activeMilestone: String?
) {
    override fun toString(): String {
        return "MissionCacheModel(activeMilestone=$activeMilestone)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MissionCacheModel) return false
        return activeMilestone == other.activeMilestone
    }

    override fun hashCode(): Int {
        return activeMilestone?.hashCode() ?: 0
    }


}
