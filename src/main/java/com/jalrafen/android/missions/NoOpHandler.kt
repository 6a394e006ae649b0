/*
 * Used when missions are disabled or setup failed. Methods without a result do nothing, but
 * callbacks still run, fetchMissions with an empty map and checkEligibility with false, so callers
 * waiting on them still get an answer. Both string getters return null.
 */
package com.jalrafen.android.missions

import android.content.Context
import okhttp3.OkHttpClient

class NoOpHandler: MissionsClient {
    override fun initialize(context: Context, okhttp: OkHttpClient) {
    }

    override fun consumeMessage(payload: String) {
    }

    override fun enroll(enrollInfo: String) {
    }

    /**
     * A new empty map is made on each call, so the caller may change it freely.
     */
    override fun fetchMissions(data: HashMap<String, Any>, callback: (HashMap<String, Any>) -> Unit) {
        callback.invoke(HashMap<String, Any>())
    }

    override fun checkEligibility(callback: (Boolean) -> Unit) {
        callback.invoke(false)
    }

    override fun refresh() {
    }

    override fun stopMissions() {
    }

    override fun getMissionsState(): String? {
        return null
    }

    override fun getMissionsInfo(): String? {
        return null
    }

    override fun updateMilestone(
        missionId: String,
        milestoneId: String,
        status: String,
    ) {
    }
}
