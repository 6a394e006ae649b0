package com.jalrafen.visor.db

import app.cash.sqldelight.Transacter

/**
 * Exposes both query groups. Transactions opened here cover both, since they share one driver.
 */
public interface VisorDB : Transacter {
  public val metaQueries: MetaQueries

  public val eventsQueries: EventsQueries

  public companion object
}
