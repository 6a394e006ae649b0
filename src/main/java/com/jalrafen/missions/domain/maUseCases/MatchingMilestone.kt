/*
 * Result of a match: the milestone key and its UI type.
 */
package com.jalrafen.missions.domain.maUseCases

import com.jalrafen.missions.model.UITypes

data class MatchingMilestone(val milestoneId: String, val uiType: UITypes)
