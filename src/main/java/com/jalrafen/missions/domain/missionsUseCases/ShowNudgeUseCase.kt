/*
 * Decides whether to show a nudge: true when any milestone ID from the local missions tables or
 * from the milestones list is not enrolled, as judged by the update repository.
 */
package com.jalrafen.missions.domain.missionsUseCases

import com.jalrafen.missions.domain.BaseUseCase
import com.jalrafen.missions.domain.repository.LocalDBRepository
import com.jalrafen.missions.domain.repository.MissionsUpdateRepository

class ShowNudgeUseCase(private val localDB: LocalDBRepository, private val updateRepo: MissionsUpdateRepository)
    : BaseUseCase<Unit, Boolean>() {
    fun execute(parameters: Unit): Boolean {
        val missionsTables = localDB.getMissionsTables()
        val milestones = localDB.getMilestones()
        // Rows with a null MilestoneID are dropped before the enrollment check.
        val possibleUnEnrolledMilestones = missionsTables.mapNotNull { it.MilestoneID }.filter { !updateRepo.isEnrolled(it) }
        val unEnrolledMilestones = milestones.filter { !updateRepo.isEnrolled(it.MilestoneID) }
        // Example: if every ID is enrolled, both lists are empty and the result is false; one
        // unenrolled ID makes it true.
        return !(possibleUnEnrolledMilestones.isNullOrEmpty() && unEnrolledMilestones.isNullOrEmpty())
    }

}
