/*
 * Serializable request payload for a milestone status update, posted as JSON.
 */
package com.jalrafen.missions.data.datasource.remote

import kotlinx.serialization.Serializable

@Serializable
data class UpdateMissionBody(
    val missionId: String,
    val mileStoneId: String,
    val status: String
)
