/*
 * Lifetime event counters, together with counts of all events and failed events in the database.
 */
package com.jalrafen.visor.model

data class VisorMeta(val totalEventsPersisted : Long,
                val eventsProcessedSuccessfully : Long,
                val eventsProcessingFailure : Long,
                val totalEventsInDb : Long,
                val failedEventsInDb : Long
)
