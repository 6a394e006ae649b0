/*
 * Keeps one database driver and one core for the whole process and hands page loads to that core.
 * initialize must run before loadPage, and the core it builds reads its page settings at once.
 */
package com.jalrafen.layoutenginedb

import app.cash.sqldelight.driver.android.AndroidSqliteDriver

import com.jalrafen.android.react.nativemodules.LayoutEngine.LEDBLogger
import com.jalrafen.layoutenginedb.LECore.LECore
import com.jalrafen.layoutenginedb.config.LEDBConfig

/**
 * Holds a single process-wide core and driver; calling initialize again keeps the open driver and
 * replaces the core.
 */
object CommonDatabaseModule {

    private var core: LECore? = null
    private var sqlDriver: AndroidSqliteDriver? = null

    fun initialize(driverFactory: DriverFactory, config: LEDBConfig,logger: LEDBLogger?) {
        sqlDriver = sqlDriver ?: driverFactory.createDriver()
            // The non-null assertion holds because the line above assigns a driver whenever none
            // was stored.
            core = LECore(sqlDriver!!, config,logger)
            core?.initPageSettings()
    }

    fun loadPage(
        cacheKey: String,
        originalCacheKey: String?,
        uri: String,
        parentPageUri: String?,
        shouldUseTTL: Boolean,
        isExpediteRequest: Boolean,
        headers: Map<String, Any>?,
        body: Map<String, Any>?,
        pageNumber: Int,
        resolve: (String, Boolean, Boolean, Boolean) -> Unit,
        reject: (String, String) -> Unit,
        prePromise: (String, Boolean, Boolean, Boolean) -> Unit,
    ) {
        // Before initialize, core is null and the call is skipped, so none of resolve, reject or
        // prePromise is ever invoked.
        core?.getPage(
            cacheKey,
            originalCacheKey,
            uri,
            parentPageUri,
            shouldUseTTL,
            isExpediteRequest,
            headers as Map<String, String>?,
            body,
            pageNumber,
            resolve,
            reject,
            prePromise
        )
    }
}
