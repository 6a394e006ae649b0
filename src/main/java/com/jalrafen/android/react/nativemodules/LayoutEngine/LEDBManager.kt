/*
 * Wires the layout-engine database module to the app's networking, expedited-API lookup, disk
 * limit and compression routines by packing them as callbacks into one LEDBConfig. initDatabase
 * hands that config, a DriverFactory and a logger to CommonDatabaseModule. Network callbacks POST
 * the params as JSON to the configured base URL through the app's OkHttp client and report results
 * through resolve and reject callbacks. Failures reach the reject callback as JSON strings
 * carrying code, message and httpCode. Compression deflates UTF-8 text and Base64-encodes it, and
 * decompression reverses those steps.
 */
package com.jalrafen.android.react.nativemodules.LayoutEngine

import android.text.TextUtils
import android.util.Base64
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.misc.L
import com.jalrafen.android.utils.apiexpeditor.APIExpeditorManager
import com.jalrafen.android.utils.apiexpeditor.Utility
import com.jalrafen.layoutenginedb.CommonDatabaseModule
import com.jalrafen.layoutenginedb.DriverFactory
import com.jalrafen.layoutenginedb.LECore.DiskLimit
import com.jalrafen.layoutenginedb.config.LEDBConfig
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.zip.Deflater
import java.util.zip.Inflater
import kotlin.io.use
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * As a Kotlin object, its fields initialise once, in declaration order, on first access.
 * ledbConfig therefore relies on the callbacks declared above it, and driverFactory reads the
 * application context at that moment.
 */
object LEDBManager {
    // Eventlogger for db logging mechanism
    private val eventLogger: LEDBLogger by lazy { LEDBLogger() }

    // GSON object to convert the params to string
    private val gson: Gson by lazy { Gson() }


    // Callback function for network calls
    private val networkCallback = {uri: String, params: HashMap<String, Any>, headers: HashMap<String, String>, resolveCallback: (Int, String) -> Unit, rejectCallback: (Int, String) -> Unit ->
        LEDBManager.handleNetworkRequest("POST", uri, params, headers, resolveCallback, rejectCallback)
    }

    // Callback function for expediator
    private val expeditorCallback = { uri: String, callback: (statusCode: Int, response: String?) -> Unit ->
        val result = APIExpeditorManager.getInstance().fetchResponse(uri, object : LayoutExpeditedCallback() {
            override fun onError(error: String?) {
                // Errors are reported to the database module with status 0 and the raw error text.
                callback(0, error)
            }

            override fun setResponse(response: JSONObject?) {
                // Success is reported with status 1. A null response becomes the text "null"
                // through Kotlin's nullable toString.
                callback(1, response.toString())
            }
        })
    }

    // List of apis which are under expeditor, populated right away
    private val expeditedApis = Utility.defaultExpeditedApis().also { Utility.populateExpeditedApis(it) }

    // Size upto which db has to be managed
    private val diskLimit = DiskLimit()


    // Callback function for compression
    private val compressorCallback = { dataString: String, callback: (String, Long, Boolean) -> Unit ->
        val output = ByteArray(1024)
        val compresser = Deflater()
        compresser.setInput(dataString.toByteArray(Charset.forName("UTF-8")))
        compresser.finish()
        val compressed = ByteArrayOutputStream()
        while (!compresser.finished()) {
            // Each deflate call fills at most 1024 bytes and returns how many it wrote, so large
            // input is copied out in chunks until finished() is true.
            val compressedDataLength = compresser.deflate(output)
            compressed.write(output, 0, compressedDataLength)
        }
        compresser.end()
        Base64.encodeToString(compressed.toByteArray(), Base64.DEFAULT)?.let {
            // On success it passes the Base64 text with 1 and true. The fallback below passes the
            // original text back with 0 and false.
            callback(it, 1, true)
        }?:run {
            callback(dataString, 0, false)
        }
    }

    // Callback function for decompression
    private val deCompressorCallback = { dataString: String, originalDataSize: Long, callback: (String, Boolean) -> Unit ->
        val decodedElement = Base64.decode(dataString, Base64.DEFAULT)
        val decompressor = Inflater()
        val decompressedString = ByteArrayOutputStream().use { out ->
            var bytesRead = -1
            val buffer = ByteArray(1024)
            decompressor.setInput(decodedElement)
            // The loop stops on the first inflate call that returns 0 bytes.
            while(bytesRead != 0) {
                bytesRead = decompressor.inflate(buffer)
                out.write(buffer, 0, bytesRead)
            }
            // Frees the Inflater's native memory before the bytes are turned back into text.
            decompressor.end()
            // Decodes as UTF-8, the same charset the compressor used for the input.
            out.toString("UTF-8")
        }
        decompressedString?.let {
            callback(it, true)
        }?:run {
            callback("", false)
        }
    }

    // Config object which hold the callbacks for network, expeditor, compressor and deCompressor
    private val ledbConfig = LEDBConfig(networkCallback
        , expeditorCallback, expeditedApis, diskLimit, compressorCallback, deCompressorCallback)

    // Driver factory which hold the context
    private val driverFactory = DriverFactory(MyntraApplication.getInstance().applicationContext)

