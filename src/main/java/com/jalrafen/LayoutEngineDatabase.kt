/*
 * Declares the database type as a Transacter with an empty companion object.
 */
package com.jalrafen

import app.cash.sqldelight.Transacter

interface LayoutEngineDatabase : Transacter {
  companion object {
  }
}
