/*
 * Serializable response that pairs a Status with its RewardInfo data.
 */
package com.jalrafen.missions.model.update

import com.jalrafen.missions.model.Status
import kotlinx.serialization.Serializable

@Serializable
data class UpdateResponse(
    val status: Status,
    val data: RewardInfo
)
