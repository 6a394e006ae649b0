/*
 * Implements the missions remote source over a Ktor HttpClient, building both endpoint URLs once
 * from the handler's base URL. It sends the SDK version as a missionVersion header on every
 * request. The GET call fetches all user missions, with excluded ids passed as one comma-separated
 * query parameter, and the POST call sends a JSON status update. Both deserialize the response
 * body and turn any thrown exception into a logged error and a null result.
 */
package com.jalrafen.missions.data.datasource.remote

import com.jalrafen.missions.MissionHandler
import com.jalrafen.missions.data.MissionException
import com.jalrafen.missions.model.MissionsResponse
import com.jalrafen.missions.model.update.UpdateResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

internal class MissionsRemoteImpl(
    private val api: HttpClient,
) : MissionsRemote {
    /**
     * Trimming trailing slashes keeps the joins below to a single slash, so a base of "api/" still
     * yields "api/v2/usermission/all".
     */
    private val BASE_URL = MissionHandler.baseUrl.trimEnd('/')
    private var getUserMissions = "$BASE_URL/v2/usermission/all"
    private val updateMissionStatus = "$BASE_URL/v1/usermission/update"
    private val missionVersion: String = MissionHandler.getSdkVersion()
    override suspend fun updateMission(
        missionId: String,
        milestoneId: String,
        status: String
    ): UpdateResponse? {
        try {
            // body() deserializes into the declared return type, and a failed request or parse
            // throws into the catches below.
            return api
                .prepareRequest {
                    url(updateMissionStatus)
                    contentType(ContentType.Application.Json)
                    headers {
                        append("source", "CHALLENGES")
                        append("missionVersion", missionVersion)
                    }
                    setBody(UpdateMissionBody(missionId, milestoneId, status))
                    method = HttpMethod.Post
                }.execute().body()
        } catch (e: MissionException) {
            MissionHandler.logError(e.message ?: "Mission API Exception with Update", e)
            return null
        } catch (e: Exception) {
            MissionHandler.logError("Mission Update API call failed", e)
            return null
        }
    }


    override suspend fun getAllMissions(excludedMissions: List<String>): MissionsResponse? {
        // An empty list becomes null so no exclude parameter is sent, and ["a","b"] becomes "a,b".
        val excludedList = if(excludedMissions.isEmpty()) null else excludedMissions.joinToString(",")
        try {
            return api
                .prepareRequest {
                    url(getUserMissions)
                    headers {
                        append("missionVersion", missionVersion)
                        // Query parameter on the enclosing request builder, not a header
                        excludedList?.let { parameter("exclude", it) }
                    }
                    method = HttpMethod.Get
                }.execute().body()
        } catch (e: MissionException) {
            MissionHandler.logError(e.message ?: "Mission API Exception while GET All Missions", e)
            return null
        } catch (e: Exception) {
            MissionHandler.logError("Mission GET API call failed", e)
            return null
        }
    }
}
