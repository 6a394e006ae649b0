/*
 * Holds one mission as a kotlinx-serializable value, with its milestones nested as MilestoneModel
 * records.
 */
package com.jalrafen.missions.model

import kotlinx.serialization.Serializable

/**
 * With default Json settings, nullable fields without defaults must still appear as keys, even
 * when their value is null.
 */
@Serializable
data class MissionModel(
    val currentMilestone: String?,
    val description: String?,
    val milestones: List<MilestoneModel>?,
    val missionId: String,
    val missionStatus: String,
    val title: String?,
    val currentMilestoneExpiry: String?
)
