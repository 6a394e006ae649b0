/*
 * Updates running timing statistics for a layout engine trace in shared preferences, or forwards a
 * value and JSON payload to HyperServices.e, depending on which public constructor built the
 * runnable. Both public constructors feed one private constructor that stores a kind tag and three
 * untyped slots, and run switches on the tag and casts the slots back. For a trace, run reads the
 * JSON stored under the key from LEDBPerfTracker.getPerfMetricKey, merges the new value into that
 * trace's max, min, total and count, and writes it back. It then adds the key to a JSON array of
 * all keys if the key is absent. When no key is found for the url, run does nothing.
 */
package unnamed

import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.react.nativemodules.LayoutEngine.LEDBPerfTracker

import `in`.dortarix.services.HyperServices

import org.json.JSONArray
import org.json.JSONObject

/**
 * Either records a timing for a layout engine perf trace or hands a payload to [HyperServices].
 */
class MetricsRunnable : Runnable {
    /**
     * Set by the public constructor: 0 means trace timing and 1 means forwarding, but run treats
     * every value other than 0 as forwarding.
     */
    private val kind: Int
    /**
     * Holds the url for kind 0 or the HyperServices instance for kind 1; run casts it back
     * according to kind.
     */
    private val first: Any
    private val value: Long
    /**
     * Holds the trace name for kind 0 or the JSONObject payload for kind 1.
     */
    private val second: Any

    private constructor(kind: Int, first: Any, value: Long, second: Any) {
        this.kind = kind
        this.first = first
        this.value = value
        this.second = second
    }

    constructor(services: HyperServices, value: Long, payload: JSONObject) : this(1, services, value, payload) {
    }

    /**
     * The trace name goes into the last slot, second, not next to url.
     */
    constructor(url: String, traceName: String, value: Long) : this(0, url, value, traceName) {
    }

    override fun run() {
        when (kind) {
            0 -> {
                val url = first as String
                val traceName = second as String
                val key = LEDBPerfTracker.getPerfMetricKey(url)
                if (key != null) {
                    // Update the stored stats of this trace under the url's key
                    val perfDataStr = SharedPreferenceHelper.getValue("com.jalrafen.android", key) as? String
                    val perfData =
                        if (perfDataStr == null) JSONObject() else JSONObject(perfDataStr)
                    val json = JSONObject(perfData.toString())
                    val trace = json.optJSONObject(traceName) ?: JSONObject()
                    // optInt returns 0 for a missing field. So for a new trace, a first value of
                    // 120 stores max 120, min 120, total 120 and count 1.
                    val max = trace.optInt("max")
                    val min = trace.optInt("min")
                    val total = trace.optInt("total")
                    val count = trace.optInt("count")
                    if (value > max) trace.put("max", value)
                    // The has check is what lets a new trace's first value become min; optInt
                    // gives 0 for the missing field, so without the check min would stay 0 for
                    // positive values.
                    if (!trace.has("min") || value < min) trace.put("min", value)
                    trace.put("total", total + value)
                    trace.put("count", count + 1)
                    json.put(traceName, trace)
                    SharedPreferenceHelper.putString("com.jalrafen.android", key, json.toString(), false)

                    // Remember the key in the list of all perf metric keys
                    val allKeysStr = SharedPreferenceHelper.getString(
                        "com.jalrafen.android",
                        "LEDB_ALL_PERF_METRIC_KEYS",
                        null
                    )
                    var keysJson: JSONArray? = null
                    if (allKeysStr != null) keysJson = JSONArray(allKeysStr)
                    val allKeysJson = if (keysJson != null) JSONArray(keysJson.toString()) else JSONArray()
                    var isKeyPresent = false
                    // Linear scan in which null or non-string entries are skipped, so only an
                    // equal string counts as present.
                    for (i in 0 until allKeysJson.length()) {
                        val possibleKey = allKeysJson[i]
                        if (possibleKey != null) {
                            val savedKey = possibleKey as? String
                            if (savedKey != null) {
                                if (savedKey == key) {
                                    isKeyPresent = true
                                    break
                                }
                            }
                        }
                    }
                    // The key list is rewritten only when a key is appended, so repeated runs for
                    // the same url leave it unchanged.
                    if (!isKeyPresent) {
                        allKeysJson.put(key)
                        SharedPreferenceHelper.putString(
                            "com.jalrafen.android", "LEDB_ALL_PERF_METRIC_KEYS",
                            allKeysJson.toString(), false
                        )
                    }
                }
            }
            else -> HyperServices.e(first as HyperServices, value, second as JSONObject)
        }
    }

}
