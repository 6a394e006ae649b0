/*
 * Serves cached layout pages from SQLite and fetches fresh copies through callbacks supplied by
 * the config. getPage reads a row with readPage and, when it is compressed, decompresses it. It
 * may send a stripped-down skeleton to prePromise, then uses getCacheStatus to decide whether to
 * resolve from cache, go to the network, or do both. Network work runs through
 * expediteNetworkResponse, which either uses a one-time expeditor result or falls back to
 * leNetworkCall. Every fetched body is handed to Util.processResponse together with the cached
 * JSON and both query objects. One EventTracker and one optional logger are shared by every event
 * these methods log.
 */
package com.jalrafen.layoutenginedb.LECore

import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.jalrafen.LEPage
import com.jalrafen.LEPageQueries
import com.jalrafen.LEPageSettingsQueries
import com.jalrafen.android.react.nativemodules.LayoutEngine.LEDBLogger
import com.jalrafen.layoutenginedb.config.LEDBConfig
import com.jalrafen.layoutenginedb.logger.EventLogger
import com.jalrafen.layoutenginedb.logger.EventTracker
import com.jalrafen.layoutenginedb.logger.LEDBEventTriggerType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * Both query objects are built over the one driver passed in, so page rows and page settings share
 * a database.
 */
class LECore(
    sqlDriver: AndroidSqliteDriver,
    config: LEDBConfig,
    logger: LEDBLogger?
) {
    companion object {
        /**
         * Compares stored expiry timestamps against the current epoch milliseconds; a null
         * timestamp never counts as valid. With shouldUseTTL only backTtl decides between Valid
         * and Expired. Otherwise, with now = 1000, ttl = 900 and hardTtl = 1500, the soft ttl has
         * passed but the hard one has not, which gives Refresh. A ttl of 1200 would give Valid,
         * and both at or below 1000 give Expired.
         */
        fun getCacheStatus(pageData: LEPage, shouldUseTTL: Boolean): LECacheStatus {
            val currentTime = System.currentTimeMillis()
            val backTtl = pageData.backTtl

            if (shouldUseTTL) {
                return if (backTtl != null && backTtl > currentTime) LECacheStatus.Valid else LECacheStatus.Expired
            }

            val ttl = pageData.ttl
            val hardTtl = pageData.hardTtl

            val isTTLValid = ttl != null && ttl > currentTime
            val isHardTTLValid = hardTtl != null && hardTtl > currentTime

            return when {
                isTTLValid -> LECacheStatus.Valid
                isHardTTLValid && !isTTLValid -> LECacheStatus.Refresh
                else -> LECacheStatus.Expired
            }
        }
    }

    private val lePageQueries = LEPageQueries(sqlDriver)
    private val lePageSettingsQueries = LEPageSettingsQueries(sqlDriver)
    private val _config: LEDBConfig = config
    private val _logger: EventLogger? = logger
    /**
     * One tracker serves every read, expedited and network event logged by this instance.
     */
    private val eventTracker = EventTracker()

    /**
     * Chooses between a pending expedited result and a normal network call. The expedited path is
     * taken only once per uri, and only when the uri is a key of expeditedAPIs and no cache-lookup
     * key was given. getPage passes its originalCacheKey as cacheLookupCacheKey, so a request
     * carrying a non-empty original key never expedites.
     */
    fun expediteNetworkResponse(
        cacheLookupCacheKey: String?,
        config: LEDBConfig,
        cacheKey: String,
        uri: String,
        parentPageUri: String?,
        bodyParams: Map<String, Any>?,
        headerParams: Map<String, String>?,
        cachedResponse: LEPage?,
        pageNumber: Int,
        resolve: (String, Boolean, Boolean, Boolean) -> Unit,
        reject: (String, String) -> Unit,
        cachedResponseJsonObject: JsonObject?,
        cachedResponseMap: Map<String, JsonElement>?,
        deCompressedResponse: String?
    ) {
        val expeditedAPIs = config.expeditedAPIs
        val expeditorCallback = config.expeditorCallback

        val isExpeditingAPI = expeditedAPIs != null &&
                expeditedAPIs[uri] != null &&
                !GlobalData.isExpeditionCompleted(uri) &&
                (cacheLookupCacheKey == null || cacheLookupCacheKey.isEmpty())

        if (isExpeditingAPI && expeditorCallback != null) {
            val (eventTriggerStart, eventTriggerEnd) = Util.logEvent(
                _logger, eventTracker, LEDBEventTriggerType.EXPEDITED_NETWORK, uri
            )

            eventTriggerStart()

            // The uri is marked completed before its status is checked, so even a failed
            // expedition sends later calls for this uri to the normal network path.
            expeditorCallback(uri) { status, result ->
                GlobalData.markExpeditionCompleted(uri)

                // Only status 1 with a non-empty body counts as success; anything else is retried
                // as a regular network call with the same arguments.
                if (status == 1 && !result.isNullOrEmpty()) {
                    Util.processResponse(
                        config, result, cacheKey, uri, cachedResponse, pageNumber,
                        cachedResponseMap, lePageQueries, lePageSettingsQueries,
                        cachedResponseJsonObject, parentPageUri, resolve, reject,
                        eventTracker, _logger,
                        { eventTriggerEnd("1") }, { eventTriggerEnd(null) }
                    )
                } else {
                    leNetworkCall(
                        config, cacheKey, uri, parentPageUri, bodyParams, headerParams,
                        cachedResponse, pageNumber, resolve, reject, cachedResponseJsonObject, cachedResponseMap,
                        deCompressedResponse
                    )
                }
            }
        } else {
            leNetworkCall(
                config, cacheKey, uri, parentPageUri, bodyParams, headerParams,
                cachedResponse, pageNumber, resolve, reject, cachedResponseJsonObject, cachedResponseMap,
                deCompressedResponse
            )
        }
    }

    /**
     * Refreshes the row's last-used time before reading it, so each lookup, hit or miss, counts as
     * a use.
     */
    fun readPage(cacheKey: String, uri: String): LEPage? {
        val (eventTriggerStart, eventTriggerEnd) = Util.logEvent(
            _logger, eventTracker, LEDBEventTriggerType.READ, uri
        )

        eventTriggerStart()
        var pageData: LEPage?

        try {
            lePageQueries.updateLastUsed(cacheKey, System.currentTimeMillis())
            // With SQLDelight, executeAsOne throws NullPointerException when no row matches, so a
            // missing key lands in the catch and yields null.
            pageData = lePageQueries.getLEPage(cacheKey).executeAsOne()
            eventTriggerEnd(pageData)
        } catch (err: NullPointerException) {
            pageData = null
            eventTriggerEnd(null)
            // The error is logged only when both the exception and its cause carry a message.
            err.message?.let { message ->
                err.cause?.message?.let { causeMessage ->
                    _logger?.logError(message, causeMessage, uri)
                }
            }
        }

        return pageData
    }

    /**
     * Resolves a page from cache, network, or both. A miss on cacheKey is retried under a
     * non-empty originalCacheKey. A page found that way is never resolved from cache or sent as a
     * skeleton; it only travels to the network path as cachedResponse.
     */
    fun getPage(
        cacheKey: String,
        originalCacheKey: String?,
        uri: String,
        parentPageUri: String?,
        shouldUseTTL: Boolean,
        isExpediteRequest: Boolean,
        requestHeaders: Map<String, String>?,
        requestBody: Map<String, Any>?,
        pageNumber: Int,
        resolve: (String, Boolean, Boolean, Boolean) -> Unit,
        reject: (String, String) -> Unit,
        prePromise: (String, Boolean, Boolean, Boolean) -> Unit
    ) {
        var page = readPage(cacheKey, uri)
        var usedOriginal = false
        if (page == null && originalCacheKey != null && originalCacheKey.isNotEmpty()) {
            usedOriginal = true
            page = readPage(originalCacheKey, uri)
        }

        var decompressedResponse: String? = null
        var cachedResponseMap: Map<String, JsonElement>? = null
        var cachedResponseJsonObject: JsonObject? = null

        // A compressed row is decoded through the config's decompressor using the stored dataSize.
        // A plain row is parsed directly. In both cases a failure sets page to null, so the rest
        // of the method treats it as a cache miss.
        if (page?.response != null) {
            if (page?.isCompressed == 1L && page?.dataSize != null) {
                _config.deCompressorCallback(page!!.response!!, page!!.dataSize!!) { decompressed, success ->
                    if (success) {
                        try {
                            decompressedResponse = decompressed
                            // The decompressed text must parse as a JSON object. Any other JSON
                            // value throws here and drops the page.
                            cachedResponseJsonObject = Json.parseToJsonElement(decompressed).jsonObject
                            cachedResponseMap = cachedResponseJsonObject?.toMap()
                        } catch (err: Exception) {
                            decompressedResponse = null
                            cachedResponseJsonObject = null
                            cachedResponseMap = null
                            page = null
                            err.message?.let { message ->
                                err.cause?.message?.let { causeMessage ->
                                    _logger?.logError(message, causeMessage, uri)
                                }
                            }
                        }
                    } else {
                        page = null
                    }
                }
            } else {
                try {
                    cachedResponseJsonObject = Json.parseToJsonElement(page!!.response!!).jsonObject
                    cachedResponseMap = cachedResponseJsonObject?.toMap()
                } catch (err: Exception) {
                    cachedResponseJsonObject = null
                    cachedResponseMap = null
                    page = null
                    err.message?.let { message ->
                        err.cause?.message?.let { causeMessage ->
                            _logger?.logError(message, causeMessage, uri)
                        }
                    }
                }
            }
        }

        // Only rows flagged retainWhileRefreshing = 1 send a skeleton. It is sent before the cache
        // status is acted on, so the caller can draw page chrome while content loads or refreshes.
        if (page?.response != null && page?.retainWhileRefreshing == 1L && cachedResponseJsonObject != null && !usedOriginal) {
            val computedCacheStatus = getCacheStatus(page!!, shouldUseTTL)

            // Page without its components; a non-object layout drops the whole result
            val filteredLeLayoutResponse: JsonObject? = cachedResponseJsonObject?.let filtered@{ layout ->
                val filteredMap = mutableMapOf<String, JsonElement>()
                // Only these four top-level keys are copied; any other top-level key is left out
                // of the skeleton.
                layout["uri"]?.let { filteredMap["uri"] = it }
                layout["cacheConfig"]?.let { filteredMap["cacheConfig"] = it }
                layout["config"]?.let { filteredMap["config"] = it }
                layout["tracking"]?.let { filteredMap["tracking"] = it }

                // Headers are kept while footers, staleIndicator and floatingComponents are
                // replaced by empty arrays. A non-object value drops pageLevelComponents from the
                // skeleton.
                layout["pageLevelComponents"]?.let { pageLevel ->
                    val pageLevelCast = (pageLevel as? JsonObject)?.toMutableMap()
                    pageLevelCast?.set("footers", JsonArray(emptyList()))
                    pageLevelCast?.set("staleIndicator", JsonArray(emptyList()))
                    pageLevelCast?.set("floatingComponents", JsonArray(emptyList()))
                    pageLevelCast?.let { filteredMap["pageLevelComponents"] = JsonObject(it) }
                }

                layout["layout"]?.let { layoutData ->
                    val layoutCast = (layoutData as? JsonObject)?.toMutableMap()
                    layoutCast?.set("components", JsonArray(emptyList()))
                    // A layout entry that is not a JSON object ends the lambda with null, so no
                    // prePromise is sent. A missing layout key still yields a skeleton.
                    if (layoutCast == null) return@filtered null
                    filteredMap["layout"] = JsonObject(layoutCast)
                }

                JsonObject(filteredMap)
            }

            filteredLeLayoutResponse?.let { filteredLayout ->
                prePromise(filteredLayout.toString(), computedCacheStatus != LECacheStatus.Valid, true, true)
            }
        }

        // The cache is consulted only for non-expedite requests with a readable page found under
        // cacheKey itself. Every other case goes straight to the network path.
        if (!isExpediteRequest && page?.response != null && !usedOriginal) {
            val computedCacheStatus = getCacheStatus(page!!, shouldUseTTL)
            when (computedCacheStatus) {
                LECacheStatus.Expired -> {
                    // Expired data is not resolved here; it is still passed along so the network
                    // path can compare against it or serve it when no network callback exists.
                    expediteNetworkResponse(
                        originalCacheKey, _config, cacheKey, uri, parentPageUri,
                        requestBody, requestHeaders, page, pageNumber, resolve, reject,
                        cachedResponseJsonObject, cachedResponseMap, decompressedResponse
                    )
                }
                LECacheStatus.Valid -> {
                    // Compressed rows resolve the decompressed text; if that is null, "{}" is sent
                    // instead.
                    val response = if (page!!.isCompressed == 1L) decompressedResponse else page!!.response
                    resolve(response ?: "{}", false, true, page!!.retainWhileRefreshing == 1L)
                }
                // Refresh resolves the cached copy first, flagged true, and then starts a fetch,
                // so resolve can be called twice for one request.
                LECacheStatus.Refresh -> {
                    val response = if (page!!.isCompressed == 1L) decompressedResponse else page!!.response
                    resolve(response ?: "{}", true, true, page!!.retainWhileRefreshing == 1L)
                    expediteNetworkResponse(
                        originalCacheKey, _config, cacheKey, uri, parentPageUri,
                        requestBody, requestHeaders, page, pageNumber, resolve, reject,
                        cachedResponseJsonObject, cachedResponseMap, decompressedResponse
                    )
                }
            }
        } else {
            expediteNetworkResponse(
                originalCacheKey, _config, cacheKey, uri, parentPageUri,
                requestBody, requestHeaders, page, pageNumber, resolve, reject,
                cachedResponseJsonObject, cachedResponseMap, decompressedResponse
            )
        }
    }

    fun initPageSettings() {
        val diskLimit = _config.diskLimit
        // Seeds the settings table with the configured hard and soft disk limits.
        lePageSettingsQueries.initLePageSettings(diskLimit.hardLimit, diskLimit.softLimit)
    }

    /**
     * Builds the request and hands it to the config's network callback. When no callback is
     * configured, it serves the cached page, flagged true, or rejects with an empty code and "{}".
     */
    fun leNetworkCall(
        config: LEDBConfig,
        cacheKey: String,
        uri: String,
        parentPageUri: String?,
        bodyParams: Map<String, Any>?,
        headerParams: Map<String, String>?,
        cachedResponse: LEPage?,
        pageNumber: Int,
        resolve: (String, Boolean, Boolean, Boolean) -> Unit,
        reject: (String, String) -> Unit,
        cachedResponseJsonObject: JsonObject?,
        cachedResponseMap: Map<String, JsonElement>?,
        deCompressedResponse: String?
    ) {
        val networkCallback = config.networkCallback
        if (networkCallback != null) {
            val (eventTriggerStart, eventTriggerEnd) = Util.logEvent(
                _logger, eventTracker, LEDBEventTriggerType.Network, uri
            )

            // The numeric status from the network is ignored; any body that reaches this lambda
            // goes to Util.processResponse.
            val resolveNetwork: (Int, String) -> Unit = { _, jsonString ->
                Util.processResponse(
                    config, jsonString, cacheKey, uri, cachedResponse, pageNumber,
                    cachedResponseMap, lePageQueries, lePageSettingsQueries,
                    cachedResponseJsonObject, parentPageUri, resolve, reject,
                    eventTracker, _logger,
                    { eventTriggerEnd("1") }, { eventTriggerEnd(null) }
                )
            }

            // A network failure closes the event as failed and forwards the numeric code as a
            // string.
            val rejectNetwork: (Int, String) -> Unit = { code, message ->
                eventTriggerEnd(null)
                reject(code.toString(), message)
            }

            val finalRequest = HashMap<String, Any>()
            // pageContext is copied with toMutableMap, so adding widgetHash does not touch the
            // caller's map. A missing or non-map pageContext starts out as an empty map.
            val finalRequestContext = (bodyParams?.get("pageContext") as? Map<String, Any>)?.toMutableMap() ?: hashMapOf()
            bodyParams?.let { finalRequest.putAll(it) }

            // Fills an id-to-hash map from the cached headers, footers, staleIndicator,
            // floatingComponents and layout components, all gathered into one shared map. Without
            // cached data the caller's pageContext is sent unchanged.
            if (cachedResponseMap != null) {
                val widgetHashMap = hashMapOf<String, String>()
                val pageLevelComponents = cachedResponseMap["pageLevelComponents"] as? JsonObject
                if (pageLevelComponents != null) {
                    pageLevelComponents["headers"]?.let { Util.indexHashesById(it as? JsonArray, widgetHashMap) }
                    pageLevelComponents["footers"]?.let { Util.indexHashesById(it as? JsonArray, widgetHashMap) }
                    pageLevelComponents["staleIndicator"]?.let { Util.indexHashesById(it as? JsonArray, widgetHashMap) }
                    pageLevelComponents["floatingComponents"]?.let { Util.indexHashesById(it as? JsonArray, widgetHashMap) }
                }

                val layoutComponents = cachedResponseMap["layout"] as? JsonObject
                if (layoutComponents != null) {
                    Util.indexHashesById(layoutComponents["components"] as? JsonArray, widgetHashMap)
                }

                finalRequestContext["widgetHash"] = widgetHashMap
                // The map assigned just above is never null, so whenever cached data exists the
                // augmented context replaces the pageContext copied from bodyParams.
                finalRequestContext["widgetHash"]?.let {
                    finalRequest["pageContext"] = finalRequestContext
                }
            }

            val finalHeader = HashMap<String, String>()
            headerParams?.let { finalHeader.putAll(it) }
            // The network event is started only after the request is fully built, so its timing
            // covers just the callback round trip.
            eventTriggerStart()

            networkCallback(uri, finalRequest, finalHeader, resolveNetwork, rejectNetwork)
        } else {
            if (cachedResponse != null) {
                val response = if (cachedResponse.isCompressed == 1L) deCompressedResponse else cachedResponse.response
                // The last flag is false here, whatever the row's retainWhileRefreshing value.
                resolve(response ?: "{}", true, true, false)
            } else {
                reject("", "{}")
            }
        }
    }
}
