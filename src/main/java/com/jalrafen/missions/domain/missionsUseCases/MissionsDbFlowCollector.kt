/*
 * Passes each non-null value on to the downstream collector, suspending until it is handled, and
 * silently drops nulls.
 */
package com.jalrafen.missions.domain.missionsUseCases

import com.jalrafen.missions.data.model.UIDataModel
import kotlinx.coroutines.flow.FlowCollector

class MissionsDbFlowCollector(private val downstream: FlowCollector<UIDataModel>) : FlowCollector<UIDataModel?> {
    override suspend fun emit(value: UIDataModel?) {
        if (value != null) {
            downstream.emit(value)
        }
    }
}
