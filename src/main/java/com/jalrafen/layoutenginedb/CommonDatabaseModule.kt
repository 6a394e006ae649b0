package com.jalrafen.layoutenginedb

import app.cash.sqldelight.db.SqlDriver

import com.jalrafen.android.react.nativemodules.LayoutEngine.LEDBLogger
import com.jalrafen.layoutenginedb.LECore.LECore
import com.jalrafen.layoutenginedb.config.LEDBConfig
import unnamed.LEPageSuccessCallback
import unnamed.LEPageErrorCallback
import unnamed.LEPrePromiseCallback

/**
 * Holds a single process-wide core and driver; calling initialize again replaces both without
 * closing the previous driver.
 */
object CommonDatabaseModule {

    private var core: LECore? = null
    private var sqlDriver: SqlDriver? = null

    fun initialize(driverFactory: DriverFactory, config: LEDBConfig,logger: LEDBLogger?) {
        sqlDriver = driverFactory.createDriver()
            // The driver was assigned just above, so the non-null assertion cannot fail here.
            core = LECore(sqlDriver!!, config,logger)
            core?.initialize()
    }

    fun loadPage(
        cacheKey: String,
        parentPageUri:String?,
        uri: String,
        response: String?,
        isCompressed: Boolean,
        goStors: Boolean,
        headers: HashMap<String, String>?,
        config: HashMap<String,String>?,
        ttl: Int,
        resolve: LEPageSuccessCallback,
        reject: LEPageErrorCallback,
        prePromise: LEPrePromiseCallback,
    ) {
        // Before initialize has run, core is null and the call does nothing, so none of the three
        // callbacks fire.
        core?.loadPage(
            cacheKey,
            parentPageUri,
            uri,
            response,
            isCompressed,
            goStors,
            headers,
            config,
            ttl,
            resolve,
            reject,
            prePromise
        )
    }
}
