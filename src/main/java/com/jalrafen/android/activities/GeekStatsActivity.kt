/*
 * Builds a developer diagnostics screen that shows a read-only snapshot of user, device, network,
 * traffic, analytics, AB test, notification and crash data, plus switches and buttons that change
 * debug settings. onCreate collects every row into `stats` before attaching `GeekStatsAdapter`,
 * which inflates one of three row layouts per `Stat.type`. Long-pressing a clickable row in
 * `StatViewHolder` either resets the remote config or opens an AB test override dialog, depending
 * on `Stat.action`. Each switch is first set from a shared-preference flag and only then given the
 * shared `onCheckedChanged` listener, which writes the flag back. Two flows cross the RxBus
 * subscription and background callables: the stage-environment switch waits for a "configUpdate"
 * event, and URL mappings are collected in `urlMappings` and then applied by the refresh button.
 */
package com.jalrafen.android.activities

import android.content.Context
import android.net.ConnectivityManager
import android.net.TrafficStats
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.impl.WorkManagerImpl

import butterknife.BindView
import butterknife.ButterKnife

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.R
import com.jalrafen.android.activities.navigation.L4AbstractActivity
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.fps.FPSLogger
import com.jalrafen.android.geekstats.SimpleDialogFragment
import com.jalrafen.android.helpers.LogoutHelper
import com.jalrafen.android.metrics.Connectivity
import com.jalrafen.android.misc.InstallationHelper
import com.jalrafen.android.misc.L
import com.jalrafen.android.misc.UserProfileUtils
import com.jalrafen.android.notifications.MyntraNotificationManager
import com.jalrafen.android.notifications.helpers.NotificationScheduler
import com.jalrafen.android.notifications.testing.PayloadNotificationAutomationWorker
import com.jalrafen.android.platform.abtest.MYNABTest
import com.jalrafen.android.platform.eventbus.GenericEvent
import com.jalrafen.android.platform.eventbus.RxBus
import com.jalrafen.android.platform.magasin.Magasin
import com.jalrafen.android.utils.armitageUtils.ArmitageManager
import com.jalrafen.android.views.TypefaceTextView
import com.jalrafen.android.views.common.MyntraEditText
import com.jalrafen.android.views.common.MyntraTextView
import com.jalrafen.android.visor.MAVisor
import com.jalrafen.armitage.Interfaces.Armitage
import com.jalrafen.mynaco.builders.resultset.Screen
import com.jalrafen.mynaco.stats.StatsCollector
import com.jalrafen.retail.sdk.network.MyntraConfig
import com.jalrafen.retail.sdk.service.cart.CartServiceFacade
import com.jalrafen.retail.sdk.service.user.TokenManager
import com.jalrafen.retail.sdk.service.user.UserProfileManager
import com.jalrafen.stateprovider.AppstateProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.DateFormat
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

import org.apache.commons.collections.CollectionUtils

import unnamed.MultiTaskCallable
import unnamed.PrefCheckCallable

import utils.IOUtils

class GeekStatsActivity : L4AbstractActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {



    /**
     * One row of the stats list. `type` selects the row layout in `GeekStatsAdapter`, while
     * `clickable` and `action` are copied into the view holder to decide what a long-press on the
     * title does.
     */
    class Stat {
        /**
         * View type returned by getItemViewType. 0 is a plain title/subtitle row, 1 is a section
         * header and 2 is a detail block, matching the branches in onCreateViewHolder.
         */
        var type: Int = 0
        var title: String? = null
        var subTitle: String? = null
        var clickable: Boolean = false
        /**
         * Read on long-press only when `clickable` is true. 0 resets the config, but only for a
         * row titled "Config"; 1 opens the AB test override dialog. Any other value does nothing.
         */
        var action: Int = 0

        companion object {
            /**
             * These private constants equal the literals 0, 1 and 2 that onCreate and
             * onCreateViewHolder use directly, so changing one value here also means changing
             * those literals.
             */
            private val CELL = 0
            private val SECTION_CELL = 1
            private val DETAIL_CELL = 2
            /**
             * Produces a non-clickable row with action 0, so long-pressing it returns false and
             * the event is not consumed.
             */
            fun createCell(title: String?, subTitle: String?): Stat {
                val stat = Stat()
                stat.type = CELL
                stat.title = title
                stat.subTitle = subTitle
                return stat
            }

            /**
             * Section headers use type 1, which onCreateViewHolder maps to the header layout. They
             * are never clickable.
             */
            fun createSection(title: String?): Stat {
                val stat = Stat()
                stat.type = SECTION_CELL
                stat.title = title
                stat.clickable = false
                return stat
            }
        }
    }

    /**
     * Filled once in onCreate in display order and indexed directly by the adapter. It must be
     * complete before the adapter is attached, because nothing notifies the adapter of later
     * changes.
     */
    lateinit var stats: ArrayList<Stat>

