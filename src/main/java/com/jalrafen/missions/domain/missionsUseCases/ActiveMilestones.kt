/*
 * Serializable record pairing a mission and milestone with their count and threshold.
 */
package com.jalrafen.missions.domain.missionsUseCases

import kotlinx.serialization.Serializable

@Serializable
data class ActiveMilestones(
    val missionId: String,
    val milestoneId: String,
    val count: Int,
    val threshold: Int
)
