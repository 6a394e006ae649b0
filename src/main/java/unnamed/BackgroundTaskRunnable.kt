/*
 * Job 3 is the only stateful branch. It reads a last-sync timestamp from shared preferences and
 * decides whether a flush is due. If so, it walks a stored JSON list of page keys, turns each
 * page's per-metric min/max/total/count objects into min, max and average values, and builds one
 * analytics event per page. It then removes every consumed page entry and the key list itself. The
 * other ids each make a single call, or do nothing, and keep no state.
 */
package unnamed

import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.analytics.AnalyticsHelper
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.misc.L
import com.jalrafen.android.react.nativemodules.LayoutEngine.LEDBPerfConstants.Companion.LEDBPerfIngestionLayers
import com.jalrafen.android.react.nativemodules.LayoutEngine.LEDBTriple
import com.jalrafen.mynaco.builders.MynacoEventBuilder
import com.jalrafen.mynaco.builders.resultset.DataSet
import com.jalrafen.mynaco.builders.resultset.Entity
import com.jalrafen.mynaco.builders.resultset.Screen
import com.jalrafen.mynaco.builders.resultset.Widget

import `in`.dortarix.hypersdk.core.PrefetchServices
import `in`.dortarix.hypersdk.core.SdkTracker

import org.json.JSONArray
import org.json.JSONObject

import java.util.HashMap

/**
 * Runs one of several unrelated background jobs chosen by taskId. Any id outside 1 to 4 falls
 * through to SdkTracker.flush().
 */
class BackgroundTaskRunnable(val taskId: Int) : Runnable {

