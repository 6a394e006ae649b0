/*
 * Carries the type identifiers chosen by FilterMAUseCase, keyed by string.
 */
package com.jalrafen.missions.domain.maUseCases

import com.jalrafen.missions.model.TypeIdentifier

data class FilteredMA (val milestoneIdList: Map<String, TypeIdentifier>)
