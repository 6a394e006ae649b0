/*
 * Wraps a flow of nullable UIDataModel values so that collectors receive only the non-null ones,
 * through MissionsDbFlowCollector.
 */
package com.jalrafen.missions.domain.missionsUseCases

import com.jalrafen.missions.data.model.UIDataModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits the upstream values with nulls dropped
internal class MissionsDbFlow(private val upstream: Flow<UIDataModel?>) : Flow<UIDataModel> {

    override suspend fun collect(collector: FlowCollector<UIDataModel>) {
        // Each collect starts its own upstream collection; nothing is shared between collectors.
        upstream.collect(MissionsDbFlowCollector(collector))
    }
}
