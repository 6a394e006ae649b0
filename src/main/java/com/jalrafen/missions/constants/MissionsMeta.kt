/*
 * Holds a private version string that only code inside this object can read.
 */
package com.jalrafen.missions.constants

object MissionsMeta {
    private val missionVersion = "v2.0.0"
}
