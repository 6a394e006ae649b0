@file:JvmName("VisorDBImplKt")

package com.jalrafen.visor.db.visor

import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.jalrafen.visor.db.VisorDB
import kotlin.jvm.internal.ClassReference

/**
 * Builds the implementation over the given driver and returns it typed as the VisorDB interface.
 */
internal fun ClassReference.newVisorDB(driver: AndroidSqliteDriver): VisorDB = VisorDBImpl(driver)
