/*
 * Transaction body that inserts one event row with its batch id, payload and priority, using the
 * helper's VisorDB event queries.
 */
package com.jalrafen.visor.db

import app.cash.sqldelight.TransactionWithoutReturn

internal class DatabaseHelperInsertEvent1(
  private val helper: DatabaseHelper,
  private val batchId: String,
  private val payload: String,
  private val priority: Long,
) : (TransactionWithoutReturn) -> Unit {
  override fun invoke(transaction: TransactionWithoutReturn) {
    // One clock reading is used for both timestamps, so a new row's created and modified times are
    // equal.
    val now = System.currentTimeMillis()
    val eventsQueries = (helper.database.value as
        VisorDB).eventsQueries
    // The insert notifies listeners on event queries, so they refresh.
    eventsQueries.insertEvent(batchId, payload, priority, now, now)
  }
}
