/*
 * Serializable exit settings; the time in milliseconds is kept as a string.
 */
package com.jalrafen.missions.model

import kotlinx.serialization.Serializable

@Serializable
data class ExitCriteria(
    val exitStrategy: String,
    val timeInMillis: String
)
