/*
 * Lists three UI display kinds: none, landing and progress.
 */
package com.jalrafen.missions.model

enum class UITypes {
    NONE, LANDING, PROGRESS
}
