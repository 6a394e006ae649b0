/*
 * Sends one HTTP request per call to request by building a fresh OkHttp client, adding a Chucker
 * interceptor when an ObjectFactory is available, pinning four SHA-256 certificate hashes, and
 * enqueuing the call through Firebase Performance so the outcome reaches the listener through
 * ResponseCallback. init must run before request for the interceptor to be added, because
 * objectFactory stays null until then. The body string is always sent with POST as UTF-8 JSON.
 */
package network

import android.content.Context
import com.chuckerteam.chucker.api.BodyDecoder
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import core.NetworkPlugin
import core.ObjectFactory
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.CertificatePinner
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class OkHttpNetworkClient : NetworkPlugin, NetworkClient {
    /**
     * Null until init runs; request reads it only to decide whether to add the Chucker
     * interceptor.
     */
    var objectFactory: ObjectFactory? = null
    val bodyDecoder = EmptyBodyDecoder()

    class EmptyBodyDecoder : BodyDecoder

    override fun request(
        endPoint: String,
        headers: Map<String, String>,
        body: String,
        listener: ResponseListener,
    ) {
        // A new builder and client are made on every call, so nothing configured here is reused
        // between requests.
        val builder = OkHttpClient.Builder()
        builder.apply {
            b(15000, TimeUnit.MILLISECONDS)
            c(15000, TimeUnit.MILLISECONDS)
        }

        // The context is read from the static ObjectFactory.applicationContext only once
        // objectFactory is set; if either is null, no interceptor is added.
        val context: Context? = objectFactory?.let { ObjectFactory.applicationContext }
        context?.let {
            if (objectFactory != null && context != null) {
                val chuckerInterceptor =
                    ChuckerInterceptor
                        .Builder(context)
                        .apply { c = true }
                        .addBodyDecoder(bodyDecoder)
                        .a()
                chuckerInterceptor
            } else {
                null
            }
        }?.let {
            builder.a(it)
        }

        val pinnerBuilder = CertificatePinner.Builder()
        pinnerBuilder.a("sha256/47DEQpj8HBSa+/TImW+5JCeuQeRkm5NMpJWZG3hSuFU=")
        pinnerBuilder.a("sha256/9Bwm9kIBsrAcvjMPTDjBzKtSD8OnnsGZPwlTJDMKteA=")
        pinnerBuilder.a("sha256/8Rw90Ej3Ttt8RRkrg+WYDS9n7IS03bk5bjP/UXPtaY8=")
        pinnerBuilder.a("sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA=")
        val certificatePinner = pinnerBuilder.build()

        // The pinner has to be set on the builder before build(), because the built client cannot
        // be changed afterwards.
        builder.certificatePinner(certificatePinner)

        val client = builder.build()

        // toHeaders copies the map into OkHttp Headers and throws on names or values that OkHttp
        // rejects.
        val headersBuilder = headers.toHeaders()

        val request = Request.Builder().apply {

            i(endPoint)

            this.headers(headersBuilder)

            cacheControl(
                CacheControl.Builder().apply {
                    a = true
                }.a(),
            )

            if (body != null) {
                method(
                    "POST",
                    body.toRequestBody(
                        "application/json; charset=utf-8".toMediaTypeOrNull()
                    )
                )
            }
        }.b()

        val call = client.newCall(request)
        // The call runs on OkHttp's dispatcher thread, and its result reaches ResponseCallback,
        // which moves listener calls to the main thread.
        FirebasePerfOkHttpClient.enqueue(call, ResponseCallback(listener))
    }

    /**
     * Stores the factory only, and settings is ignored.
     */
    override fun init(objectFactory: ObjectFactory, settings: ObjectFactory.InitConfig) {
        this.objectFactory = objectFactory
    }

    /**
     * Always false, so this client never allows caching.
     */
    override fun isCachingAllowed(): Boolean {
        return false
    }
}
