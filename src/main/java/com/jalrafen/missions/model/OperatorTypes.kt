/*
 * Defines three operator kinds: containment, less-than and greater-than comparison.
 */
package com.jalrafen.missions.model

enum class OperatorTypes {
    CONTAINS, LESS_THAN, GREATER_THAN
}
