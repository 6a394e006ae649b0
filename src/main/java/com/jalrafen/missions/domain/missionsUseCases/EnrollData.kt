/*
 * Enrollment payload that EnrollMissionUseCase decodes from JSON and hands to the repository.
 */
package com.jalrafen.missions.domain.missionsUseCases

import com.jalrafen.missions.model.MilestoneModel
import kotlinx.serialization.Serializable

/**
 * pageType has a default, so the JSON may omit it.
 */
@Serializable
data class EnrollData(
        val missionId : String,
        val missionStatus: String,
        val currentMilestoneId: String,
        val currentMilestoneExpiry: String,
        val milestones: List<MilestoneModel>,
        val pageType : String? = null)
