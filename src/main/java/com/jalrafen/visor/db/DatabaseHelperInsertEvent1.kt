package com.jalrafen.visor.db

import app.cash.sqldelight.TransactionWithoutReturn

private class DatabaseHelperInsertEvent1(
  private val helper: DatabaseHelper,
  private val batchId: String,
  private val payload: String,
  private val priority: Long,
) : (TransactionWithoutReturn) -> Unit {
  override fun invoke(transaction: TransactionWithoutReturn) {
    // One timestamp fills both created and modified, so a new row starts with them equal.
    val now = System.currentTimeMillis()
    val eventsQueries = (helper.database.value as
        VisorDB).eventsQueries
    eventsQueries.driver.m0(1_137_042_409, """
        |INSERT INTO event(batchId, payload, priority, dateCreatedEpoch, dateModifiedEpoch)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), EventsQueriesInsertEvent1(batchId, payload, priority, now, now))
    // Notifying after the insert lets listeners on event queries refresh.
    eventsQueries.notifyQueries(1_137_042_409, EventsQueriesInsertEvent2)
  }
}
