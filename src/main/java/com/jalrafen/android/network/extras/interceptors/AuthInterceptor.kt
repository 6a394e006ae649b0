/*
 * Attaches fresh credentials to API calls when the stored access token is not valid. For requests
 * whose host appears in the configured API base URL, it locks the interceptor and fetches a token:
 * the token endpoint is used when the user is logged out, and the refresh endpoint otherwise. It
 * stores the tokens from the reply headers and wakes waiters on the token manager. It then resends
 * the original request with the new token and device headers, or returns a locally built 401
 * response when no valid token results.
 */
package com.jalrafen.android.network.extras.interceptors

import android.text.TextUtils
import com.akamai.botman.CYFMonitor
import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.misc.L
import com.jalrafen.android.misc.U
import com.jalrafen.android.misc.UserProfileUtils
import com.jalrafen.retail.sdk.service.exception.MyntraException
import com.jalrafen.retail.sdk.service.user.TokenManager
import com.jalrafen.retail.sdk.service.user.UserProfileManager
import com.jalrafen.retail.sdk.service.user.UserServiceFacade
import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

open class AuthInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val tokenManager = TokenManager.getInstance()
        // The host test is a substring check against the base URL string. Requests that already
        // have a valid token, or that go to other hosts, fall through unchanged to the final
        // proceed, and no token header is added to them here.
        if (Configurator.getInstance().baseAPIfyUrl.contains(request.url.host) && !UserProfileUtils.isValid(tokenManager.getAccessToken())) {
            // the health check request is sent on without a token refresh
            if (Configurator.getInstance().HEALTHCHECK_URL != request.url.toString()) {
                // Locking on this instance lets only one caller refresh at a time; others block
                // here and then usually take the early return just below.
                return synchronized(this) {
                    // the token may have been fetched while this request waited for the lock
                    if (UserProfileUtils.isValid(tokenManager.getAccessToken())) {
                        // addHeader appends, so a request that already carries an access token
                        // header is sent unchanged.
                        if (TextUtils.isEmpty(request.header(TokenManager.AT))) {
                            val tokenHeaderBuilder = request.newBuilder()
                            tokenHeaderBuilder.addHeader(TokenManager.AT, tokenManager.getAccessToken())
                            return@synchronized chain.proceed(tokenHeaderBuilder.build())
                        }
                        return@synchronized chain.proceed(request)
                    }
                    val repeatRequest : Request
                    val refreshRequest : Request
                    // The refreshing flag is set before the token call. It is cleared, and waiters
                    // are notified, once the attempt ends, whether it succeeded or failed with an
                    // IOException.
                    tokenManager.setRefreshing(true)
                    UserServiceFacade.getInstance()
                    // Logged-out users go to the token endpoint with a client id header; logged-in
                    // users send their stored refresh token to the refresh endpoint.
                    if (UserProfileManager.getInstance().isLoggedOut) {
                        val tokenUrl = Configurator.getInstance().baseAPIfyUrl + TOKEN
                        val tokenBuilder = request.newBuilder()
                        tokenBuilder.url(tokenUrl)
                        tokenBuilder.method("GET", null)
                        tokenBuilder.header("clientid", "YOUR_CLIENT_ID")
                        // The sensor header is added only when this endpoint path is listed among
                        // the protected URLs.
                        if (Configurator.getInstance().protectedURLs.contains(TOKEN)) {
                            tokenBuilder.header("X-acf-sensor-data", CYFMonitor.getSensorData())
                        }
                        val tokenDeviceStateData =
                                U.encodeMetaDataForUrl(MyntraApplication.getInstance(), tokenUrl)
                        if (!TextUtils.isEmpty(tokenDeviceStateData)) {
                            tokenBuilder.header("x-device-state", tokenDeviceStateData)
                        }
                        val locationContext = U.getLocationContextHeader()
                        if (!TextUtils.isEmpty(locationContext)) {
                            tokenBuilder.header("x-location-context", locationContext)
                        }
                        refreshRequest = tokenBuilder.build()
                    } else {
                        val refreshUrl = Configurator.getInstance().baseAPIfyUrl + REFRESH
                        val refreshBuilder = request.newBuilder()
                        refreshBuilder.url(refreshUrl)
                        refreshBuilder.method("GET", null)
                        refreshBuilder.header(TokenManager.RT, tokenManager.getRefreshToken())
                        if (Configurator.getInstance().protectedURLs.contains(REFRESH)) {
                            refreshBuilder.header("X-acf-sensor-data", CYFMonitor.getSensorData())
                        }
                        val refreshTokenDeviceStateData =
                                U.encodeMetaDataForUrl(MyntraApplication.getInstance(), refreshUrl)
                        if (!TextUtils.isEmpty(refreshTokenDeviceStateData)) {
                            refreshBuilder.header("x-device-state", refreshTokenDeviceStateData)
                        }
                        val locationContext = U.getLocationContextHeader()
                        if (!TextUtils.isEmpty(locationContext)) {
                            refreshBuilder.header("x-location-context", locationContext)
                        }
                        refreshRequest = refreshBuilder.build()
                    }

                    // Fetch new tokens and store the ones sent back in the response headers
                    try {
                        // use closes the refresh response. A 401 reply leaves the stored tokens
                        // untouched, while any other status, error codes included, still has its
                        // headers scanned for tokens.
                        chain.proceed(refreshRequest).use { response ->
                            if (response.code != HttpURLConnection.HTTP_UNAUTHORIZED) {
                                updateTokensFromHeaders(response)
                            }
                        }
                    } catch (e: IOException) {
                        // A network failure is only logged; the validity check below then decides
                        // the outcome.
                        L.logThrowable(e)
                    }

                    tokenManager.setRefreshing(false)
                    tokenManager.notifyRefreshWaiters()

                    // Replace the token in the original request and execute
                    if (!UserProfileUtils.isValid(tokenManager.getAccessToken())) {
                        L.logThrowable(MyntraException(TOKEN_NOT_PRESENT))
                        val fake401Incident = Response.Builder()
                            .code(HttpURLConnection.HTTP_UNAUTHORIZED)
                            .protocol(Protocol.HTTP_2)
                            .message(TOKEN_NOT_PRESENT)
                            .body(TOKEN_NOT_PRESENT.toResponseBody(MEDIA_TYPE_TEXT.toMediaTypeOrNull()))
                            .request(chain.request())
                            .build()
                        return@synchronized fake401Incident
                    }
                    val final: Request
                    val finalBuilder = request.newBuilder()
                    // header replaces any existing value, so a stale token or xid already on the
                    // request is overwritten.
                    finalBuilder.header(TokenManager.AT, tokenManager.getAccessToken())
                    finalBuilder.header("xid", tokenManager.getXid())
                    if (Configurator.getInstance().protectedURLs.contains(request.url.encodedPath)) {
                        finalBuilder.header("X-acf-sensor-data", CYFMonitor.getSensorData())
                    }
                    // Unlike the token calls, which build device state from the endpoint URL
                    // string, this one is built from the full request URI.
                    val deviceStateData =
                        U.buildEncodedMetaData(
                            MyntraApplication.getInstance(),
                            request.url.toUri()
                        )
                    if (!TextUtils.isEmpty(deviceStateData)) {
                        finalBuilder.header("x-device-state", deviceStateData)
                    }
                    val locationContext = U.getLocationContextHeader()
                    if (!TextUtils.isEmpty(locationContext)) {
                        finalBuilder.header("x-location-context", locationContext)
                    }
                    final = finalBuilder.build()
                    repeatRequest = final
                    return@synchronized chain.proceed(repeatRequest)
                }

            }

        }
        return chain.proceed(request)
    }

    companion object {
        private val REFRESH = "/auth/v1/refresh"
        private val TOKEN = "/auth/v1/token"
        private val MEDIA_TYPE_TEXT = "text"
        private val TOKEN_NOT_PRESENT = "Token is not present"

        @JvmStatic
        fun updateTokensFromHeaders(response: Response) {
            val tokenManager = TokenManager.getInstance()
            val tokenHeaders = response.headers
            for (index in 0 until tokenHeaders.size) {
                val headerName = tokenHeaders.name(index)
                val headerValue = tokenHeaders.value(index)
                if (TextUtils.isEmpty(headerName)) {
                    continue
                }
                if (headerName.equals(TokenManager.AT, ignoreCase = true)) {
                    tokenManager.setAccessToken(headerValue)
                } else if (headerName.equals(TokenManager.SXID, ignoreCase = true)) {
                    tokenManager.setSxid(headerValue)
                } else if (headerName.equals("xid", ignoreCase = true)) {
                    tokenManager.setXid(headerValue)
                } else if (headerName.equals(TokenManager.RT, ignoreCase = true)) {
                    tokenManager.setRefreshToken(headerValue)
                }
            }
            tokenManager.saveTokens()
        }
    }


}
