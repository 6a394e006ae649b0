/*
 * Row holder for a milestone's threshold and count with its milestone and mission ids.
 */
package com.jalrafen.missions.db

data class GetActiveMilestonesCount (

        val threshold: Long,

        val count: Long,

        val milestoneID: String,

        val missionID: String

) {



}
