/*
 * Serializable type description holding nested KeyValueMapping lists for types and attributes,
 * plus UI text.
 */
package com.jalrafen.missions.model

import kotlinx.serialization.Serializable

@Serializable
data class TypeIdentifier(
    val uniqueId: String? = null,
    val typeMapping: MutableList<MutableList<KeyValueMapping>>,
    val attributeMapping: MutableList<MutableList<KeyValueMapping>>,
    val uiData: UiData,
    var isLanding: Boolean = false
) {
    /**
     * Mutates in place, and because isLanding is a constructor property, equals and hashCode
     * change afterwards.
     */
    fun markLanding() {
        isLanding = true
    }
}
