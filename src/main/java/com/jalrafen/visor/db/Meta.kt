/*
 * Row model holding counters for persisted, succeeded and failed events.
 */
package com.jalrafen.visor.db

public data class Meta(
  public val id: Long,
  public val eventsPersisted: Long,
  public val eventsProcessedSuccessfully: Long,
  public val eventsProcessingFailure: Long,
)
