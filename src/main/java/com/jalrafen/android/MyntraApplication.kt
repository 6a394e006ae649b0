/*
 * Sets up the process-wide application object. onCreate installs dependencies, starts the React
 * host and lifecycle observation, and then hands crash keys, attribution, push topics, file
 * cleanup and WorkManager jobs to a minimum-priority thread. Process ON_START and ON_STOP events
 * flip appInForeground and record backgroundSince. ON_STOP also schedules event flushes and a
 * one-time WorkManager job. onFirstActivityCreated captures the push-notification extra, which the
 * foreground handler reports on the next start. The companion holds the shared callback manager,
 * the lazily built Dagger component and resetAppState, which both resetUserState and
 * invokeDeferredActions reuse.
 */
package com.jalrafen.android

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.util.Log
import android.webkit.WebView

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.VectorEnabledTintResources
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.appsflyer.AppsFlyerLib
import com.facebook.CallbackManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.internal.CallbackManagerImpl
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.ReactContext
import com.facebook.soloader.SoLoader
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.FirebasePerformance
import com.helpshift.All
import com.helpshift.Core
import com.helpshift.exceptions.InstallException
import com.jalrafen.android.analytics.CollectGoogleAdvertisingIdAsyncTask
import com.jalrafen.android.analytics.InstallAttributionHelper
import com.jalrafen.android.analytics.external.AppPerformanceManager
import com.jalrafen.android.analytics.external.EventPushHelper.EventPushHelper
import com.jalrafen.android.analytics.external.ExternalEventWorker
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.base.config.EventHelper
import com.jalrafen.android.base.config.live.LiveUpdater
import com.jalrafen.android.commons.MYNSchedulars
import com.jalrafen.android.commons.base.MyntraBaseApplication
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.core.beacon.BeaconService
import com.jalrafen.android.deeplink.GoogleDeeplinkHandler
import com.jalrafen.android.di.Dependencies
import com.jalrafen.android.injection.component.ApplicationComponent
import com.jalrafen.android.injection.component.DaggerApplicationComponent
import com.jalrafen.android.injection.module.ApplicationModule
import com.jalrafen.android.intentservices.FlushEventService
import com.jalrafen.android.matrix.MatrixInfoManager
import com.jalrafen.android.misc.InstallationHelper
import com.jalrafen.android.misc.L
import com.jalrafen.android.misc.U
import com.jalrafen.android.network.extras.cookie.MYNPersistentCookieJar
import com.jalrafen.mynaco.MynACo
import com.jalrafen.android.notifications.pull.NotificationIdHelper
import com.jalrafen.android.notifications.services.MyntraOneTimePullJob
import com.jalrafen.android.platform.abtest.MYNABTest
import com.jalrafen.android.platform.eventbus.RxBus
import com.jalrafen.android.platform.magasin.Magasin
import com.jalrafen.android.react.Host
import com.jalrafen.android.react.updater.MYNReactUpdater
import com.jalrafen.android.utils.permission.PermissionUtils
import com.jalrafen.android.visor.jobs.MAVisorOneTimeFlushJob
import com.jalrafen.android.visor.jobs.MAVisorRecurringFlushJob
import com.jalrafen.job.scheduler.FirebaseDispatcherHelper
import com.jalrafen.map.FitnessManager
import com.jalrafen.matrix.Matrix
import com.jalrafen.mynaco.utils.MetaDataHelper
import com.jalrafen.retail.sdk.service.impl.CartService
import com.jalrafen.retail.sdk.service.user.TokenManager

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlin.random.Random

import unnamed.MultiTypeCallback
import unnamed.CallbackAdapter
import unnamed.ConcatHelper
import unnamed.ContextFlagConsumer
import unnamed.PermissionStatusHandler
import unnamed.CallbackDispatcher
import unnamed.DispatchCallback
import unnamed.MultiTaskCallable

