/*
 * Enrolls in a mission by decoding a JSON string into EnrollData and passing it to the update
 * repository's enroll.
 */
package com.jalrafen.missions.domain.missionsUseCases

import com.jalrafen.missions.domain.BaseUseCase
import com.jalrafen.missions.domain.repository.MissionsUpdateRepository
import kotlinx.serialization.json.Json

class EnrollMissionUseCase(private val updateService: MissionsUpdateRepository): BaseUseCase<String, Unit>() {
    fun execute(parameters: String) {
        // Malformed JSON, unknown keys or a missing required key throws here, so enroll never
        // runs.
        val data = Json.decodeFromString<EnrollData>(parameters)
        updateService.enroll(data)
    }
}
