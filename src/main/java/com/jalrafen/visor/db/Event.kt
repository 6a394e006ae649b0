/*
 * Row model for a stored event, with its batch, payload, priority, failed flush count and
 * timestamps.
 */
package com.jalrafen.visor.db

public data class Event(
  public val id: Long,
  public val batchId: String,
  public val payload: String,
  public val priority: Long,
  public val failedFlushCount: Long,
  public val dateCreatedEpoch: Long,
  public val dateModifiedEpoch: Long,
)
