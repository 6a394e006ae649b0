/*
 * Builds one shared Ktor HttpClient on top of an OkHttpClient passed in by the caller, with
 * timeouts, info-level logging and lenient JSON parsing. initApiClient must run before anything
 * reads apiClient. The validator turns 3xx, 4xx and 5xx statuses into Ktor response exceptions.
 * The exception handler then rethrows those, and any other call failure, as MissionException, so
 * callers only need to catch that one type.
 */
package com.jalrafen.missions.data

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpCallValidator
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.serialization.kotlinx.KotlinxSerializationConverter
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient

object ApiClient {
    /**
     * Reading this before initApiClient has run throws UninitializedPropertyAccessException.
     */
    lateinit var apiClient: HttpClient
    /**
     * Each call builds a new HttpClient and replaces the one stored in apiClient.
     */
    fun initApiClient(httpClient: OkHttpClient) {
        apiClient = HttpClient(OkHttp) {
            install(HttpTimeout) {
                // Limits the whole call, from sending the request to finishing the response, to 10
                // seconds.
                requestTimeoutMillis = 10 * 1000 // 10 secs for request time out
                // Limits how long the socket may sit idle between packets while reading or
                // writing.
                socketTimeoutMillis = 5 * 1000 // 5 secs for socket connection
            }
            install(Logging) {
                level = LogLevel.INFO
            }
            install(ContentNegotiation) {
                // With ignoreUnknownKeys, response fields that the target classes do not declare
                // are skipped instead of failing deserialization.
                val jsonFormat = Json { ignoreUnknownKeys = true }
                register(ContentType.Application.Json, KotlinxSerializationConverter(jsonFormat))
            }
            install(HttpCallValidator) {
                validateResponse { response: HttpResponse ->
                    val statusCode = response.status.value

                    // 1xx and 2xx statuses match no branch and pass through. For example, 404
                    // becomes a ClientRequestException and 503 becomes a ServerResponseException.
                    when (statusCode) {
                        in 300..399 -> throw RedirectResponseException(response, response.status.description)
                        in 400..499 -> throw ClientRequestException(response, response.status.description)
                        in 500..599 -> throw ServerResponseException(response, response.status.description)
                    }
                }

                // Also receives the exceptions thrown by the validator above. Each one is wrapped
                // with the original kept as its cause.
                handleResponseExceptionWithRequest { cause, _ ->
                    when (cause) {
                        is ClientRequestException -> throw MissionException("Mission API error with code ${cause.response.status}", cause)
                        is ServerResponseException -> throw MissionException("Mission API error with code ${cause.response.status}", cause)
                        is RedirectResponseException -> throw MissionException("Mission API error with code ${cause.response.status}", cause)
                        is HttpRequestTimeoutException -> {
                            // Raised when the 10-second requestTimeoutMillis limit above runs out.
                            throw MissionException("Mission API http request timeout ", cause)
                        }

                        is ConnectTimeoutException -> {
                            throw MissionException("Mission API connection timeout ", cause)
                        }

                        else -> throw MissionException("Mission API some unknown error", cause)
                    }
                }
            }
            engine {
                // Ktor uses the caller's OkHttpClient as it is, so that client's interceptors and
                // connection pool serve every request.
                preconfigured = httpClient
            }
        }
    }

}