    override fun run() {
        when (taskId) {
            // Id 1 performs no work.
            1 -> {
                // nothing to do
            }
            2 -> {
                try {
                    // The CookieSyncManager is created first so its sync() can run after
                    // removeAllCookie() and push the cleared cookie store; any exception is only
                    // logged, so this branch never escapes run().
                    val manager = CookieSyncManager.createInstance(MyntraApplication.getInstance())
                    CookieManager.getInstance().removeAllCookie()
                    manager.sync()
                } catch (e: Exception) {
                    L.logError(e.message)
                }
            }
            3 -> {
                // Flush the stored LEDB perf metrics at most once per logging interval
                val doafterNeedsSync = (SharedPreferenceHelper
                        .getValue("com.jalrafen.android", "com.jalrafen.ledb.timestamp") as? Long)
                        ?.let { lastSyncDateInMillis ->
                            val currentTimeMillis = System.currentTimeMillis()
                            // The interval is the ledb config's loggingFrequency, treated as
                            // seconds and multiplied by 1000; if it is missing or not a Long it
                            // defaults to 21600 s (6 h). E.g. with the default and a last sync 7 h
                            // ago, 25,200,000 ms > 21,600,000 ms, so the timestamp is refreshed
                            // and the flush runs.
                            if (currentTimeMillis - lastSyncDateInMillis > (Configurator.getInstance().ledb["loggingFrequency"]
                                    as? Long ?: (60L * 60 * 6)) * 1000L) {
                                // The new timestamp is stored before any metrics are read or sent,
                                // so a failure later in this run still waits a full interval
                                // before the next attempt.
                                SharedPreferenceHelper.putLong(currentTimeMillis, "com.jalrafen.android", "com.jalrafen.ledb.timestamp", false)
                                true
                            } else
                                false
                        } ?: run {
                    // Reached only when no Long timestamp is stored: one is recorded now and the
                    // flush runs immediately.
                    SharedPreferenceHelper.putLong(System.currentTimeMillis(), "com.jalrafen.android", "com.jalrafen.ledb.timestamp", false)
                    true
                }

                // Each element of the key list is a preference key whose string value is a JSON
                // object of metrics for that page; non-string elements are skipped.
                if (doafterNeedsSync) {
                    (SharedPreferenceHelper.getString("com.jalrafen.android", "LEDB_ALL_PERF_METRIC_KEYS", null)
                            ?.let { JSONArray(it) }
                            ?.run {
                                (0 until length()).forEach {
                                    (get(it) as? String)?.let { page ->
                                        SharedPreferenceHelper.getValue("com.jalrafen.android", page)?.run {
                                            (this as? String)
                                        }
                                                ?.let { jsonStringInSPAgainstMetricName ->
                                                    val pageEntry = JSONObject(jsonStringInSPAgainstMetricName)
                                                    // layers is fixed to MA, so only the MA branch of
                                                    // the when below can run.
                                                    val layers = LEDBPerfIngestionLayers.MA
                                                    val metrics = HashMap<String, Any?>()
                                                    // Every top-level key names a metric; a value that
                                                    // is not a JSON object is skipped.
                                                    val metricNames = pageEntry.keys()
                                                    while (metricNames.hasNext()) {
                                                        val metricName = metricNames.next()
                                                        pageEntry.optJSONObject(metricName)?.let { metricEntry ->
                                                            val max = metricEntry.optInt("max")
                                                            // optInt yields 0 for a missing or non-numeric
                                                            // field, so absent fields count as zero.
                                                            val min = metricEntry.optInt("min")
                                                            val total = metricEntry.optInt("total")
                                                            val count = metricEntry.optInt("count")
                                                            // The average uses integer division: total 250 over
                                                            // count 3 gives 83. A count of 0 or less gives (0,
                                                            // 0, 0) and avoids dividing by zero.
                                                            val triple = if (count > 0) {
                                                                LEDBTriple<Int, Int, Int>(min, max, total / count)
                                                            } else {
                                                                LEDBTriple<Int, Int, Int>(0, 0, 0)
                                                            }
                                                            // A metric whose min, max and average are all zero
                                                            // or negative adds nothing. Otherwise it adds three
                                                            // entries, e.g. metric "load" gives load-min,
                                                            // load-max and load-avg.
                                                            val metricValues = if (triple.getMin()!! <= 0
                                                                    && triple.getMax()!! <= 0
                                                                    && triple.getAvg()!! <= 0) {
                                                                null
                                                            } else {
                                                                val values = HashMap<String, Any?>()
                                                                values[metricName + "-min"] = triple.getMin()
                                                                values[metricName + "-max"] = triple.getMax()
                                                                values[metricName + "-avg"] = triple.getAvg()
                                                                values
                                                            }
                                                            metricValues?.let { metrics.putAll(it) }
                                                        }
                                                    }
                                                    when (layers) {
                                                        LEDBPerfIngestionLayers.MA -> {
                                                            // The event's entity and widget are both named
                                                            // "LEDB-" plus the page key, so each page reports
                                                            // under its own name even when metrics is empty.
                                                            val widgetName = "LEDB-$page"
                                                            val entity = Entity("perf", widgetName, "perf", metrics)
                                                            val dataSet = DataSet()
                                                            dataSet.entities = arrayListOf(entity)
                                                            val builder = MynacoEventBuilder.create()
                                                            builder.putPayload("eventName", "ledbEvent")
                                                            builder.putPayload("eventType", "ledbEvent")
                                                            builder.setType("ledbEvent")
                                                            builder.setScreen(Screen("", "LEDB", ""))
                                                            builder.setWidget(Widget("perf", widgetName).also { it.dataSet = dataSet })
                                                            val event = builder.build()
                                                            // build() may return null; then nothing is sent for
                                                            // this page, but its stored entry is still removed
                                                            // below.
                                                            if (event != null) {
                                                                AnalyticsHelper.sendEvent(event)
                                                            }
                                                        }
                                                        else -> {
                                                        }
                                                    }
                                                }
                                        // Each string page key has its entry removed whether or
                                        // not it held a readable string or produced an event.
                                        SharedPreferenceHelper.removeValue("com.jalrafen.android", page)
                                    }
                                }

                            })

                    // The key list is cleared only after every listed page has been processed.
                    SharedPreferenceHelper.removeValue("com.jalrafen.android", "LEDB_ALL_PERF_METRIC_KEYS")
                }

            }
            4 -> PrefetchServices.prefetch()
            else -> SdkTracker.flush()
        }
    }

}
