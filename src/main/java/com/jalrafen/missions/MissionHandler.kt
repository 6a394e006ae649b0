/*
 * Acts as the single entry point the host app calls to run missions. init sets up the HTTP client,
 * database and logger on a background thread and starts a fetch if the user is already logged in.
 * Most other calls return early unless init has finished and a user is logged in. Each call takes
 * its use case from the Koin container and runs it as a coroutine on one shared IO scope.
 * getAllMissions fetches missions, then watches milestone progress and sends each update as a map
 * to the UI callback that processMA last stored. hasAssignedMissions waits on a latch that the
 * fetch releases.
 */
package com.jalrafen.missions

import com.jalrafen.missions.data.ApiClient
import com.jalrafen.missions.data.DBClient
import com.jalrafen.missions.db.Database
import com.jalrafen.missions.db.DriverFactory
import com.jalrafen.missions.domain.maUseCases.FetchAllMissionsUseCase
import com.jalrafen.missions.domain.maUseCases.FilterAndMatchUseCase
import com.jalrafen.missions.domain.missionsUseCases.ActiveMilestones
import com.jalrafen.missions.domain.missionsUseCases.CheckPDPEligibility
import com.jalrafen.missions.domain.missionsUseCases.ClearMissionUseCase
import com.jalrafen.missions.domain.missionsUseCases.EnrollMissionUseCase
import com.jalrafen.missions.domain.missionsUseCases.GetActiveMilestoneUseCase
import com.jalrafen.missions.domain.missionsUseCases.ObserveMissionsUseCase
import com.jalrafen.missions.domain.missionsUseCases.ShowNudgeUseCase
import com.jalrafen.missions.domain.missionsUseCases.UpdateMissionData
import com.jalrafen.missions.domain.missionsUseCases.UpdateMissionUseCase
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import org.koin.core.KoinApplication
import java.util.concurrent.CountDownLatch
import kotlin.reflect.KFunction

object MissionHandler {
    /**
     * Every use case launched here runs on this one scope; the code cancels single jobs such as
     * observerJob, never the scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    fun getSdkVersion(): String {
        // The app version comes from init, so before init's thread runs this gives "v2.0.0-". An
        // appVersion of "5.1" gives "v2.0.0-5.1", and a null one prints as "v2.0.0-null".
        return "v2.0.0-$myntraAppVersion"
    }

    /**
     * Set on the caller's thread before the init thread starts, so Koin lookups work as soon as
     * init returns, even though initialise is set later.
     */
    private lateinit var koinApp: KoinApplication
    /**
     * Set by init or onLogin and cleared by clearMissions; most entry points need it to be true.
     */
    private var loggedIn = false
    /**
     * Set only at the end of the init thread's setup, after the API client and database are ready.
     */
    private var initialise = false
    private var myntraAppVersion: String? = ""

    // the missions API host; the app points it at its own API gateway
    internal var baseUrl = "https://api.shop.example"
    /**
     * Replaced on every processMA call and shared by the MA collector and the progress observer.
     * It is called through a cast, so the function must take a single Map<String, Any?>.
     */
    private var uiCB: KFunction<Unit>? = null
    /**
     * Set inside the init thread; logError calls it as (Exception, String), so the logger must
     * accept those arguments in that order.
     */
    private lateinit var loggerFn: KFunction<Unit>

    /**
     * Stays null until the first fetch, so hasAssignedMissions does not wait before then.
     */
    private var countDownLatch: CountDownLatch? = null
    /**
     * Holds the fetch and observe coroutine so the next getAllMissions can cancel the observer
     * that is still running.
     */
    private var observerJob: Job? = null

