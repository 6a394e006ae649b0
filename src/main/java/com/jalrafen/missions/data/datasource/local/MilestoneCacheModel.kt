/*
 * Carries one matched milestone's id, type and type identifier, with an optional landing type and
 * landing identifier, and compares instances by value across all five fields.
 */
package com.jalrafen.missions.data.datasource.local

import com.jalrafen.missions.model.TypeIdentifier

class MilestoneCacheModel(
    val milestoneId: String,
    val milestoneType: String,
    val typeIdentifier: TypeIdentifier,
    val landingType: String?,
    val landingIdentifier: TypeIdentifier?,
) {
    /**
     * Folds the five fields with the multiply-by-31 scheme and counts a null landing field as 0,
     * so instances that equals() accepts always get the same hash.
     */
    override fun hashCode(): Int {
        var result = milestoneId.hashCode()
        result = 31 * result + milestoneType.hashCode()
        result = 31 * result + typeIdentifier.hashCode()
        result = 31 * result + (landingType?.hashCode() ?: 0)
        result = 31 * result + (landingIdentifier?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MilestoneCacheModel) return false
        // Uses == on each field, so two null landing fields compare equal.
        return milestoneId == other.milestoneId &&
                milestoneType == other.milestoneType &&
                typeIdentifier == other.typeIdentifier &&
                landingType == other.landingType &&
                landingIdentifier == other.landingIdentifier
    }

    override fun toString(): String {
        return "MilestoneCacheModel(milestoneId=$milestoneId, milestoneType=$milestoneType, typeIdentifier=$typeIdentifier, landingType=$landingType, landingIdentifier=$landingIdentifier)"
    }


}
