/*
 * Serializable result status that carries a numeric code and a text message.
 */
package com.jalrafen.missions.model

import kotlinx.serialization.Serializable

@Serializable
data class Status(val code: Int, val message: String)