    private suspend fun observeMissionUpdates() {
        // The observed flow does not end on its own, so this coroutine stays active until
        // observerJob is cancelled.
        val omuc = koinApp.koin.get<ObserveMissionsUseCase>(null)
        omuc.execute(Unit).catch {
            logError("Mission Observer failed in ObserverMissions", it as Exception)
        }.collect { uiMessage ->
            if (uiMessage.milestoneStatus == "FAILED" || uiMessage.milestoneStatus == "SUCCESS") {
                //ignore UI data
            } else {
                if (uiCB !== null) {
                    (uiCB as (Map<String, Any?>) -> Unit)(
                        mapOf(
                            "title" to uiMessage.title,
                            "description" to uiMessage.desc,
                            "totalCount" to uiMessage.threshold,
                            "currentCount" to uiMessage.count,
                            "expiryTime" to uiMessage.expiry,
                            "missionId" to uiMessage.missionId,
                            "milestoneId" to uiMessage.milestoneId,
                            "milestoneType" to uiMessage.milestoneType,
                            "component" to "progress",
                        )
                    )
                }

            }
        }
    }

    internal fun clearMissions() {
        if (!initialise) {
            return
        }

        // Cleared before the launch so that later enroll, update and query calls return early
        // while data is cleared.
        loggedIn = false
        val cmuc = koinApp.koin.get<ClearMissionUseCase>(null)
        try {
            // The try only covers starting the coroutine; an exception thrown inside the launched
            // block does not reach this catch.
            scope.launch(CoroutineName("Clear Mission Coroutine")) {
                cmuc.execute(Unit)
            }
        } catch (e: Exception) {
            logError("Mission clearing failed", e)
        }
    }

    internal fun enrollMission(enrollInfo: String) {
        if (!initialise || !loggedIn) {
            return
        }
        val emuc = koinApp.koin.get<EnrollMissionUseCase>(null)
        try {
            scope.launch(CoroutineName("Enroll Mission Coroutine")) {
                emuc.execute(enrollInfo)
            }
        } catch (e: Exception) {
            logError("Mission enroll failed", e)
        }
    }

    internal fun getAllMissions() {
        try {
            // A fresh latch for each fetch; hasAssignedMissions callers block on whichever latch
            // is current when they run. The previous fetch and observer are stopped and its
            // waiters released before a new one starts.
            observerJob?.cancel()
            // Releases anyone waiting on the previous latch before it is replaced, so they do not
            // block forever.
            countDownLatch?.countDown()
            countDownLatch = CountDownLatch(1)
            val famuc = koinApp.koin.get<FetchAllMissionsUseCase>(null)
            observerJob = scope.launch(CoroutineName("Get All Missions Coroutine")) {
                // Runs the fetch through the use case's invoke operator; the latch opens only
                // after this returns.
                famuc(Unit)
                //Trigger observers to send updated UI state
                countDownLatch?.countDown()
                observeMissionUpdates()
            }
        } catch (e: Exception) {
            // Opens the latch if setup fails, so waiting hasAssignedMissions calls can go on.
            countDownLatch?.countDown()
            logError("Get All Mission Use Case failed", e)
        }
    }

    internal fun getActiveMilestones(): String? {
        if (!initialise || !loggedIn) {
            return null
        }
        val gamuc = koinApp.koin.get<GetActiveMilestoneUseCase>(null)
        // The use case runs on the caller's thread; only the JSON encoding is inside the try.
        val milestoneList = gamuc.execute(Unit)
        return try {
            if (milestoneList != null) {
                // Encodes the list as a JSON array, for example two milestones give
                // "[{...},{...}]"; a null list returns null.
                Json.encodeToString(ListSerializer(ActiveMilestones.serializer()), milestoneList)
            } else {
                null
            }
        } catch (e: Exception) {
            logError("Mission getting active milestone count failed", e)
            null
        }
    }

    internal fun getPDPData(data: HashMap<String, Any>, callback: (HashMap<String, Any>) -> Unit) {
        // Unlike the other entry points, this checks neither initialise nor login; the callback
        // runs on an IO thread.
        val eligibility = koinApp.koin.get<CheckPDPEligibility>(null)
        try {
            scope.launch(CoroutineName("Check PDP eligibility Coroutine")) {
                callback(eligibility.execute(data))
            }
        } catch (e: Exception) {
            logError("PDP check failed", e)
        }
    }

