/*
 * Sends visor track requests over one OkHttp client that carries an ExponentialBackoffInterceptor.
 * The lazily created singleton sets up the global BackoffPolicy from config and builds the client
 * in its constructor. sendTrackRequest then enqueues a POST on that client. It turns the OkHttp
 * callback into signals on the given Rx emitter: the response body followed by completion, or an
 * error.
 */
package com.jalrafen.android.visor

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.misc.L
import com.jalrafen.mynaco.network.MynacoOKHttpClient
import com.jalrafen.visor.network.BackoffPolicy
import io.reactivex.ObservableEmitter
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class VisorService {

    private var client: OkHttpClient? = null

    companion object {
        /**
         * by lazy is synchronized by default, so the constructor, and with it the backoff setup,
         * runs once on first access.
         */
        val visorServiceInstance: VisorService by lazy {
            VisorService()
        }

        fun sendTrackRequest(apiEndpoint: String, requestBody: RequestBody, visorService: VisorService, emitter: ObservableEmitter<String>) {
            val request = Request.Builder()
                    .url(apiEndpoint)
                    .method("POST", requestBody)
                    .build()
            try {
                // If client is null, no call is made and the emitter never signals, so the
                // subscriber gets neither success nor failure.
                visorService.client?.newCall(request)?.let {
                    FirebasePerfOkHttpClient.enqueue(it,
                            object : Callback {
                                override fun onFailure(call: Call, e: IOException) {
                                    // Disposed emitters are skipped because RxJava would send a
                                    // late error to its global error handler.
                                    if (!emitter.isDisposed)
                                        emitter.onError(e)
                                }

                                // use closes the response on every path. A non-2xx status such as
                                // 503 becomes IOException("Unexpected code 503"), and a null body
                                // is emitted as an empty string.
                                override fun onResponse(call: Call, response: Response) = response.use {
                                    if (!emitter.isDisposed) {
                                        if (response.isSuccessful) {
                                            val responseBody = response.body?.string() ?: ""
                                            emitter.onNext(responseBody)
                                            emitter.onComplete()
                                        } else
                                            emitter.onError(IOException("Unexpected code ${response.code}"))
                                    }
                                }
                            }
                    )
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    init {
        val backOffPolicyConfig = Configurator.getInstance().maVisorConfig.backOffPolicy
        val backOffIntervalsFromConfig = backOffPolicyConfig.backOffIntervals
        val intIntervals = backOffIntervalsFromConfig.toIntArray()
        // Index 0 holds the lower jitter bound and index 1 the upper, and they are passed to
        // BackoffPolicy.configure in that order.
        val jitterBoundsPercentage = floatArrayOf(backOffPolicyConfig.lowerJitter, backOffPolicyConfig.upperJitter)
        L.logDebug("[MAVisor] backOffIntervalsFromConfig: ${intIntervals}, jitterBoundsPercentage: ${jitterBoundsPercentage[0]} ${jitterBoundsPercentage[1]}")
        BackoffPolicy.configure(jitterBoundsPercentage, intIntervals)
        if (client == null) {
            synchronized(OkHttpClient::class.java, {
                if (client == null) {
                    val builder = MynacoOKHttpClient.createBuilder(MyntraApplication.getInstance().applicationContext)
                    // The interceptor is added before build, so every call made by this client
                    // passes through it.
                    builder.addInterceptor(ExponentialBackoffInterceptor())
                    client = builder.build()
                }
            })
        }
    }

}