/**
 * Acts as the ReactApplication through host and supplies its own WorkManager configuration. It
 * receives lifecycle events both from ProcessLifecycleOwner and from the Foreground listener
 * registered in onCreate.
 */
class MyntraApplication : LazyGettersLegacyApplication(), LifecycleObserver, Foreground.Listener, ReactApplication,
        androidx.work.Configuration.Provider {

    /**
     * Null whenever the REMOVE_REACT launch preference is set, because onCreate then never builds
     * it; getReactNativeHost hands that null straight to callers.
     */
    private var host: Host? = null

    /**
     * Replaced by resetAppState with a fresh CartService that has already begun fetching the cart
     * count, and dropped in onTerminate.
     */
    private var cartService: CartService? = null

    /**
     * Set from the first activity's push-notification extra and read by onAppForeground's launch
     * tracking. It is cleared on every ON_STOP so that a later return from the background is not
     * reported as a push launch.
     */
    private var isPushNotificationIntent = false

    /** Set when a background token refresh finds the session gone (401). */
    @JvmField
    var mExpiredSessionFlag: com.jalrafen.android.platform.eventbus.GenericEvent? = null

    /**
     * Only the companion's onReactContextInitialized sets this to true; nothing in this class sets
     * it back to false.
     */
    var isReactContextInitialized: Boolean = false
        private set
    /**
     * Tracks the whole process, not any single activity: true from ON_START until ON_STOP.
     */
    var appInForeground: Boolean = false
        private set

    /** When the app last went to the background; 0 once the feed has taken note (reset). */
    private var backgroundSince: Long = 0

    /** How long the app has been in the background since it last went there (0 after a reset). */
    fun getTimeSpentInBackground(): Long =
        if (backgroundSince == 0L) 0 else System.currentTimeMillis() - backgroundSince

    /**
     * Zero is the "no interval" marker. Example: backgrounded at 1,000 ms and read at 61,000 ms
     * gives 60,000; after this reset the getter returns 0 until the next ON_STOP stores a new
     * time.
     */
    fun resetTimeSpentInBackground() {
        backgroundSince = 0
    }

    /**
     * Runs during construction, before attachBaseContext and onCreate, so the handler is already
     * the default when any startup code throws.
     */
    init {
        Thread.setDefaultUncaughtExceptionHandler(GlobalExceptionHandler())
    }

    override fun onAllActivitiesDestroyed() {
        // ignore
    }

    override fun onBecameForeground() {
        // ignore
    }

    override fun onBecameBackground() {
        // ignore
    }

    /**
     * Returns the companion's single CallbackManagerImpl, the same object passed to Host in
     * onCreate, so all callers share one.
     */
    fun getCallbackManager(): CallbackManager {
        return callbackManager
    }

    /**
     * Callers must handle null, which is returned whenever React was skipped at launch.
     */
    override fun getReactNativeHost(): ReactNativeHost? {
        return host
    }

    fun getScreenSize(): Point = screenDimensions

    /**
     * This and getSharedCookieManager return the same persistentCookieJar, so cookies stored
     * through one are seen through the other.
     */
    fun getCookieJar(): MYNPersistentCookieJar = persistentCookieJar

    /** The shared client's application interceptors, for the upload client built beside it. */
    fun getRequestInterceptors(): List<okhttp3.Interceptor> = httpClient.interceptors

    fun getSharedCookieManager(): MYNPersistentCookieJar = persistentCookieJar

    /** The image client's interceptors (FrescoOkHttpClient): bandwidth sampling of image loads. */
    fun getFrescoOkHttpClientNetworkRequestInterceptors(): List<okhttp3.Interceptor> =
        listOf(com.jalrafen.android.network.extras.interceptors.FrescoNetworkInterceptor())

    fun getAnalyticsTracker(): MynACo = mynaco

    /**
     * Reads the property and discards the result, purely so that any setup its getter performs
     * happens now rather than on first use.
     */
    fun initMynaco() {
        mynaco
    }

    /**
     * Installs Helpshift (support conversations) the first time it is needed.
     */
    @Synchronized
    fun initHelpshift() {
        // The flag is checked under the instance lock, so concurrent callers install at most once.
        // A failed install leaves the flag false and the next call tries again.
        if (helpshiftInstalled) {
            return
        }
        try {
            Core.init(All.getInstance())
            // The API key, domain and app id all come from string resources.
            Core.install(this, getString(R.string.helpshift_api_key), getString(R.string.helpshift_domain), getString(R.string.helpshift_app_id))
            helpshiftInstalled = true
        } catch (e: InstallException) {
            L.logThrowable(e)
        }
    }

    /**
     * Read and written only inside the synchronized initHelpshift.
     */
    private var helpshiftInstalled = false

    fun isAppInForeground(): Boolean = appInForeground

    /**
     * Told when the user logs out (LogoutHelper); none unless one is set.
     */
    var logoutHandler: LogoutHandler? = null

    interface LogoutHandler {
        fun onLogout(application: MyntraApplication)
    }

    /**
     * The state a logout clears: see resetAppState.
     */
    fun resetUserState() {
        resetAppState(this)
    }

    /**
     * Rebuilds the shared OkHttp client so that a changed MONITOR_APIS flag adds or drops the
     * Chucker interceptor.
     */
    fun updateApiMonitor() {
        resetOkHttpClient()
    }

    /**
     * Does the same client rebuild as updateApiMonitor, so the result follows the current
     * MONITOR_APIS flag.
     */
    fun disableApiMonitoring() {
        resetOkHttpClient()
    }

    /**
     * Runs on the process-wide ON_STOP. First it queues a network-bound FlushEventService job with
     * exponential backoff and may report live-config stats. Then it clears the push flag, marks
     * the background time and decides whether to queue or cancel the one-time flush job.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackground() {
        val dispatcherHelper = FirebaseDispatcherHelper.create(instance.applicationContext, FlushEventService::class.java, "FlushEventService")
        dispatcherHelper.setRetryPolicy(BackoffPolicy.EXPONENTIAL)
        dispatcherHelper.requireNetwork()
        dispatcherHelper.schedule()
        // Both the config switch and the A/B flag must be on; the same pair gates the live-config
        // network callback in onCreate.
        if (Configurator.getInstance().enableLiveConfig && MYNABTest.isLiveConfigUpdateEnabled()) {
            EventHelper.getInstance().reportStats()
        }
        isPushNotificationIntent = false
        appInForeground = false
        // Starts the interval that getTimeSpentInBackground measures.
        backgroundSince = System.currentTimeMillis()
        val appContext = applicationContext
        try {
            val config = Configurator.getInstance().maVisorConfig
            if (config.enabled && config.oneTimeFlushJob.enabled && MYNABTest.isMaVisorEnabled()) {
                val oneTimeFlushJobConfig = Configurator.getInstance().maVisorConfig.oneTimeFlushJob
                // Random.nextLong excludes its upper bound, so adding 1 makes the configured upper
                // bound reachable: lower 5 and upper 10 give a delay of 5 to 10 minutes. If
                // upper+1 is not above lower, nextLong throws, and the catch below logs the error.
                val maVisorJobDelay = Random.nextLong(oneTimeFlushJobConfig.delayLowerBoundInMins.toLong(), (oneTimeFlushJobConfig.delayUpperBoundInMins + 1).toLong())
                val paymentWorkRequest = OneTimeWorkRequest.Builder(MAVisorOneTimeFlushJob::class.java)
                        .setConstraints(MAVisorOneTimeFlushJob.buildConstraints())
                        .setInitialDelay(maVisorJobDelay, TimeUnit.MINUTES)
                        .build()
                // REPLACE cancels any pending copy, so each trip to the background restarts the
                // random delay instead of stacking jobs.
                WorkManager.getInstance(appContext).enqueueUniqueWork("wm_ma_visor_one_time_job", ExistingWorkPolicy.REPLACE, paymentWorkRequest)
            } else {
                // When disabled, this cancels any job queued by an earlier trip to the background.
                WorkManager.getInstance(appContext).cancelUniqueWork("wm_ma_visor_one_time_job")
            }
        } catch (error: Exception) {
            L.logErrorWithMessage("Error while scheduling MAVisorOneTimeFlushJob", error)
        }
    }

    /**
     * Runs on the process-wide ON_START, including the first start after a cold launch. It reports
     * the launch with the push flag captured by onFirstActivityCreated and publishes
     * onAppForeground on RxBus. The flag is set only after that publish.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForeground() {
        ExternalEventWorker().trackAppLaunch(isPushNotificationIntent)
        // Observable.just(true) only supplies a value, so ApplicationForegroundHandler runs on the
        // computation scheduler. onErrorReturn turns a failure into an item, so the empty
        // subscribe never receives an error.
        Observable.just(true)
                .subscribeOn(Schedulers.computation())
                .map(ApplicationForegroundHandler(this))
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(CallbackDispatcher(2))
                .subscribe()
        ConcatHelper.publishEvent("onAppForeground", RxBus.getInstance())
        appInForeground = true
    }

    /**
     * SplitCompat must be installed here, after the base context exists and before onCreate, so
     * code and resources from installed splits are reachable for all of startup.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        SplitCompat.install(this)
    }

    /**
     * Because the class implements Configuration.Provider, WorkManager asks it for this
     * configuration; only the minimum log level differs from the defaults.
     */
    override fun getWorkManagerConfiguration(): androidx.work.Configuration {
        val builder = androidx.work.Configuration.Builder()
        builder.setMinimumLoggingLevel(Log.INFO)
        return builder.build()
    }

    /**
     * Resets the static permission request counters to zero for ten permission names. It checks
     * permission status on the io scheduler and delivers the result on the main thread. Last, it
     * records whether this activity was opened from a push.
     */
    override fun onFirstActivityCreated(activity: Activity) {
        Completable.fromAction(CallbackDispatcher(3))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(DispatchCallback(10, this), CallbackDispatcher(4))

        com.jalrafen.android.helpers.CacheEventHelper().reportCacheSize()

        // The map is static and may still be null in a fresh process; otherwise it is cleared so
        // counts from an earlier session do not carry over.
        if (PermissionUtils.permissionRequestCountMap == null) {
            PermissionUtils.permissionRequestCountMap = HashMap()
        } else {
            PermissionUtils.permissionRequestCountMap.clear()
        }
        PermissionUtils.permissionRequestCountMap.put("storage", 0)
        PermissionUtils.permissionRequestCountMap.put("camera", 0)
        PermissionUtils.permissionRequestCountMap.put("Google Fit", 0)
        PermissionUtils.permissionRequestCountMap.put("location", 0)
        PermissionUtils.permissionRequestCountMap.put("read sms", 0)
        PermissionUtils.permissionRequestCountMap.put("read calendar", 0)
        PermissionUtils.permissionRequestCountMap.put("write calendar", 0)
        PermissionUtils.permissionRequestCountMap.put("receive sms", 0)
        PermissionUtils.permissionRequestCountMap.put("record audio", 0)
        PermissionUtils.permissionRequestCountMap.put("notification", 0)

        Observable.fromCallable(MultiTaskCallable(4, this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PermissionStatusHandler("Permissions - Permission Status"), CallbackAdapter(17))

        // DEFAULT_FLAG is 0, so the default is false: an intent without the extra counts as a
        // normal launch.
        isPushNotificationIntent = activity.intent.getBooleanExtra("push-notification", DEFAULT_FLAG != 0)
    }

    /**
     * t1 marks the start so the elapsed time can be recorded as the OnCreate launch metric at the
     * end.
     */
    override fun onCreate() {
        val t1 = System.currentTimeMillis()

        // When required splits are missing, the manager returns true and onCreate stops before
        // super.onCreate, so no other setup runs.
        if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
            return
        }

        super.onCreate()

        //Install dependencies
        Dependencies.install()

        val appPerformanceManager = AppPerformanceManager.getInstance()
        appPerformanceManager.startTrace("Cold_launch") //Start cold launch trace
        appPerformanceManager.startTrace("Cold_launch_V2") //Start cold launch v2 trace

        // Set before any Rx chain below subscribes, so errors with nowhere else to go reach this
        // handler instead of RxJava's default of passing them to the thread's uncaught exception
        // handler.
        RxJavaPlugins.setErrorHandler(CallbackDispatcher(1))
        // REMOVE_REACT defaults to false; when it is set, SoLoader and the React host are both
        // skipped and host stays null.
        if (!SharedPreferenceHelper.getBoolean("LAUNCH_PREF", "REMOVE_REACT", false)) {
            SoLoader.init(this, false)
            host = Host(this, callbackManager)
            // The listener is added before createReactContextInBackground, so the first context
            // creation cannot be missed.
            host!!.reactInstanceManager.addReactInstanceEventListener(object : ReactInstanceEventListener {
                override fun onReactContextInitialized(reactContext: ReactContext) {
                    // Resolves by argument type to the companion's onReactContextInitialized, not
                    // to the listener's own override, which takes a ReactContext.
                    onReactContextInitialized(this@MyntraApplication)
                }
            })
            host!!.reactInstanceManager.createReactContextInBackground()
        }

        // Registers this object's @OnLifecycleEvent methods. ProcessLifecycleOwner sends ON_START
        // when the first activity starts and sends ON_STOP a short delay after the last one stops.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Web View Dev Tools
        val debugWebViews = SharedPreferenceHelper.getBoolean("LAUNCH_PREF", "DEBUG_WEBVIEWS", false)
        // Enabled only by the DEBUG_WEBVIEWS launch preference. A RuntimeException from WebView
        // setup is logged instead of failing startup.
        if (debugWebViews) {
            try {
                WebView.setWebContentsDebuggingEnabled(true)
            } catch (e: RuntimeException) {
                L.logError(e.message)
            }

        }

        Foreground.getInstance(this).addListener(this)
        Matrix.getInstance().setMatrixInfoCallback(MatrixInfoManager())
        // step sync (SourceModule): the app's API host, this installation, the app's HTTP client
        FitnessManager.init(this, Configurator.getInstance().baseAPIfyUrl, InstallationHelper.getInstance().installationId).mOkHttp = httpClient

        // The rest of startup runs on this new thread so onCreate can return. Nothing waits for
        // it, so code that runs soon after launch cannot assume any of this work has finished.
        object : Thread() {
            override fun run() {
                val tag = L.TAG
                try {
                    FirebaseCrashlytics.getInstance().setCustomKey("CPU_ABI", Build.CPU_ABI)
                    FirebaseCrashlytics.getInstance().setCustomKey("DEFAULT_BROWSER", U.getDefaultBrowserPackage())
                    FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEW_VERSION", U.getWebViewVersion())
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    val packageManager = instance.packageManager
                    var chromeVersion: String? = ""
                    try {
                        // versionName may be null, which the elvis below turns into an empty
                        // string; a missing package leaves the initial empty string.
                        chromeVersion = packageManager.getPackageInfo("com.android.chrome", 0).versionName
                    } catch (e: PackageManager.NameNotFoundException) {
                        // Chrome is not installed
                    }
                    crashlytics.setCustomKey("CHROME_VERSION", chromeVersion ?: "")
                    FirebaseCrashlytics.getInstance().setCustomKey("SUPPORTED_32_BIT_ABI", Arrays.toString(Build.SUPPORTED_32_BIT_ABIS))
                    FirebaseCrashlytics.getInstance().setCustomKey("REACT_BUNDLE_VERSION", MYNReactUpdater.getSavedVersion())
                } catch (e: Exception) {
                }

                // Static reads that load these classes on this thread
                val activityDelegates = AppCompatDelegate.isCompatVectorFromResourcesEnabled()
                val tintResourcesValue = VectorEnabledTintResources.shouldBeUsed()

                // Enable Firebase performance collection
                val performance = FirebasePerformance.getInstance()
                // FirebaseApp.getInstance throws IllegalStateException when no default app exists;
                // performance collection is switched on only when one does.
                var firebaseInitialised = true
                try {
                    FirebaseApp.getInstance()
                } catch (e: IllegalStateException) {
                    firebaseInitialised = false
                }
                if (firebaseInitialised) {
                    if (!performance.isPerformanceCollectionEnabled) {
                        performance.isPerformanceCollectionEnabled = true
                    }
                }

                val appsFlyerLib = AppsFlyerLib.getInstance()

                // Subscribed before init and start so that a deferred deep link from the first
                // launch reaches this listener.
                val avidEventListener = DeferredDeepLinkListener(this@MyntraApplication)

                appsFlyerLib.subscribeForDeepLink(avidEventListener)

                // time between sessions half an hour
                appsFlyerLib.setMinTimeBetweenSessions(60 * 30)
                // The conversion listener is passed as null; only the deep-link subscription above
                // receives callbacks.
                appsFlyerLib.init(getString(R.string.appsflyerDevKey), null, this@MyntraApplication)

                // start app fly here
                appsFlyerLib.start(this@MyntraApplication)
                GoogleDeeplinkHandler.getInstance().register()


                // Initialise background handler/thread
                MYNSchedulars.getBackgroundHandler()


                // Start Beacon reporting
                BeaconService.scheduleBeaconPing()

                Magasin.getInstance().start()

                // subscribe to push notifications topic.
                try {
                    // PUSH_TOPIC is "all". Failures delivered later go to the failure listener,
                    // while an exception thrown at once is caught and logged here.
                    FirebaseMessaging.getInstance().subscribeToTopic(PUSH_TOPIC).addOnSuccessListener(MultiTypeCallback(29)).addOnFailureListener(CallbackDispatcher(0))
                } catch (e: Exception) {
                    L.logErrorWithMessage("Unable to subscribe to FCM topic", e)
                }


                // Collect Google Advertising ID
                CollectGoogleAdvertisingIdAsyncTask().execute()

                InstallAttributionHelper()
                InstallAttributionHelper.checkInstallReferrer()

                InstallationHelper.getInstance().checkForUpgrade()

                // Zeroed on every process start, so this counter covers only the current process
                // lifetime.
                SharedPreferenceHelper.putInt("com.jalrafen.android", "verf_session_impression_count", 0, false)

                // for notification sound
                try {
                    // A file is deleted once now is after its last-modified time plus three
                    // calendar months. listFiles can return null on an I/O error, and that case is
                    // skipped.
                    val soundDirectory = File(filesDir, "notification_sound/")
                    if (soundDirectory.exists() && soundDirectory.isDirectory) {
                        val files = soundDirectory.listFiles()
                        if (files != null) {
                            for (file in files) {
                                val lastModDate = Date(file.lastModified())
                                val lastModifiedDate = GregorianCalendar()
                                lastModifiedDate.time = lastModDate
                                lastModifiedDate.add(Calendar.MONTH, 3)
                                if (Calendar.getInstance().after(lastModifiedDate)) {
                                    // if current date > last mod date + 3 months delete the file
                                    file.delete()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    L.logErrorWithMessage("Unable to delete old sound files", e)
                }

                // Register Network Callback
                if (Configurator.getInstance().enableLiveConfig && MYNABTest.isLiveConfigUpdateEnabled()) {
                    LiveUpdater.getInstance().registerNetworkCallback()
                }

                // One-time pull jobs are scheduled only when the pull-notification config enables
                // them.
                if (Configurator.getInstance().pullNotificationConfig.pullNotifOneTimeEnabled) {
                    MyntraOneTimePullJob.scheduleOneTimePulls(this@MyntraApplication)
                }

                NotificationIdHelper.purgeExpiredIds()

                MetaDataHelper.getInstance().setSessionCreatedCallback(ContextFlagConsumer(this@MyntraApplication))

                val appContext = applicationContext
                try {
                    val config = Configurator.getInstance().maVisorConfig
                    if (config.enabled && config.recurringTimeJob.enabled && MYNABTest.isMaVisorEnabled()) {
                        val recurringTimeJobConfig = Configurator.getInstance().maVisorConfig.recurringTimeJob
                        // The same +1 rule as the one-time job: the configured upper bound is
                        // reachable, and a lower bound above the upper bound throws into the catch
                        // below.
                        val maVisorJobDelay = Random.nextLong(recurringTimeJobConfig.delayLowerBoundInMins.toLong(), (recurringTimeJobConfig.delayUpperBoundInMins + 1).toLong())
                        val repeatIntervalInMins = recurringTimeJobConfig.repeatIntervalInMins
                        // The returned policy decides how enqueueUniquePeriodicWork treats an
                        // existing recurring job; it is logged so the choice can be seen.
                        val workPolicy = MAVisorRecurringFlushJob.updateRecurringPolicy(recurringTimeJobConfig)
                        L.logInfo("[MAVisorRecurringFlushJob] workPolicy: $workPolicy")
                        // WorkManager raises any repeat interval below its 15-minute minimum up to
                        // that minimum, so smaller configured values have no effect.
                        val recurringWorkRequest = PeriodicWorkRequest.Builder(MAVisorRecurringFlushJob::class.java, repeatIntervalInMins.toLong(), TimeUnit.MINUTES)
                                .setConstraints(MAVisorRecurringFlushJob.buildConstraints())
                                .setInitialDelay(maVisorJobDelay, TimeUnit.MINUTES)
                                .build()
                        WorkManager.getInstance(appContext).enqueueUniquePeriodicWork("wm_ma_visor_recurring_job", workPolicy, recurringWorkRequest)
                    } else {
                        L.logInfo("[MAVisorRecurringFlushJob] job disabled ; cancelling any ongoing job")
                        WorkManager.getInstance(appContext).cancelUniqueWork("wm_ma_visor_recurring_job")
                    }
                } catch (error: Exception) {
                    L.logErrorWithMessage("Error while scheduling MAVisorRecurringFlushJob", error)
                }

            }
        }.apply {
            // Minimum priority keeps this batch of setup from competing with the main thread
            // during launch.
            priority = Thread.MIN_PRIORITY
        }.also {
            // If the thread cannot start, the exception is recorded to Crashlytics and onCreate
            // continues without any of that setup.
            try {
                it.start()
            } catch (ex: Exception) {
                FirebaseCrashlytics.getInstance().recordException(ex)
            }
        }

        // Runs on the main thread, unlike the block above, and only when isFixEnabled is set.
        if(Configurator.getInstance().eventPushHelperConfig.isFixEnabled) {
            // Initialise Notification Event Batcher to be used by App for Push Events
            try {
                EventPushHelper.getInstance().initialize(applicationContext)
            } catch (error: Exception) {
                L.logErrorWithMessage("Unable to initialise NotificationEventBatcher", error)
            }
        }

        // Set time till OnCreate has started to launch metric v2
        val time = System.currentTimeMillis() - t1
        // Measured from t1: if t1 was 1,000 ms and now is 1,350 ms, 350 ms is recorded. The early
        // return for missing splits skips this metric.
        AppPerformanceManager.getInstance().recordLaunchMetricV2("OnCreate", time)

    }

    /**
     * Android calls onTerminate only in emulated process environments; on devices the process is
     * killed without this call, so none of these steps runs there.
     */
    override fun onTerminate() {
        super.onTerminate()
        Fresco.shutDown()
        TokenManager.getInstance().saveTokens()
        this.cartService = null
    }

    companion object {

        /**
         * Compared with 0 to give the boolean default for the push-notification extra.
         */
        const val DEFAULT_FLAG = 0

        /**
         * FCM topic every install subscribes to for broadcast pushes.
         */
        private const val PUSH_TOPIC = "all"

        /**
         * Volatile so the double-checked lock in applicationComponent hands other threads a fully
         * built component.
         */
        @Volatile
        private var component: ApplicationComponent? = null

        /**
         * Created once for the process, so every Host and every caller of getCallbackManager share
         * it.
         */
        private val callbackManager: CallbackManager = CallbackManagerImpl()

        /**
         * Sets the flag before sending the react_context_initialized local broadcast, so a
         * receiver that reads isReactContextInitialized sees true.
         */
        @JvmStatic
        fun onReactContextInitialized(application: MyntraApplication) {
            application.isReactContextInitialized = true
            val intent = Intent("react_context_initialized")
            LocalBroadcastManager.getInstance(application.applicationContext).sendBroadcast(intent)
        }

        /**
         * Casts the base application's singleton; the cast throws ClassCastException if that
         * object is not this class.
         */
        @get:JvmName("instance")
        val instance: MyntraApplication
            get() = MyntraBaseApplication.getInstance() as MyntraApplication

        /**
         * All six getters from here down return this same instance.
         */
        @JvmStatic
        fun getInstance(): MyntraApplication = instance

        @JvmStatic
        fun getInstance2(): MyntraApplication = instance

        @JvmStatic
        fun getInstance3(): MyntraApplication = instance

        @JvmStatic
        fun getCurrentInstance(): MyntraApplication = instance

        @JvmStatic
        fun getAppInstance(): MyntraApplication = instance

        @JvmStatic
        fun getAppContext(): MyntraApplication = instance

        /**
         * Runs once the first activity's notification scheduling has completed: the same refresh as
         * resetAppState.
         */
        @JvmStatic
        fun invokeDeferredActions(application: MyntraApplication) {
            resetAppState(application)
        }

        /**
         * Built on first access under a class lock with a second null check, so concurrent first
         * callers build and inject only once. The application is injected right after the build.
         */
        @JvmStatic
        val applicationComponent: ApplicationComponent
            get() {
                if (component == null) {
                    synchronized(MyntraApplication::class.java) {
                        if (component == null) {
                            val builder = DaggerApplicationComponent.builder()
                            instance
                            component = builder.applicationModule(ApplicationModule())
                                    .build()
                            instance
                            component!!.inject(instance)
                        }
                    }
                }
                return component!!
            }

        /**
         * Starts a new cart-count fetch and cancels any stored rating notification. It then resets
         * the notification's stored id and zeroes the recently viewed nudge count.
         */
        @JvmStatic
        fun resetAppState(application: MyntraApplication) {
            application.cartService = CartService().also { it.fetchCartCount(null) }

            // -1 means no rating notification is stored. The id is set back to -1 after
            // cancelling, so a second call skips the cancel.
            var notificationId = SharedPreferenceHelper.getInt(-1, "com.jalrafen.sharedpreferences", "RATING_NOTIFICATION_ID")
            if (notificationId != -1) {
                val manager = application.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                manager?.cancel(notificationId)
                SharedPreferenceHelper.putInt("com.jalrafen.sharedpreferences", "RATING_NOTIFICATION_ID", -1, false)
            }

            SharedPreferenceHelper.putInt("com.jalrafen.android", "PDP_RECENTLY_VIEWED_NUDGE_COUNT", 0, false)
        }
    }
}
