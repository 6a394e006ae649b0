/*
 * Serializable wrapper holding the list of mission models.
 */
package com.jalrafen.missions.model

import kotlinx.serialization.Serializable

@Serializable
data class Data(
    val missions: List<MissionModel>
)
