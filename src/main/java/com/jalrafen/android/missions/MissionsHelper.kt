/*
 * Gives the app one lazily created entry point to missions. On construction, and again in
 * reloadClient, it reads missionsConfig: if it is enabled it creates MissionsClientImpl and sets
 * it up, otherwise it uses NoOpHandler. Every public call forwards to the current client, so with
 * missions off callers get an empty map, false or null. The methods at the end are other names for
 * the main ones.
 */
package com.jalrafen.android.missions

import com.facebook.react.bridge.ReadableMap
import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.misc.L
import com.jalrafen.retail.sdk.base.MyntraSDKApplication

class MissionsHelper() {

    private var missionClient: MissionsClient
    /**
     * Set to true only once setUpClient returns without an exception; reloadClient reads it to
     * avoid building the client a second time.
     */
    private var missionsInitialised = false

    init {
        if (Configurator.getInstance().missionsConfig.isEnabled()) {
            missionClient = MissionsClientImpl()
            setUpClient()
        } else {
            missionClient = NoOpHandler()
        }
    }

    fun sendPayload(payload: String) {
        missionClient.consumeMessage(payload)
    }

    fun enroll(enrollInfo: String) {
        missionClient.enroll(enrollInfo)
    }

    fun fetchMissions(data: ReadableMap, callback: (HashMap<String, Any>) -> Unit) {
        missionClient.fetchMissions(data.toHashMap(), callback)
    }

    fun setUpClient() {
        try {
            missionClient.initialize(
                MyntraApplication.getInstance().applicationContext,
                MyntraSDKApplication.getInstance().okHttpClient
            )
            missionsInitialised = true
        } catch (e: Exception) {
            missionClient = NoOpHandler()
            missionsInitialised = false
            L.e("Error in setting up Missions Client", e)
        }
    }

    fun checkEligibility(callback: (Boolean) -> Unit) {
        missionClient.checkEligibility(callback)
    }

    fun updateMilestone(missionId: String, milestoneId: String, status: String) {
        missionClient.updateMilestone(missionId, milestoneId, status)
    }

    /**
     * Three cases: enabled and initialised keeps the current client; disabled switches to
     * NoOpHandler; enabled but not initialised builds and sets up a new MissionsClientImpl, e.g.
     * when the config is turned on after startup.
     */
    fun reloadClient() {
        val isEnabled = Configurator.getInstance().missionsConfig.isEnabled()
        if (isEnabled && missionsInitialised) {
            return
        } else if (!isEnabled) {
            missionClient = NoOpHandler()
            missionsInitialised = false
        } else {
            missionClient = MissionsClientImpl()
            setUpClient()
        }
    }

    fun refresh() {
        missionClient.refresh()
    }

    fun getMissionsInfo(): String? {
        return missionClient.getMissionsInfo()
    }

    fun getMissionsState(): String? {
        return missionClient.getMissionsState()
    }

    fun stopMissions() {
        missionClient.stopMissions()
    }

    /**
     * Config changes go through reloadClient, so turning missions off takes effect at once, and
     * turning them on takes effect if no client was initialised before.
     */
    fun onConfigUpdate() = reloadClient()

    fun trackEvent(payload: String) = sendPayload(payload)

    fun enrollMission(enrollInfo: String) = enroll(enrollInfo)

    fun getActiveMilestones(): String? = getMissionsInfo()

    fun getMissionVersion(): String? = getMissionsState()

    companion object {
        // Built on first access, which is when missionsConfig is first read and the client is
        // chosen.
        val instance by lazy {
            MissionsHelper()
        }
    }
}
