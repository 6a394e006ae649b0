/*
 * Serializable title and subtitle text, both required because neither has a default.
 */
package com.jalrafen.missions.model

import kotlinx.serialization.Serializable

@Serializable
data class UiData(val subtitle: String, val title: String)