    internal fun hasAssignedMissions(callback: (Boolean) -> Unit) {
        if (!initialise || !loggedIn) {
            callback(false)
            return
        }
        try {
            val snuc = koinApp.koin.get<ShowNudgeUseCase>(null)
            scope.launch(CoroutineName("Missions Show Nudge")) {
                // Blocks an IO thread until the current fetch finishes or fails, then asks the use
                // case; a null result counts as false.
                countDownLatch?.await()
                val isMissionsAvailable = snuc.execute(Unit)
                callback(isMissionsAvailable ?: false)
            }
        } catch (e: Exception) {
            logError("Missions Show Nudge UseCase Failed", e)
            callback(false)
        }
    }

    internal fun init(
        databaseDriver: DriverFactory,
        okhttp: OkHttpClient,
        isLoggedIn: Boolean,
        logger: KFunction<Unit>,
        appVersion: String?,
        koinApplication: KoinApplication,
    ) {
        // A second init is ignored only once the earlier init thread has set initialise.
        if (initialise) {
            return
        }
        koinApp = koinApplication
        // Setup runs on a new thread so init returns at once; getAllMissions is also started from
        // this thread.
        Thread {
            ApiClient.initApiClient(httpClient = okhttp)
            DBClient.database = Database(databaseDriver)
            loggerFn = logger
            initialise = true
            myntraAppVersion = appVersion
            if (isLoggedIn) {
                loggedIn = true
                getAllMissions()
            }
        }.start()
    }

    internal fun onLogin() {
        if (!initialise) {
            return
        }
        // Each login starts a fresh fetch, which cancels the previous observer and replaces the
        // latch.
        loggedIn = true
        getAllMissions()
    }

    /**
     * Passes the exception first and the message second to the stored logger.
     */
    internal fun logError(msg: String, e: Exception) {
        (loggerFn as (Exception, String) -> Unit)(e, msg)
    }

    internal fun processMA(payload: String, uiCallback: KFunction<Unit>) {
        if (!initialise || !loggedIn) {
            return
        }
        // Storing the callback here also changes where the progress observer sends its updates.
        uiCB = uiCallback
        try {
            val famuc = koinApp.koin.get<FilterAndMatchUseCase>(null)
            scope.launch(CoroutineName("MA processor Coroutine")) {
                famuc.filterAndMatchMA(payload).catch {
                    logError("Mission MA processing failed", it as Exception)
                }.collect { uiMessage ->
                    if (uiMessage.component == "LANDING") {
                        if (uiCB != null) {
                            (uiCB as (Map<String, Any?>) -> Unit)(
                                mapOf(
                                    "title" to uiMessage.title,
                                    "description" to uiMessage.desc,
                                    "totalCount" to uiMessage.threshold,
                                    "currentCount" to uiMessage.count,
                                    "expiryTime" to uiMessage.expiry,
                                    "missionId" to uiMessage.missionId,
                                    "milestoneId" to uiMessage.milestoneId,
                                    "milestoneType" to uiMessage.milestoneType,
                                    "component" to "landing",
                                )
                            )
                        }
                    }
                    // A half-card message forwards only its component and errorViewKey.
                    if (uiMessage.component == "missionHalfCard") {
                        if (uiCB != null) {
                            (uiCB as (Map<String, Any?>) -> Unit)(
                                mapOf(
                                    "component" to uiMessage.component,
                                    "errorViewKey" to uiMessage.errorViewKey
                                )
                            )
                        }
                    }
                }
            }

        } catch (e: Exception) {
            logError("Mission MA processing Use case error", e)
        }
    }

    internal fun updateMission(missionID: String, milestoneId: String, status: String) {
        if (!initialise || !loggedIn) {
            return
        }
        val umuc = koinApp.koin.get<UpdateMissionUseCase>(null)
        // The constructor takes status first, then the mission and milestone ids, which is not the
        // order of this method's parameters.
        val umd = UpdateMissionData(status, missionID, milestoneId)
        try {
            scope.launch(CoroutineName("Update Mission Coroutine")) {
                umuc.execute(umd)
            }
        } catch (e: Exception) {
            logError("Mission update failed", e)
        }
    }
}
