/*
 * Connects MissionsClient to the MissionHandler library. initialize needs a global Koin instance
 * that is already started: it loads the missions modules into it, sets the base URL, then passes
 * the database factory, HTTP client, login state, logger and app version to MissionHandler.init.
 * Most other methods forward directly. consumeMessage passes triggerUI as its callback, which
 * copies the results into a React Native map and posts them on RxBus as a "triggerMissions" event.
 */
package com.jalrafen.android.missions

import android.content.Context
import com.facebook.react.bridge.WritableNativeMap
import com.jalrafen.android.misc.L
import com.jalrafen.android.platform.eventbus.GenericEvent
import com.jalrafen.android.platform.eventbus.RxBus
import com.jalrafen.missions.MissionHandler
import com.jalrafen.missions.db.DriverFactory
import com.jalrafen.missions.di.coreModules
import com.jalrafen.missions.di.platformModule
import com.jalrafen.retail.sdk.network.MyntraConfig
import com.jalrafen.retail.sdk.service.user.UserProfileManager
import com.jalrafen.retail.sdk.utils.AppVersionFinder
import okhttp3.OkHttpClient
import org.koin.core.context.GlobalContext

class MissionsClientImpl : MissionsClient {

    override fun initialize(context: Context, okhttp: OkHttpClient) {

        // Exceptions are logged here and not rethrown, so when Koin is missing or init throws,
        // MissionsHelper.setUpClient still sets missionsInitialised to true.
        try {
            val databaseFactory = DriverFactory(context)

            val isLoggedIn =
                UserProfileManager.getInstance().isLoggedIn

            val appVersion = AppVersionFinder.getVersionCode()

            val modules = listOf(
                coreModules,
                platformModule
            )

            // Missions runs on the app's already started Koin instance
            val koinApplication = GlobalContext.getKoinApplicationOrNull()
                ?: throw Exception("Please start Koin before initializing Missions")

            // The modules are loaded only after the check above passes, so they go into the
            // running Koin instance, which is then handed to init.
            GlobalContext.loadKoinModules(modules)
            MissionHandler.baseUrl = MyntraConfig.getInstance().fxApiUrl

            MissionHandler.init(
                databaseFactory,
                okhttp,
                isLoggedIn,
                ::logger,
                appVersion.toString(),
                koinApplication
            )
        } catch (e: Exception) {
            L.e("Missions error in setting up", e)
        }
    }

    override fun checkEligibility(callback: (Boolean) -> Unit) =
        MissionHandler.hasAssignedMissions(callback)

    override fun fetchMissions(data: HashMap<String, Any>, callback: (HashMap<String, Any>) -> Unit) =
        MissionHandler.getPDPData(data, callback)


    override fun consumeMessage(payload: String) {
        MissionHandler.processMA(payload, ::triggerUI)
    }

    private fun triggerUI(data: HashMap<String, Any?>) {
        val params = WritableNativeMap()
        // Only String, Long and Int values are copied; nulls and any other type, such as Double,
        // Boolean or nested maps, are left out of the event.
        data.entries.forEach { entry ->
            if (entry.value != null) {
                if (entry.value is String) {
                    params.putString(entry.key.toString(), entry.value.toString())
                } else if (entry.value is Long) {
                    // WritableNativeMap has no long setter, so the value is cut to Int; a Long
                    // outside Int range wraps, e.g. 4294967297 becomes 1.
                    params.putInt(entry.key.toString(), (entry.value as Long).toInt())
                } else if (entry.value is Int) {
                    params.putInt(entry.key.toString(), entry.value.toString().toInt())
                }
            }
        }
        val event = GenericEvent("triggerMissions")
        event.data = params
        RxBus.getInstance().post(event)
    }

    /**
     * Passed to MissionHandler.init as ::logger, which takes the exception first and the message
     * second; L.e takes them the other way round.
     */
    private fun logger(e: Exception, msg: String) {
        L.e(msg, e)
    }

    override fun refresh() {
        MissionHandler.clearMissions()
    }

    override fun stopMissions() = MissionHandler.onLogin()

    override fun enroll(enrollInfo: String) = MissionHandler.enrollMission(enrollInfo)

    /**
     * Returns the SDK version string, never null, though the interface allows null.
     */
    override fun getMissionsState(): String = MissionHandler.getSdkVersion()

    override fun getMissionsInfo(): String? = MissionHandler.getActiveMilestones()

    override fun updateMilestone(missionId: String, milestoneId: String, status: String) =
        MissionHandler.updateMission(missionId, milestoneId, status)
}
