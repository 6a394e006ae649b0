/*
 * Declares mission update handling: saving a value per mission and milestone, enrolling, checking
 * and removing missions, and building UI data per mission id.
 */
package com.jalrafen.missions.domain.repository

import com.jalrafen.missions.data.model.UIDataModel
import com.jalrafen.missions.domain.missionsUseCases.EnrollData
import kotlinx.coroutines.flow.Flow

interface MissionsUpdateRepository {
    fun transformUpdate(hashMap: HashMap<String, Any>): HashMap<String, Any>
    /**
     * Emitted values are nullable, so collectors must handle null.
     */
    val missionUpdates: Flow<UIDataModel?>
    fun saveMissionUpdate(missionId: String, milestoneId: String, value: String)
    fun getUIData(missionId: String): UIDataModel
    fun enroll(enrollData: EnrollData)
    fun isEnrolled(missionId: String): Boolean
    fun deleteMission(missionId: String)
    fun hasMission(missionId: String): Boolean
    fun removeMission(missionId: String)
}
