/*
 * Transaction body that adds count to the meta events-persisted counter through the helper's
 * database. count is fixed at one.
 */
package com.jalrafen.visor.db

import app.cash.sqldelight.TransactionWithoutReturn

internal class DatabaseHelperIncrementEventsPersistedMeta1(
  private val helper: DatabaseHelper,
) : (TransactionWithoutReturn) -> Unit {
  public val count: Long = 1

  override fun invoke(transaction: TransactionWithoutReturn) {
    // The cast requires helper.database.value to be a VisorDB, otherwise it throws.
    val metaQueries = (helper.database.value as
        VisorDB).metaQueries
    metaQueries.incrementEventsPersisted(count)
  }
}
