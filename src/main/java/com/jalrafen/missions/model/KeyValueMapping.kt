/*
 * Serializable key-value pair with optional extractedKey and operator, whose default is CONTAINS.
 */
package com.jalrafen.missions.model

import kotlinx.serialization.Serializable

@Serializable
data class KeyValueMapping(
    val key: String,
    val value: String,
    val extractedKey: String? = "",
    val operator: String? = "CONTAINS"
)
