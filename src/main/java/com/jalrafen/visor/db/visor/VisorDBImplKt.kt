/*
 * Extension hooks on the VisorDB class object, which its companion calls to obtain the
 * implementation's schema and to construct a VisorDBImpl around a driver.
 */
@file:JvmName("VisorDBImplKt")

package com.jalrafen.visor.db.visor

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.jalrafen.visor.db.VisorDB
import kotlin.reflect.KClass

internal val KClass<VisorDB>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = VisorDBImpl.Schema

internal fun KClass<VisorDB>.newVisorDB(driver: AndroidSqliteDriver): VisorDB = VisorDBImpl(driver)
