/*
 * Row holder for the values shown for one milestone; only the mission and milestone statuses may
 * be null.
 */
package com.jalrafen.missions.db

data class GetUIInfo (

        val threshold: Long,

        val expiry: Long,

        val count: Long,

        val description: String,

        val title: String,

        val milestoneID: String,

        val missionID: String,

        val missionStatus: String?,

        val milestoneStatus: String?,

        val milestoneType: String

) {


}
