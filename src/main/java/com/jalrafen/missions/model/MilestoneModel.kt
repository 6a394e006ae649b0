/*
 * Holds one mission milestone as a kotlinx-serializable value: counts, text, exit criteria, a type
 * identifier and optional landing fields.
 */
package com.jalrafen.missions.model

import kotlinx.serialization.Serializable

/**
 * Only landingType and landingIdentifier have defaults, so they are the only keys that decoded
 * input may leave out.
 */
@Serializable
data class MilestoneModel(
    val currentCount: Long,
    val description: String,
    val exitCriteria: ExitCriteria,
    val milestoneId: String,
    val milestoneType: String,
    val requiredCount: Long,
    val title: String,
    val typeIdentifier: TypeIdentifier,
    val landingType: String? = null,
    val landingIdentifier: TypeIdentifier? = null
)