    /**
     * Builds a JSON error from a failed response. With status 400 and body
     * {"metaInfo":{"code":4001}} the result holds httpCode 400, code 4001 and the default message.
     * A body without metaInfo is read from its top-level code and message, and a non-JSON body
     * falls into the catch with code 0.
     */
    private fun parseErrorResponse(response: Response): String {
        val errorInfo = JSONObject()
        val body = response.body
        errorInfo.put("httpCode", response.code)
        try {
            val responseJson = JSONObject(body?.string())
            if (responseJson.has("metaInfo")) {
                val jsonObject = responseJson.getJSONObject("metaInfo")
                val code = if (jsonObject.has("code")) {
                    jsonObject.getInt("code")
                } else 0

                val message = if (jsonObject.has("errorDetail")) {
                    jsonObject.getString("errorDetail")
                } else null
                errorInfo.put("code", code)
                errorInfo.put("message", message ?: "Error Occurred. Please Try Again Later.")
            } else {
                val code = if (responseJson.has("code")) {
                    responseJson.getInt("code")
                } else 0

                val message = if (responseJson.has("message")) {
                    responseJson.getString("message")
                } else null
                errorInfo.put("code", code)
                errorInfo.put("message", message ?: "Error Occurred. Please Try Again Later.")
            }
        } catch (e: java.lang.Exception) {
                errorInfo.put("code", 0)
                errorInfo.put("message", "Error Occurred. Please Try Again Later.")
                L.logThrowable(e)
            } finally {
                // Runs even when parsing throws, so the body consumed above is always released.
                body?.close()
            }
        return errorInfo.toString()
    }

    /**
     * The request is always built as POST whatever method is passed. The call is asynchronous, so
     * results arrive on OkHttp's callback threads rather than the caller's.
     */
    private fun handleNetworkRequest(
        method: String,
        uri: String,
        body: Map<String, Any>?,
        headers: Map<String, String>?,
        resolveCallback: ((Int, String) -> Unit)?,
        rejectCallback: ((Int, String) -> Unit)?
    ) {
        try{
            val client = MyntraApplication.getInstance().getOkHttpClient()
            val mediaTypeJsonUtf8: MediaType = "application/json".toMediaType()

            val jsonString = gson.toJson(body)
            val requestBody = jsonString.toRequestBody(mediaTypeJsonUtf8)

            val request = Request.Builder()
                .url(Configurator.getConfig().baseAPIfyUrl+uri)
                .method("POST", requestBody)
                .headers((headers ?: HashMap()).toHeaders())
                .build()

            val call: Call = client.newCall(request)
            if (call.isExecuted()){
                return;
            }

            FirebasePerfOkHttpClient.enqueue(call, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    L.logThrowable(e)
                    // Network-level failures use the exception's hashCode both as the reject code
                    // and as the code inside the error JSON.
                    rejectCallback?.invoke(e.hashCode(), buildErrorString(e.hashCode(), message = e.localizedMessage?:""))
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        try {
                            if (!it.isSuccessful) {
                                val statusCode = it.code
                                val isTempRedirect = statusCode == 307
                                val location = it.header("Location")
                                val redirectUrl = if (!TextUtils.isEmpty(location)) it.request.url.resolve(location!!) else null
                                // A temporary redirect of a POST is re-sent to the Location address
                                if (isTempRedirect && "POST".equals(request.method, ignoreCase = true) && redirectUrl != null) {
                                    // Re-enqueues with this same callback object, so the
                                    // redirected response goes through identical handling,
                                    // including any further 307.
                                    FirebasePerfOkHttpClient.enqueue(client.newCall(it.request.newBuilder().url(redirectUrl).build()), this)
                                } else {
                                    // Every other non-success status is rejected with code 0 and
                                    // the parsed error JSON.
                                    val errorResponseString = parseErrorResponse(it)
                                    rejectCallback!!.invoke(0, errorResponseString)
                                }
                            } else if (resolveCallback != null) {
                                val code = it.code
                                val body = it.body
                                if (body != null) {
                                    val response = body.string()
                                    body.close()
                                    resolveCallback.invoke(code, response)
                                } else {
                                    // In this error both code and httpCode carry the HTTP status.
                                    rejectCallback!!.invoke(0, buildErrorString(code, code, "Error Occurred. Please Try Again Later."))
                                }
                            }
                        } catch (e: Exception) {
                            L.logThrowable(e)
                            // Catches failures from reading the body and from the resolve callback
                            // itself, and reports them as rejections.
                            rejectCallback!!.invoke(0, buildErrorString(e.hashCode(), message = e.localizedMessage?:""))
                        }
                        finally {
                            it.close()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            // Catches synchronous failures while building or enqueueing the request, such as a
            // malformed URL, and rejects with code 0.
            rejectCallback?.invoke(0, buildErrorString(e.hashCode(), message = e.localizedMessage?:""))
            L.logThrowable(e);
        }
    }

    /**
     * With httpCode left at its default, buildErrorString(500, message = "x") yields code 500,
     * message "x" and httpCode 0.
     */
    fun buildErrorString(code: Int, httpCode: Int = 0, message: String) : String {
        val errorInfo = JSONObject()
        errorInfo.put("code", code)
        errorInfo.put("message", message)
        errorInfo.put("httpCode", httpCode)
        return errorInfo.toString()
    }

    // Initialise the database
    fun initDatabase() {
        // The first reference to LEDBManager here also triggers creation of every callback and the
        // config.
        CommonDatabaseModule.initialize(driverFactory, ledbConfig, eventLogger)
    }
}
