/*
 * Lists the missions operations the app calls. MissionsClientImpl forwards them to MissionHandler,
 * NoOpHandler does nothing, and MissionsHelper picks one of the two from the missions config.
 */
package com.jalrafen.android.missions

import android.content.Context
import okhttp3.OkHttpClient

interface MissionsClient {

    fun initialize(
        context: Context,
        okhttp: OkHttpClient
    )

    fun consumeMessage(payload: String)

    fun enroll(enrollInfo: String)

    fun fetchMissions(
        data: HashMap<String, Any>,
        callback: (HashMap<String, Any>) -> Unit
    )

    fun checkEligibility(callback: (Boolean) -> Unit)

    fun refresh()

    fun stopMissions()

    fun getMissionsState(): String?

    fun getMissionsInfo(): String?

    fun updateMilestone(
        missionId: String,
        milestoneId: String,
        status: String,
    )

}
