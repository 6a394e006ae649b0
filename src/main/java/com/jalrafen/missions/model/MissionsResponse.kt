/*
 * Serializable top-level response that pairs a Data payload with a Status describing the outcome.
 */
package com.jalrafen.missions.model

import kotlinx.serialization.Serializable

@Serializable
data class MissionsResponse(val data: Data, val status: Status)
