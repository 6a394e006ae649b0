/*
 * Lets JavaScript send HTTP requests through the application's shared OkHttp client and receive
 * the outcome through a React promise. request first asks DataManager whether the url is in
 * progress or has a stored JsonObject, and only otherwise builds and enqueues a call;
 * multipartPostRequest makes no such check and uploads one file as form data. Both enqueue through
 * FirebasePerfOkHttpClient, and each settles its promise inside the OkHttp callback. Network
 * responses become maps through the companion's response, and stored ones through responseBody,
 * with the same key names so JavaScript reads a single shape.
 */
package com.jalrafen.android.react.nativemodules

import android.text.TextUtils
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.module.annotations.ReactModule
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.helpers.DataManager
import com.jalrafen.android.misc.L
import com.jalrafen.retail.sdk.network.utils.ErrorResponse
import com.jalrafen.retail.sdk.network.utils.ErrorUtils
import com.jalrafen.retail.sdk.service.ResponseTranslator
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * React Native module that sends HTTP requests through the application's OkHttp client.
 */
@ReactModule(name = APIRequest.NAME)
class APIRequest(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    override fun getName(): String {
        return NAME
    }

    /**
     * Copies every key of the map, with its string value, onto the builder through d. A null map
     * adds nothing. Both request builders call this after setting the method.
     */
    private fun addHeadersToRequest(requestBuilder: Request.Builder, headers: ReadableMap?) {
        headers?.let {
            val iterator = it.keySetIterator()

            while (iterator.hasNextKey()) {
                val name = iterator.nextKey()
                requestBuilder.d(name, it.getString(name))
            }
        }
    }

    /**
     * Builds a response-shaped map for a stored JsonObject: one content-type header of
     * application/json, the object serialized as the body, and status 200. Unlike response, it has
     * no statusText or isCached keys.
     */
    private fun responseBody(json: JsonObject): WritableMap {
        return WritableNativeMap().apply {
            putMap(HEADERS, WritableNativeMap().apply {
                putString("content-type", "application/json")
            })
            putString(BODY, json.toString())
            putInt(STATUS, 200)
        }
    }

    /**
     * Uploads the file at imagePath. It resolves with the map from response, or rejects with code
     * "0".
     */
    @ReactMethod
    fun multipartPostRequest(
        url: String,
        imagePath: String,
        formDataKeyName: String,
        imageName: String?,
        mediaType: String,
        nothing: String?,
        headers: ReadableMap?,
        promise: Promise
    ) {
        val client = MyntraApplication.getInstance3().httpClient
        // The single part is named formDataKeyName, carries imageName as its file name and sends
        // the file's bytes with a type built from mediaType.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.f)
            .apply {
                addPart(
                    MultipartBody.Part.createFormData(
                        formDataKeyName,
                        imageName,
                        RequestBody.create(
                            MediaType.Companion.a(mediaType),
                            File(imagePath)
                        )
                    )
                )
            }
            .build()

        val requestBuilder = Request.Builder()
            .apply {
                i(url)
                method("POST", body)
                addHeadersToRequest(this, headers)
            }

        try {
            val call = client.newCall(requestBuilder.b())

            if (!call.isExecuted()) {
                FirebasePerfOkHttpClient.enqueue(call, object : Callback {
                    override fun onResponse(call: Call, response: Response) {
                        try {
                            // When response.f() is false, the rejection message is the status
                            // message, or a fixed text if that is empty. The code is "0" in every
                            // case.
                            if (!response.f()) {
                                val statusMessage = response.message
                                val message = if (!statusMessage.isNullOrEmpty()) {
                                    statusMessage
                                } else {
                                    "Unable to parse server response"
                                }
                                response.body!!.close()
                                promise.reject("0", message, Exception(statusMessage))
                            } else {
                                promise.resolve(APIRequest.response(response))
                            }
                        } catch (ex: Exception) {
                            // Any exception while building the result map is converted by
                            // ErrorUtils and rejected with code "0". The finally block still
                            // closes the response.
                            L.logThrowable(ex)
                            val newException = ErrorUtils.fromThrowable(ex)
                            promise.reject("0", newException.message, newException)
                            // unknown exception, not from server
                        } finally {
                            response.close()
                        }
                    }

                    override fun onFailure(call: Call, e: IOException) {
                        L.logThrowable(e)
                        val newException = ErrorUtils.fromThrowable(e)
                        promise.reject("0", newException.message, newException)
                        // unknown exception, not from server
                    }
                })
            }
        } catch (e: Exception) {
            // Only exceptions thrown on this thread while creating or enqueuing the call land
            // here. Network failures arrive later in onFailure.
            L.logThrowable(e)
            val newException = ErrorUtils.fromThrowable(e)
            promise.reject("0", newException.message, newException)
            // unknown exception, not from server
        }
    }

    /**
     * Sends one request of any method, using the url as the DataManager key. A url already in
     * progress is rejected with "REQUEST IN PROGRESS", and a stored response is resolved with no
     * network call.
     */
    @ReactMethod
    fun request(
        httpMethod: String,
        url: String,
        body: String?,
        headers: ReadableMap?,
        promise: Promise
    ) {

        if (DataManager.getInstance().isRequestInProgress(url)) {
            promise.reject("0", "REQUEST IN PROGRESS", Exception("REQUEST IN PROGRESS"))
            return
        }

        val cachedResponse = DataManager.getInstance().takeResponse(url)
        if (cachedResponse != null) {
            promise.resolve(responseBody(cachedResponse))
            return
        }
        val client = MyntraApplication.getInstance3().httpClient
        val requestBuilder = Request.Builder()
            .apply {
                i(url)
                val requestBody =
                    body?.let { RequestBody.create(MediaType.Companion.a("application/json"), it) }
                method(httpMethod, requestBody)
                addHeadersToRequest(this, headers)
            }

        try {
            val call = client.newCall(requestBuilder.b())

            if (!call.isExecuted()) {
                FirebasePerfOkHttpClient.enqueue(call, object : Callback {
                    override fun onResponse(call: Call, response: Response) {
                        try {
                            if (!response.f()) {
                                val errorCode = response.code
                                // A 307 answer to a POST that has a non-empty Location header
                                // calls request again with the same arguments and the same
                                // promise, so the new call settles it. That call passes through
                                // the DataManager checks again.
                                if (errorCode == 307 && "POST".equals(httpMethod, ignoreCase = true)
                                    && !TextUtils.isEmpty(response.d("Location"))
                                ) {
                                    request(httpMethod, url, body, headers, promise)
                                    response.close()
                                } else {
                                    // The error body is read as a string and parsed into
                                    // ErrorResponse, with status set to the HTTP code; a 404 whose
                                    // body parses gets status 404. If reading or parsing throws,
                                    // an empty ErrorResponse is used and its status is not set.
                                    val errorResponse: ErrorResponse = try {
                                        val responseString = response.body!!.l()
                                        val errorResponse: ErrorResponse = ResponseTranslator.getInstance()
                                            .fromJsonString(
                                                responseString,
                                                ErrorResponse::class.java
                                            )
                                        errorResponse.status = errorCode
                                        if (TextUtils.isEmpty(response.message)) {
                                        }
                                        errorResponse
                                    } catch (ex: Exception) {
                                        response.body!!.close()
                                        ErrorResponse()
                                    }
                                    // The whole ErrorResponse, serialized to JSON, becomes the
                                    // rejection message. The rejection code comes from metaInfo
                                    // when it is present, else from errorResponse.code.
                                    val json = Gson().toJson(errorResponse)
                                    val metaInfo = errorResponse.metaInfo
                                    if (metaInfo != null) {
                                        promise.reject(metaInfo.getCode().toString(), json)
                                    } else {
                                        promise.reject(errorResponse.code.toString(), json)
                                    }
                                }
                                // Returning here still runs the finally block, which closes the
                                // response.
                                return
                            }
                            promise.resolve(APIRequest.response(response))
                        } catch (ex: Exception) {
                            L.logThrowable(ex)
                            val newException = ErrorUtils.fromThrowable(ex)
                            promise.reject("0", newException.message, newException)
                            // unknown exception, not from server
                        } finally {
                            response.close()
                        }
                    }

                    override fun onFailure(call: Call, e: IOException) {
                        L.logThrowable(e)
                        val newException = ErrorUtils.fromThrowable(e)
                        // -1001 for a timeout, -1009 for any other I/O failure
                        val errorCode = if (e is SocketTimeoutException) {
                            -1001
                        } else {
                            -1009
                        }
                        promise.reject(errorCode.toString(), newException.message, newException)
                        // unknown exception, not from server
                    }
                })
            }
        } catch (e: Exception) {
            L.logThrowable(e)
            val newException = ErrorUtils.fromThrowable(e)
            promise.reject("0", newException.message, newException)
            // unknown exception, not from server
        }
    }

    companion object {
        /**
         * These key names are shared by responseBody and response, so the maps they build are read
         * the same way in JavaScript.
         */
        const val HEADERS = "headers"
        const val BODY = "body"
        const val STATUS = "status"
        const val URL = "url"
        const val STATUS_TEXT = "statusText"
        const val IS_CACHED = "isCached"
        const val NAME = "APIRequest"

        @JvmStatic
        @Throws(IOException::class)
        fun response(response: Response): WritableMap {
            return WritableNativeMap().apply {
                putMap(HEADERS, WritableNativeMap().apply {
                    for (headerName in response.headers.g()) {
                        putString(
                            headerName,
                            response.headers.b(headerName)
                        )
                    }
                })
                putString(BODY, response.body!!.l())
                putInt(STATUS, response.code)
                putString(STATUS_TEXT, response.message)
                // isCached is true only when response.i is non-null and response.h is null.
                putBoolean(IS_CACHED, response.i != null && response.h == null)
                response.body!!.close()
            }
        }
    }
}
