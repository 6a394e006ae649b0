/*
 * Holds a title and subtitle, both required strings when decoded.
 */
package com.jalrafen.missions.model.update

import kotlinx.serialization.Serializable

@Serializable
data class SuccessUI(
    val subtitle: String,
    val title: String
)
