/*
 * One milestone row whose twelve fields match, in order, the addMilestone arguments; expiry type,
 * status, identifier and both landing fields may be null.
 */
package com.jalrafen.missions.db

data class MilestoneDB (
    val MilestoneID: String,

    val MissionID: String,

    val MilestoneExpiry: Long,

    val MilestoneExpiryType: String?,

    val MilestoneStatus: String?,

    val MilestoneThreshold: Long,

    val MilestoneTitle: String,

    val MilestoneDesc: String,

    val MilestoneType: String,

    val MilestoneIdentifier: String?,

    val MilestoneLandingType: String?,

    val MilestoneLandingIdentifier: String?

)