    @BindView(R.id.rv_stats)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.gStatsProgressBar)
    lateinit var progressBar: ProgressBar
    @BindView(R.id.autoCompleteTextView)
    lateinit var autoCompleteUrlKeysTextView: AppCompatAutoCompleteTextView
    @BindView(R.id.webViewDebugSwitch)
    lateinit var webViewDebugSwitch: SwitchCompat
    @BindView(R.id.monitorApiSwitch)
    lateinit var switchCompat: SwitchCompat
    @BindView(R.id.tvDisclaimer)
    lateinit var tvDisclaimer: TextView
    @BindView(R.id.profilerSwitch)
    lateinit var profilerSwitch: SwitchCompat
    @BindView(R.id.monitorMaSwitch)
    lateinit var monitorMaSwitch: SwitchCompat
    @BindView(R.id.keepChuckSwitch)
    lateinit var keepChuckSwitch: SwitchCompat
    @BindView(R.id.monitorFpsSwitch)
    lateinit var fpsSwitch: SwitchCompat
    @BindView(R.id.enableCoreMetricsCollection)
    lateinit var anomalySwitch: SwitchCompat
    @BindView(R.id.envSwitch)
    lateinit var envSwitch: SwitchCompat
    @BindView(R.id.switchLayoutControlButton)
    lateinit var switchControlLayoutButton: AppCompatButton
    @BindView(R.id.switchControls)
    lateinit var switchControlsLayout: LinearLayout
    @BindView(R.id.notificationTestingButton)
    lateinit var notificationTestingButton: AppCompatButton
    @BindView(R.id.urlMappingsInfo)
    lateinit var urlMappingsInfoText: MyntraTextView
    @BindView(R.id.loggerSwitch)
    lateinit var loggerSwitch: SwitchCompat
    @BindView(R.id.buttonShareLogs)
    lateinit var shareLogsButton: AppCompatButton
    @BindView(R.id.addMappingButton)
    lateinit var addMappingButton: AppCompatButton
    @BindView(R.id.refreshMappingsButton)
    lateinit var refreshMappingsButton: AppCompatButton
    @BindView(R.id.clearMappingsButton)
    lateinit var clearMappingsButton: AppCompatButton
    @BindView(R.id.mappedtoUrlEditText)
    lateinit var mappedtoUrlEditText: MyntraEditText
    @BindView(R.id.resetUrlMappingsButton)
    lateinit var resetUrlMappingsButton: AppCompatButton
    @BindView(R.id.urlMappingResetInfoll)
    lateinit var urlMappingResetInfoll: LinearLayout
    @BindView(R.id.layoutLogger)
    lateinit var loggerLayout: LinearLayout
    /**
     * Holds the RxBus subscription made in onCreate so that onDestroy can dispose it and the bus
     * stops calling into a destroyed activity.
     */
    private var eventSubscription: Disposable? = null
    /**
     * Set only by the environment switch and cleared by handleConfigUpdate. Because of this, a
     * "configUpdate" event clears the session only when it follows a switch toggle on this screen.
     */
    private var switchStageEnvChanged: Boolean = false

    /**
     * Pending URL key to value mappings added by addMappingButton. Putting the same key twice
     * keeps only the latest value. buildUrlMappingsJson reads the map, and clearUrlMappings
     * empties it.
     */
    private var urlMappings = HashMap<String,String>()

    /**
     * Backing list for the autocomplete adapter. It starts empty and is filled asynchronously in
     * onCreate, after which the adapter is notified.
     */
    val urlKeys : ArrayList<String> = ArrayList()
    lateinit var urlKeysAdapter : ArrayAdapter<String>

    companion object {
        val defaultValue = 0

        // Shrinks the view linearly from its current measured height over 1000 ms. For example,
        // with a start height of 400, the height is 300 at interpolated time 0.25.
        fun collapseView(view:View) {
            val startHeight = view.measuredHeight
            val animation = object: Animation() {
                override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
                    // On the final frame the view is hidden rather than set to height 0. The
                    // layout params keep their last animated height, which expandView overwrites
                    // before showing the view again.
                    if (interpolatedTime == 1f) {
                        view.visibility = View.GONE
                    } else {
                        view.layoutParams.height = startHeight - (startHeight * interpolatedTime).toInt()
                        view.requestLayout()
                    }
                }
                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            animation.duration = 1000
            view.startAnimation(animation)
        }

        // Grows the view from 1 pixel to its natural height over 1000 ms. The view's parent must
        // be a View, or the cast in the measure call throws.
        fun expandView(view:View) {
            // Measures at the parent's exact width with an unspecified height to learn how tall
            // the content wants to be, which gives the animation its target.
            view.measure(
                    View.MeasureSpec.makeMeasureSpec((view.parent as View).width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val targetHeight : Int  = view.measuredHeight;
            view.layoutParams.height = 1;
            view.visibility = View.VISIBLE;
            val animation = object : Animation() {
                override fun  applyTransformation(interpolatedTime: Float, transformation: Transformation) {
                    // On the final frame the height switches to WRAP_CONTENT, so later content
                    // changes resize the view instead of staying at the measured pixel height.
                    view.layoutParams.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
                    view.requestLayout()
                }
                override fun willChangeBounds(): Boolean {
                    return true
                }
            }

            animation.duration = 1000
            view.startAnimation(animation)
        }

        @JvmStatic
        fun buildUrlMappingsJson(activity : GeekStatsActivity): JsonObject? {
            val urlKeys : Iterator<String> = activity!!.urlMappings!!.keys.iterator()
            val result : JsonObject? = Configurator.getSavedConfigJson()
            if(result != null) {
                while (urlKeys.hasNext()) {
                    val key: String = urlKeys.next().toString()
                    result!!.addProperty(key, activity!!.urlMappings!!.get(key))
                }
            }
            return result
        }

        // Clears the logout session, tokens, stored user profile and cart count. It runs after a
        // config change or after URL mappings are applied, so the user ends up logged out.
        fun resetSessionState() {
            LogoutHelper.clearSession()
            TokenManager.getInstance().clearTokens()
            UserProfileManager.getInstance().clearUser()
            CartServiceFacade.getInstance().clearCartCount()
        }

        // RxBus callback. It ignores anything that is not a GenericEvent, and acts only on an
        // event named "configUpdate" that arrives after the environment switch was toggled.
        fun handleConfigUpdate(activity : GeekStatsActivity, event: Any?){
            if (event is GenericEvent) {
                val myCustomEvent = event as GenericEvent
                if (activity!!.switchStageEnvChanged && myCustomEvent.name.equals("configUpdate")) {
                    activity!!.progressBar.visibility = View.GONE
                    activity!!.showToast(activity!!.getString(R.string.config_updated))
                    resetSessionState()
                    MyntraConfig.getInstance().refresh()
                    // Clearing the flag means a later "configUpdate" from elsewhere does not log
                    // the user out again until the switch is toggled once more.
                    activity!!.switchStageEnvChanged = false
                }
            }
        }

         // Uses decimal units with strict thresholds and Double.toString formatting. 1000 gives
         // "1000 bytes", 1500 gives "1.5 KB", 1000000 gives "1000.0 KB" and 1234567 gives
         // "1.234567 MB". Negative input, such as TrafficStats' -1 for unsupported, falls through
         // to "-1 bytes".
         fun formatBytes(i: Long): String {
            var bytes = i.toString()
            var postFix = "bytes"
            if (i > 1_000_000) {
                bytes = (i / 1_000_000.0).toString()
                postFix = "MB"
            } else if (i > 1_000) {
                bytes = (i / 1_000.0).toString()
                postFix = "KB"
            }
             return bytes + " " + postFix
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding must run before any @BindView field is touched below, or the lateinit views
        // throw.
        ButterKnife.bind(this)
        setToolbarTitle(getString(R.string.title_activity_dev))



        stats = ArrayList()

        // Shared by every date cell below, so all timestamps use the device locale's default
        // date-time style.
        val format = DateFormat.getDateTimeInstance()

        run {
            stats.add(Stat.createSection("User"))
            // A logged-in session with a null stored user adds only the header. Each field shows
            // "-" when the profile utility rejects it.
            if (!UserProfileManager.getInstance().isLoggedOut()) {
                val user = UserProfileManager.getInstance().user
                if (user != null) {
                    stats.add(Stat.createCell("Name", if (UserProfileUtils.isValid(user!!.name)) user!!.name else "-"))
                    stats.add(Stat.createCell("First Name", if (UserProfileUtils.isValid(user!!.firstName)) user!!.firstName else "-"))
                    stats.add(Stat.createCell("Last Name", if (UserProfileUtils.isValid(user!!.lastName)) user!!.lastName else "-"))
                    stats.add(Stat.createCell("Email", if (UserProfileUtils.isValid(user!!.email)) user!!.email else "-"))
                    stats.add(Stat.createCell("Login", if (UserProfileUtils.isValid(user!!.login)) user!!.login else "-"))
                    stats.add(Stat.createCell("Mobile", if (UserProfileUtils.isValid(user!!.mobile)) user!!.mobile else "-"))
                }
            } else {
                stats.add(Stat.createCell("User Not Logged In", ""))
            }
        }

        run {
            stats.add(Stat.createSection("Device"))
            // Shows an empty string both when no token info is stored and when its token is null.
            stats.add(
                Stat.createCell(
                    "FCM Token", if (Magasin.getInstance().getDeviceTokenInfo() == null)
                        ""
                    else
                        Magasin.getInstance().getDeviceTokenInfo().deviceToken?:""
                )
            )
            stats.add(
                Stat.createCell(
                    "Installation Id",
                    InstallationHelper.getInstance().installationId
                )
            )
            stats.add(Stat.createCell("Android Id", InstallationHelper.getInstance().deviceId))
            stats.add(
                Stat.createCell(
                    "Device Name",
                    InstallationHelper.getInstance().getDeviceName()
                )
            )
            stats.add(Stat.createCell("Brand", Build.BRAND))
            stats.add(Stat.createCell("Device", Build.DEVICE))
            stats.add(Stat.createCell("Display", Build.DISPLAY))
            stats.add(Stat.createCell("Fingerprint", Build.FINGERPRINT))
            stats.add(Stat.createCell("Hardware", Build.HARDWARE))
            stats.add(Stat.createCell("Manufacturer", Build.MANUFACTURER))
            stats.add(Stat.createCell("Model", Build.MODEL))
            stats.add(Stat.createCell("Product", Build.PRODUCT))
            stats.add(Stat.createCell("Host", Build.HOST))
            stats.add(Stat.createCell("ID", Build.ID))
            stats.add(
                Stat.createCell(
                    "Android Version",
                    InstallationHelper.getInstance().getAndroidVersion()
                )
            )
            stats.add(Stat.createCell("CPU Arch", System.getProperty("os.arch")))
            stats.add(
                Stat.createCell(
                    "Screen Resolution",
                    InstallationHelper.getInstance().getScreenResolution()
                )
            )
            stats.add(Stat.createCell("Time Zone", TimeZone.getDefault().id))
            val ip = Formatter.formatIpAddress(
                (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo.ipAddress
            )
            stats.add(Stat.createCell("IP Address", ip))
        }

        run {
            stats.add(Stat.createSection("Connectivity"))
            stats.add(Stat.createCell("Connectivity Type", Connectivity.getConnectivityType(this)))
            stats.add(
                Stat.createCell(
                    "Connectivity Class",
                    AppstateProvider.getConnection(MyntraApplication.getInstance()).mConnectionQuality.name
                )
            )
            // activeNetworkInfo is null when there is no default network, which is reported as
            // "Not Connected".
            val networkInfo =
                (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            stats.add(
                Stat.createCell(
                    "Connection Status",
                    if (networkInfo == null || !networkInfo!!.isConnected)
                        "Not Connected"
                    else
                        "Connected"
                )
            )
        }

        run {
            stats.add(Stat.createSection("Data Usage (since boot)"))
            val uid = android.os.Process.myUid()
            // Counters are per app UID and cumulative since boot. TrafficStats returns -1 where
            // per-UID stats are unsupported.
            stats.add(Stat.createCell("Received", formatBytes(TrafficStats.getUidRxBytes(uid))))
            stats.add(Stat.createCell("Sent", formatBytes(TrafficStats.getUidTxBytes(uid))))
            // Total reads both counters again, so it can differ slightly from the sum of the two
            // rows above if traffic happened in between.
            stats.add(
                Stat.createCell(
                    "Total",
                    formatBytes(TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid))
                )
            )
        }

        run {
            // Runs the application's initialiser before StatsCollector is read. Each key read
            // below must hold a Long, since a missing key fails the `as Long` cast.
            MyntraApplication.getInstance().initMynaco()
            stats.add(Stat.createSection("Mynaco Stats"))
            stats.add(
                Stat.createCell(
                    "Data since",
                    format.format(Date(StatsCollector.getStats().get("START_DATE") as Long))
                )
            )
            // The shown counts are the raw counter times 10. For example, SUCCESS 5 is displayed
            // as 50.
            stats.add(
                Stat.createCell(
                    "Successful Events",
                    ((StatsCollector.getStats().get("SUCCESS") as Long) * 10).toString()
                )
            )
            stats.add(
                Stat.createCell(
                    "Dropped Events",
                    ((StatsCollector.getStats().get("FAILURE") as Long) * 10).toString()
                )
            )
            stats.add(
                Stat.createCell(
                    "Retries",
                    ((StatsCollector.getStats().get("RETRY") as Long) * 10).toString()
                )
            )
            stats.add(
                Stat.createCell(
                    "Bytes Sent",
                    formatBytes(StatsCollector.getStats().get("BYTES") as Long)
                )
            )
            // Multiplying each counter by 10 and dividing the sum by 10 leaves the plain total.
            // For example, SUCCESS 5, FAILURE 1 and RETRY 2 give (50 + 10 + 20) / 10 = 8.
            val numRequests =
                (((StatsCollector.getStats().get("SUCCESS") as Long) * 10 +
                        (StatsCollector.getStats().get("FAILURE") as Long) * 10 +
                        (StatsCollector.getStats().get("RETRY") as Long) * 10)
                        / 10)
            // This guard prevents a division by zero when no requests were recorded. In that case
            // both average rows are omitted.
            if (numRequests > 0) {
                stats.add(
                    Stat.createCell(
                        "Average Response Time",
                        ((StatsCollector.getStats().get("TIME_TAKEN") as Long) / numRequests).toString() + " ms"
                    )
                )
                // Divides bytes by ten times the request count. With 8 requests and BYTES 16000,
                // 16000 / 80 = 200, shown as "200 bytes". TIME_TAKEN 400 would give "50 ms" in the
                // row above.
                stats.add(
                    Stat.createCell(
                        "Average Payload Size",
                        formatBytes((StatsCollector.getStats().get("BYTES") as Long) / (numRequests * 10))
                    )
                )
            }
        }

        run {
            // The whole section, header included, is skipped when the visor has no meta.
            val stat = MAVisor.getInstance().getMeta()
            if (stat != null) {
                stats.add(Stat.createSection("Visor Stats"))
                stats.add(Stat.createCell("Total events persisted", stat.totalEventsPersisted.toString()))
                stats.add(Stat.createCell("Total events processed successfully", stat.eventsProcessedSuccessfully.toString()))
                stats.add(Stat.createCell("Total events processing failed", stat.eventsProcessingFailure.toString()))
                stats.add(Stat.createCell("Total events left in DB", stat.totalEventsInDb.toString()))
                stats.add(Stat.createCell("Failed events left in DB", stat.failedEventsInDb.toString()))
            }
        }

        run {
            stats.add(Stat.createSection("AB Test"))
            // Entries with a null or empty key, or a null or JSON-null value, are skipped. Each
            // remaining entry becomes a clickable row with action 1.
            val data = MYNABTest.getOrLoadTests()._data
            if (data != null) {
                val datum = data.entrySet()
                for (entry in datum) {
                    if (entry != null && !TextUtils.isEmpty(entry.key) && entry.value != null && !entry.value.isJsonNull) {
                        // Long-clicking an AB test cell opens the override dialog
                        val abTestStat = Stat()
                        abTestStat.type = 0
                        abTestStat.title = entry.key
                        abTestStat.subTitle = entry.value.asString
                        abTestStat.clickable = true
                        abTestStat.action = 1
                        stats.add(abTestStat)
                    }
                }
            }

            // The header is added whenever the overrides object is non-null, even if it has no
            // entries. Override rows use the same action 1 as the tests above, so they can be
            // edited again.
            val overriddenData = MYNABTest.getOverrides()
            if (overriddenData != null) {
                stats.add(Stat.createSection("AB Test Overrides"))
                val ovreriddenDatum: Set<Map.Entry<String, JsonElement>> = overriddenData.entrySet()
                for (entry in ovreriddenDatum) {
                    if (entry != null && !TextUtils.isEmpty(entry.key) && entry.value != null && !entry.value.isJsonNull) {
                        val abTestStat = Stat()
                        abTestStat.type = 0
                        abTestStat.title = entry.key
                        abTestStat.subTitle = entry.value.asString
                        abTestStat.clickable = true
                        abTestStat.action = 1
                        stats.add(abTestStat)
                    }
                }
            }
        }

        run {
            stats.add(Stat.createSection("Scheduled Notifications"))
            // Each notification adds two rows: a date row, then a type 2 detail row holding the
            // object's toString.
            val schedule = NotificationScheduler.loadSchedule()
            if (schedule != null) {
                for (scheduledNotification in schedule!!.scheduledNotificationList) {
                    // Uses the actual schedule time when one is set and falls back to the
                    // originally scheduled time otherwise.
                    stats.add(Stat.createCell(format.format(Date(if (scheduledNotification!!.actualScheduleTime == null) scheduledNotification!!.scheduledTimeInMillis else scheduledNotification!!.actualScheduleTime)), ""))
                    val detailStat = Stat()
                    detailStat.type = 2
                    detailStat.title = scheduledNotification!!.toString()
                    detailStat.clickable = false
                    stats.add(detailStat)
                }
            }
        }

        run {
            stats.add(Stat.createSection("Notifications in the last 24hrs"))
            // Rows follow the order returned by the notification manager, each shown as a
            // publish-time row followed by a detail row.
            val storedNotifications = MyntraNotificationManager.getStoredNotifications()
            if (storedNotifications != null) {
                for (myntraNotification in storedNotifications) {
                    stats.add(Stat.createCell(format.format(Date(myntraNotification!!.publishTime)), ""))
                    val detailStat = Stat()
                    detailStat.type = 2
                    detailStat.title = myntraNotification!!.toString()
                    detailStat.clickable = false
                    stats.add(detailStat)
                }
            }
        }

        run {
            val statsList = ArrayList<Stat>()

            // Reads a JSON array of title/subtitle pairs stored in shared preferences. An empty or
            // missing value skips parsing entirely.
            val geekStatsJson = SharedPreferenceHelper.getString("rn.geek.stats", "geek.stats", "")
            if (!TextUtils.isEmpty(geekStatsJson)) {
                try {
                    // Any parse failure, including a null list, is caught by the empty handler
                    // below, so the section is silently omitted.
                    val statList = Gson().fromJson<ArrayList<ReactNativeGeekStatsHelper.SimpleStat>>(
                            geekStatsJson, object : TypeToken<ArrayList<ReactNativeGeekStatsHelper.SimpleStat>>() {

                    }.type)
                    for (simpleStat in statList) {
                        if (simpleStat != null) {
                            // An entry is kept if it has at least a title or a subtitle, and
                            // entries with neither are dropped.
                            if (!TextUtils.isEmpty(simpleStat!!.title) || !TextUtils.isEmpty(simpleStat!!.subTitle)) {
                                statsList.add(Stat.createCell(simpleStat!!.title, simpleStat!!.subTitle))
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
            // The header is added only when at least one row survived, so an empty or unparsable
            // preference adds nothing.
            if (CollectionUtils.isNotEmpty(statsList)) {
                stats.add(Stat.createSection("React-Native"))
                stats.addAll(statsList)
            }


        }

        run {
            stats.add(Stat.createSection("Config"))
            // This row keeps the default action 0, so a long-press triggers the config reset
            // branch in StatViewHolder because its title is "Config".
            val configStat = Stat()
            configStat.type = 0
            configStat.title = "Config"
            configStat.subTitle = "Long Click to Reset"
            configStat.clickable = true
            stats.add(configStat)
        }

        run {
            try {
                // The stack trace and its timestamp are read from two files in the app's files
                // directory. The timestamp file must hold epoch milliseconds as text.
                val crashFile = File(MyntraApplication.getInstance().filesDir, "crash.log")
                val crashTimestampFile = File(MyntraApplication.getInstance().filesDir, "crash.timestamp")
                if (crashFile.exists()) {
                    val crash = IOUtils.readString(FileInputStream(crashFile))
                    var crashTimeStamp: String? = null
                    if (crashTimestampFile.exists()) {
                        crashTimeStamp = format.format(Date(IOUtils.readString(FileInputStream(crashTimestampFile))!!.toLong()))
                    }
                    // An empty crash file adds nothing. A missing timestamp file yields a date row
                    // with a null title.
                    if (!TextUtils.isEmpty(crash)) {
                        stats.add(Stat.createSection("Last Crash Stack Trace"))
                        stats.add(Stat.createCell(crashTimeStamp, ""))
                        val crashStat = Stat()
                        crashStat.type = 2
                        crashStat.title = crash
                        crashStat.clickable = false
                        stats.add(crashStat)
                    }
                }
            } catch (e: IOException) {
                L.logThrowable(e)
            }

        }

        // Attached only after every section is added, because the adapter reads `stats` by index
        // without any change notifications.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = GeekStatsAdapter()

        run {
            // Each switch below gets its checked state before its listener is attached. Setting
            // isChecked afterwards would fire onCheckedChanged and write the same flag back, or
            // start side effects such as a config fetch.
            val launchPref = SharedPreferenceHelper.getBoolean("LAUNCH_PREF", "DEBUG_WEBVIEWS", false)
            webViewDebugSwitch.isChecked = launchPref
            webViewDebugSwitch.setOnCheckedChangeListener(this)
        }

        run {
            val monitorApi = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "MONITOR_APIS", false)
            switchCompat.isChecked = monitorApi
            // The enable text is parsed as HTML while the disable text is shown as a plain string,
            // and onCheckedChanged repeats the same choice.
            tvDisclaimer.setText(if (monitorApi) getString(R.string.disable_api_monitor) else Html.fromHtml(getString(R.string.enable_api_monitor)))
            switchCompat.setOnCheckedChangeListener(this)

            profilerSwitch.isChecked = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "DISABLE_PROFILER", false)
            profilerSwitch.setOnCheckedChangeListener(this)

            val profileMonitorMa = SharedPreferenceHelper.getBoolean("com.jalrafen.mynaco", "MONITOR_MA", false)
            monitorMaSwitch.isChecked = profileMonitorMa
            monitorMaSwitch.setOnCheckedChangeListener(this)

            val keepChuck = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "KEEP_CHUCK", false)
            keepChuckSwitch.isChecked = keepChuck
            keepChuckSwitch.setOnCheckedChangeListener(this)

            val isEnabled = FPSLogger.getInstance().isEnabled()
            fpsSwitch.isChecked = isEnabled
            fpsSwitch.setOnCheckedChangeListener(this)

            val metricsEnabled = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "COLLECT_CORE_METRICS", false)
            anomalySwitch.isChecked = metricsEnabled
            anomalySwitch.setOnCheckedChangeListener(this)

            val envEnabled = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "ENABLE_STAGE_ENV", false)
            // The reset panel stays visible only while a previous refresh has marked URL mappings
            // as applied.
            if (SharedPreferenceHelper.getBoolean("com.jalrafen.android", "URL_MAPPING_AVAILABLE", false)) {
                urlMappingResetInfoll.visibility = View.VISIBLE
            }
            envSwitch.isChecked = envEnabled

            envSwitch.setOnCheckedChangeListener(this)
            switchControlLayoutButton.setOnClickListener(this)
            notificationTestingButton.setOnClickListener(this)
            loggerSwitch.setOnCheckedChangeListener(this)

            // The notification testing button and the logger controls are hidden regardless of
            // their listeners, so their onClick and onCheckedChanged branches are reachable only
            // if this visibility changes.
            notificationTestingButton.visibility = View.GONE
            loggerLayout.visibility = View.GONE

            urlKeysAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,urlKeys!!)
            // Suggestions appear after a single typed character.
            autoCompleteUrlKeysTextView.threshold = 1
            autoCompleteUrlKeysTextView.setAdapter(urlKeysAdapter)
            urlMappingsInfoText.setText(getString(R.string.add_mappings_url))
            addMappingButton.setOnClickListener(this)
            clearMappingsButton.setOnClickListener(this)
            refreshMappingsButton.setOnClickListener(this)
            resetUrlMappingsButton.setOnClickListener(this)

            // Loads the keys offered by the URL autocomplete off the main thread
            SingleFromCallable<Any>(PrefCheckCallable(0)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DisposableSingleObserver<Any>(){
                        override fun onSuccess(result: Any) {
                            // The callable's result must be a list of strings. Adding to `urlKeys`
                            // changes the adapter's backing list, and the notify call refreshes
                            // the suggestions.
                            urlKeys.addAll(result as ArrayList<String>)
                            urlKeysAdapter.notifyDataSetChanged()
                            dispose()
                        }
                        override fun onError(e: Throwable) {
                            dispose()
                        }

                    })
        }

        // Every bus event is forwarded to handleConfigUpdate, which filters for the config update
        // this screen is waiting on.
        val eSubscription = RxBus.getInstance().getBus().subscribe {
            handleConfigUpdate(this, it)
        }

        this.eventSubscription = eSubscription
    }


    /**
     * A single listener for every switch, keyed by view id. Most branches just persist the new
     * state under the same preference key that onCreate reads.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        when (compoundButton.id) {
            // The logger switch stores nothing. It only shows a toast and toggles the share
            // button, whose click then runs onClick's share branch.
            R.id.loggerSwitch -> if (isChecked) {
                showToast("[INTERNAL_ERROR] Unable to start log recording")
                shareLogsButton.visibility = View.VISIBLE
                shareLogsButton.setOnClickListener(this)
            } else {
                showToast("Please restart the app")
                shareLogsButton.visibility = View.GONE
            }
            R.id.profilerSwitch -> {
                SharedPreferenceHelper.putBoolean("com.jalrafen.android", "DISABLE_PROFILER", isChecked)
            }
            R.id.monitorMaSwitch -> {
                SharedPreferenceHelper.putBoolean("com.jalrafen.mynaco", "MONITOR_MA", isChecked)
            }
            R.id.keepChuckSwitch -> {
                SharedPreferenceHelper.putBoolean("com.jalrafen.android", "KEEP_CHUCK", isChecked)
            }
            R.id.monitorApiSwitch -> {
                SharedPreferenceHelper.putBoolean("com.jalrafen.android", "MONITOR_APIS", isChecked)
                MyntraApplication.getInstance().updateApiMonitor()
                tvDisclaimer.setText(if (isChecked) getString(R.string.disable_api_monitor) else Html.fromHtml(getString(R.string.enable_api_monitor)))
            }
            R.id.monitorFpsSwitch -> {
                FPSLogger.getInstance().setEnabled(isChecked)
            }
            R.id.enableCoreMetricsCollection -> {
                // Only the stop branch writes the preference, setting it to false. The start
                // branch leaves the flag to the tracking manager.
                val message = if (isChecked) {
                    ArmitageManager.startTracking()
                    "Metrics Collection Started"
                } else {
                    Armitage.stopTrackers()
                    SharedPreferenceHelper.putBoolean("com.jalrafen.android", "COLLECT_CORE_METRICS", false)
                    "Metrics Collection Stopped"
                }
                showToast(message)
            }
            // Marks the toggle, stores the environment choice and forces a remote config fetch.
            // The progress bar stays visible until handleConfigUpdate sees "configUpdate".
            R.id.envSwitch -> {
                switchStageEnvChanged = true
                SharedPreferenceHelper.putBoolean("com.jalrafen.android", "ENABLE_STAGE_ENV", isChecked)
                Configurator.fetchRemoteConfig(true)
                progressBar.visibility = View.VISIBLE
            }
            R.id.webViewDebugSwitch -> {
                SharedPreferenceHelper.putBoolean("LAUNCH_PREF", "DEBUG_WEBVIEWS", isChecked)
            }
        }
    }

    fun getHeaderStyle(): Int {
        return 0
    }

    fun isHomeEnabled(): Boolean {
        return false
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Disposes the bus subscription before the base teardown, so no event reaches this activity
     * after destruction.
     */
    public override fun onDestroy() {
        val eventSubscription = this.eventSubscription
        if (eventSubscription != null) {
            if (!eventSubscription!!.isDisposed()) {
                eventSubscription!!.dispose()
            }
        }
        super.onDestroy()
    }

    /**
     * Tracks whether the switch controls panel is open. It starts false, so the first press
     * expands the panel.
     */
    private var switchControlsViewExpanded : Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_dev
    }

    override fun shouldTrackScreen(): Boolean {
        return false
    }

    /**
     * Returns a new Screen on every call, both here and in getScreen.
     */
    override fun createScreen(): Screen {
        return Screen()
    }

    override fun getHookValue(): Int {
        return 0
    }

    override fun getScreen(): Screen {
        return Screen()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.buttonShareLogs -> {
                showToast("No logs available to share")
            }

            // The flag is flipped after the animation starts. A second press during the 1000 ms
            // animation starts the opposite animation on the same view.
            R.id.switchLayoutControlButton -> {
                if (switchControlsViewExpanded) {
                    collapseView(switchControlsLayout)
                    switchControlsViewExpanded = !switchControlsViewExpanded
                } else {
                    expandView(switchControlsLayout)
                    switchControlsViewExpanded = !switchControlsViewExpanded
                }
            }

            R.id.notificationTestingButton -> {
                // REPLACE cancels any pending run with the same unique name before queuing this
                // one, so at most one such work request is pending.
                val workRequest = OneTimeWorkRequest.Builder(PayloadNotificationAutomationWorker::class.java).build()
                WorkManagerImpl.getInstance(this).enqueueUniqueWork("NotificationAutomationTestingWork", ExistingWorkPolicy.REPLACE, workRequest)
            }
            R.id.addMappingButton -> {
                    val urlMapping = autoCompleteUrlKeysTextView.text.toString()
                    val urlToBeMapped = mappedtoUrlEditText.text.toString()
                    // Both fields must be non-empty. Otherwise nothing is stored and the inputs
                    // are left as typed.
                    if(TextUtils.isEmpty(urlMapping) || TextUtils.isEmpty(urlToBeMapped) ){
                        showToast("Either URL or respective value is empty. Please check!")
                    } else {
                        urlMappings!!.put(urlMapping,urlToBeMapped)
                        var text : String = urlMappingsInfoText.text.toString()
                        // New lines are prepended, so the most recent mapping appears first. For
                        // example, adding "a" mapped to "b" produces "a will be mapped to b"
                        // followed by the previous text.
                        text = urlMapping +" will be mapped to "+ urlToBeMapped + "\n" + text
                        urlMappingsInfoText.visibility = View.VISIBLE
                        urlMappingsInfoText.setText(text)
                        autoCompleteUrlKeysTextView.setText("")
                        mappedtoUrlEditText.setText("")
                        // The refresh button is highlighted while mappings are pending, and
                        // clearUrlMappings greys it again.
                        refreshMappingsButton.setBackgroundColor(ContextCompat.getColor(this,R.color.color_accent))
                    }
            }
            R.id.refreshMappingsButton -> {
                progressBar.visibility = View.VISIBLE
                // Runs the mapping callable on an IO thread and handles its result on the main
                // thread. The result must be a JsonObject.
                SingleFromCallable<Any>(MultiTaskCallable(0, this)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : DisposableSingleObserver<Any>() {
                            override fun onSuccess(result: Any) {
                                val json = result as JsonObject
                                val activity = this@GeekStatsActivity
                                // The steps run in this order: clear the session, save the
                                // returned config, refresh the network config, drop the pending
                                // mappings, then mark mappings as applied. onCreate reads that
                                // flag to show the reset panel.
                                resetSessionState()
                                Configurator.saveConfigJson(json)
                                MyntraConfig.getInstance().refresh()
                                activity.clearUrlMappings()
                                SharedPreferenceHelper.putBoolean("com.jalrafen.android", "URL_MAPPING_AVAILABLE", true)
                                activity.progressBar.visibility = View.GONE
                                activity.showToast("URL(s) mapping added. Also, logged you out!")
                                dispose()
                            }

                            // On failure only the progress bar is hidden. The pending mappings and
                            // the saved config are left as they were.
                            override fun onError(e: Throwable) {
                                this@GeekStatsActivity.progressBar.visibility = View.GONE
                                dispose()
                            }
                        })
            }
            R.id.clearMappingsButton -> {
                clearUrlMappings()
            }

            R.id.resetUrlMappingsButton -> {
                // Marks mappings as no longer applied, empties the pending ones and fetches the
                // remote config again.
                SharedPreferenceHelper.putBoolean("com.jalrafen.android", "URL_MAPPING_AVAILABLE", false)
                clearUrlMappings()
                urlMappingResetInfoll.visibility = View.GONE
                Configurator.fetchRemoteConfig(true)
                showToast("All of the previous URL mappings have been cleared!")

            }
        }
    }

    /**
     * Empties the pending map and both inputs, restores the default info text, hides it, and greys
     * the refresh button.
     */
    public fun clearUrlMappings(){
        this@GeekStatsActivity.urlMappings.clear()
        urlMappingsInfoText.setText("")
        autoCompleteUrlKeysTextView.setText("")
        mappedtoUrlEditText.setText("")
        urlMappingsInfoText.setText(getString(R.string.add_mappings_url))
        urlMappingsInfoText.visibility = View.GONE
        refreshMappingsButton.setBackgroundColor(ContextCompat.getColor(this@GeekStatsActivity,R.color.light_grey))
    }


    internal class ReactNativeGeekStatsHelper {
        /**
         * Gson target for the React-Native rows read in onCreate. The field names must match the
         * JSON keys "title" and "subTitle".
         */
        internal class SimpleStat {
            var title: String? = null
            var subTitle: String? = null
        }
    }

    inner class GeekStatsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

        /**
         * The row's Stat.type becomes the view type that onCreateViewHolder receives as `i`.
         */
        override fun getItemViewType(position: Int): Int {
            return stats[position].type

        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            (viewHolder as StatViewHolder).title.setText(stats[position].title)
            val subTitle = viewHolder.subTitle
            // Section and detail layouts may lack a subtitle view, which is why the binding is
            // nullable and checked here.
            if (subTitle != null)
                subTitle.setText(stats[position].subTitle)
            // The click state is rebound on every bind, because recycled holders keep values from
            // the previous row.
            viewHolder.clickable = stats[position].clickable
            viewHolder.action = stats[position].action
        }

        /**
         * View type 1 inflates the section header layout, 2 the detail layout, and any other value
         * the plain row.
         */
        override fun onCreateViewHolder(container: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val itemView:View
            if(i == 1) {
                itemView = LayoutInflater.from(container.context).inflate(R.layout.row_stats_section_header, container, false)
            } else if(i == 2) {
                itemView = LayoutInflater.from(container.context).inflate(R.layout.row_stats_detail, container, false)
            }
            else {
                itemView = LayoutInflater.from(container.context).inflate(R.layout.row_stats, container, false)
            }
            // The listener only gives the holder a reference to this activity, which it needs for
            // toasts and the fragment manager.
            return StatViewHolder(itemView, object : StatViewHolder.ItemClickListener {
                override val activity: GeekStatsActivity
                    get() = this@GeekStatsActivity
            })
        }

        override fun getItemCount(): Int {
            return stats.size
        }
    }

    /**
     * Holds a row's views plus the click state copied from its Stat. Only the title view handles
     * long-presses.
     */
    class StatViewHolder(view: View, val listener: ItemClickListener) : RecyclerView.ViewHolder(view), View.OnLongClickListener {

        @BindView(R.id.stats_view_cell_title)
        lateinit var title: TypefaceTextView

        @JvmField
        @Nullable
        @BindView(R.id.stats_view_cell_subtitle)
        var subTitle: TypefaceTextView? = null

        var clickable: Boolean = false
        var action: Int = 0

        interface ItemClickListener {
            val activity: GeekStatsActivity
        }

        init {
            ButterKnife.bind(this, view)
            title.setLongClickable(true)
            title.setOnLongClickListener(this)


        }

        /**
         * Returns true to consume the long-press only for clickable rows. Clickable rows need a
         * subtitle view, because it is read with a non-null assertion.
         */
        override fun onLongClick(view: View): Boolean {
            if (clickable) {
                getAdapterPosition()
                val key = title.text.toString()
                val value = subTitle!!.text.toString()
                val activity = listener.activity
                if (action == 0) {
                    // The match ignores case, so a row titled "config" would also trigger the
                    // reset.
                    if (key.equals("Config", ignoreCase = true)) {
                        Configurator.fetchRemoteConfig(true)
                        activity.showToast("Config Reset")
                    }
                } else if (action == 1) {
                    // Builds the dialog arguments in two steps: first the dialog title, then the
                    // key and current value are added to the same bundle before the dialog is
                    // shown.
                    val fm = activity.supportFragmentManager
                    val simpleDialog = SimpleDialogFragment()
                    val b = Bundle()
                    b.putString("title", "Edit AB Test")
                    simpleDialog.setArguments(b)
                    simpleDialog.clickListener = object: SimpleDialogFragment.ISubmitClickListener {
                        override fun onSubmit(key: String?, value: String?) {
                            // The key and value come from the dialog's submit callback, which may
                            // differ from the row they were opened from, and are stored as an
                            // override before the dialog closes.
                            MYNABTest.setOverride(key, value)
                            simpleDialog.dismiss()
                        }

                    }
                    var args = simpleDialog.getArguments()
                    if (args == null) {
                        args = Bundle()
                    }
                    args!!.putString("key", key)
                    args!!.putString("currentValue", value)
                    simpleDialog.setArguments(args!!)
                    simpleDialog.show(fm, "Override AB Test")
                }
                return true
            }
            return false
        }
    }
}
