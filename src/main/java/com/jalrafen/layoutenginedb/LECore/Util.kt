/*
 * Turns a page response string into the text handed back to the caller and, when the response sets
 * a non-zero cache lifetime, into a cached page row. processResponse parses the response and picks
 * a plain path or a merge path. The merge path indexes the caller's userParams by id with
 * indexById, then mergeItemData copies cached itemData into response items that lack it. The page
 * is compressed through the config's callback and written with LEDBPageManager.trimCache. logEvent
 * times those two steps through eventTracker.eventMap, keyed by event type.
 */
package com.jalrafen.layoutenginedb.LECore

import com.jalrafen.LEPage
import com.jalrafen.LEPageQueries
import com.jalrafen.LEPageSettingsQueries
import com.jalrafen.android.react.nativemodules.LayoutEngine.LEDBPerfTracker
import com.jalrafen.layoutenginedb.config.LEDBConfig
import com.jalrafen.layoutenginedb.logger.EventLogger
import com.jalrafen.layoutenginedb.logger.EventTracker
import com.jalrafen.layoutenginedb.logger.LEDBEventTriggerType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * The helpers live in the companion object and keep no state of their own; the only shared state
 * they touch is the EventTracker map given to logEvent.
 */
class Util {
    companion object {


        /** Index JsonObject by id in given map */
        fun indexById(items: JsonArray, map: HashMap<String, JsonElement>) {
            // The key is JsonPrimitive.toString(), which keeps the quotes of a string id, so id
            // "a" is stored with its surrounding quotes while a numeric id 5 becomes 5;
            // mergeItemData builds keys the same way. Non-object elements and items with a missing
            // or non-primitive id are skipped, and a later item with the same id overwrites an
            // earlier one.
            if (items.isEmpty()) return
            for (itemObj in items) {
                val itemJson = itemObj as? JsonObject ?: continue
                val itemId = (itemJson["id"] as? JsonPrimitive)?.toString()
                if (itemId != null) {
                    map[itemId] = itemJson
                }
            }
        }


        fun indexHashesById(items: JsonArray?, map: HashMap<String, String>) {
            // Keys are built as in indexById, and the hash also goes through toString(), so a
            // string hash is stored with its quotes. A null or empty array leaves the map
            // untouched, and any exception ends the loop quietly, keeping the entries already
            // added.
            if (items == null || items.isEmpty()) return
            try {
                for (itemObj in items) {
                    val itemJson = itemObj as? JsonObject ?: continue
                    val itemId = (itemJson["id"] as? JsonPrimitive)?.toString()
                    val itemHash = (itemJson["hash"] as? JsonPrimitive)?.toString()
                    if (itemId != null && itemHash != null) {
                        map[itemId] = itemHash
                    }
                }
            } catch (e: Exception) {
                return
            }
        }


        /** if itemData is present in layout, then it's newest response and don't merge it
         * else if cache data is present, merge it and add it to newItemsList and return it
         */
        fun mergeItemData(items: JsonArray, map: HashMap<String, JsonElement>): JsonArray? {
            // Every caller assigns the result only when it is non-null, so an empty array leaves
            // the original array in place.
            if (items.isEmpty()) {
                return null
            }
           val newItemsList = ArrayList<JsonElement>()

            for (itemObj in items) {
                // Only object elements are carried into the returned array; any other element is
                // left out of it.
                val itemJson = itemObj as? JsonObject ?: continue
                // This key must be built exactly as in indexById. Items without an id have no
                // cached entry and pass through unchanged.
                val itemId = (itemJson["id"] as? JsonPrimitive)?.toString()
                val data = itemId?.let { map[it] }
                if (data == null)
                    newItemsList.add(itemObj)
                else {

                   // A key set to JSON null holds JsonNull rather than Kotlin null, so such an
                   // item counts as already having itemData. Example: cached
                   // {"id":"a","itemData":{"x":1}} with response item {"id":"a"} gives
                   // {"id":"a","itemData":{"x":1}}, while response item {"id":"a","itemData":{}}
                   // is kept as is.
                   if(itemJson["itemData"] == null) {
                       // if itemData is present in layout, then it's newest response and don't merge it

                        val mutableMap = itemJson.toMutableMap()
                        // If the cached entry has no itemData either, the item is added unchanged.
                        val value = (data as? JsonObject)?.get("itemData")
                        if (value != null) mutableMap["itemData"] = value
                       newItemsList.add(JsonObject(mutableMap))
                    } else {
                          newItemsList.add(itemObj)
                   }
                }
            }


            return JsonArray(newItemsList)
        }

        /** Parse cache config from JsonObject */
        fun parseCacheConfig(jsonObject: JsonObject?): CacheConfig {
           // A null input, or one without a cacheConfig key, falls through to the default at the
           // end.
           jsonObject?.let {
               val cacheConfig = jsonObject["cacheConfig"]
               if (cacheConfig != null) {

                   // If cacheConfig is present but not an object, every field takes its default:
                   // ttl, hardttl and backttl 0, priority 1. longOrNull reads the primitive's
                   // text, so both "60" and 60 give 60, while 1.5 or true give the default.
                   // Example: {"ttl":300} gives ttl 300, hardttl 0, backttl 0, priority 1.
                   val obj = cacheConfig as? JsonObject
                   val ttl = (obj?.get("ttl") as? JsonPrimitive)?.longOrNull ?: 0L
                   val hardTtl = (obj?.get("hardttl") as? JsonPrimitive)?.longOrNull ?: 0L
                   val backTtl = (obj?.get("backttl") as? JsonPrimitive)?.longOrNull ?: 0L
                   val priority = (obj?.get("priority") as? JsonPrimitive)?.longOrNull ?: 1L
                   return CacheConfig(ttl = ttl, hardttl = hardTtl, backttl = backTtl, priority = priority)
               }
           }
            return CacheConfig(8)
        }

        fun isRetainWhileRefreshing(jsonObject: JsonObject?): Boolean {
            return try {
                // Follows config.headerConfig.retainWhileRefreshing; a missing step or a
                // non-boolean value gives false, and a step of the wrong kind makes jsonObject or
                // jsonPrimitive throw, which the catch also turns into false.
                jsonObject
                    ?.get("config")
                    ?.jsonObject
                    ?.get("headerConfig")
                    ?.jsonObject
                    ?.get("retainWhileRefreshing")
                    ?.jsonPrimitive
                    ?.booleanOrNull
                    ?: false
            } catch (e: Exception) {
                false
            }
        }


        fun processResponse(
            config: LEDBConfig,
            response: String?,
            cacheKey: String,
            uri: String,
            deeplinkPage: LEPage?,
            pageNumber: Int,
            cloyster: Map<String, JsonElement>?,
            lePageQueries: LEPageQueries,
            lePageSettingsQueries: LEPageSettingsQueries,
            userParams: JsonObject?,
            parentPageUri: String?,
            resolve: (response: String, cacheHit: Boolean, cacheDirty: Boolean, retainWhileRefreshing: Boolean) -> Unit,
            reject: (errorCode: String, errorMessage: String) -> Unit,
            eventTracker: EventTracker,
            eventLogger: EventLogger?,
            onResolveCall: () -> Unit,
            onRejectCall: () -> Unit
        ) {
            // Each exit calls onRejectCall or onResolveCall just before reject or resolve, and
            // each of the four paths makes exactly one such pair of calls.
            if (response == null) {
                onRejectCall.invoke()
                reject(
                    LECoreErrorType.DefaultErrorCode.value,
                    "{\"code\":0, message:\"${LECoreErrorType.NullResponse.message()}\"}"
                )
                return
            }

            val json = Json
            val result = try {
                json.decodeFromString(JsonElement.serializer(), response)
            } catch (e: Exception) {
                // The parse error is logged only when both the exception's message and its cause's
                // message exist; otherwise reject alone reports it.
                val errorMsg = e.message
                val stackTrace = e.cause?.message
                if (errorMsg != null && stackTrace != null) {
                    eventLogger?.logError(errorMsg, stackTrace, uri)
                }
                onRejectCall.invoke()
                reject(
                    LECoreErrorType.DefaultErrorCode.value,
                    "{\"code\":0, message:\"${LECoreErrorType.ParseResponse.message()}\"}"
                )
                return
            }

            // A response that parses to an array or a primitive gives null here and takes the
            // plain path below.
            val jsonObj = result as? JsonObject

            // The plain path runs when the response is not an object or when any of deeplinkPage,
            // cloyster or userParams is null; deeplinkPage and cloyster are only checked for null
            // in this method. This path caches and returns the response without merging.
            if (jsonObj == null || deeplinkPage == null || cloyster == null || userParams == null) {

                val cacheConfig = parseCacheConfig(jsonObj)

                val retainWhileRefreshing = isRetainWhileRefreshing(jsonObj)

                // Caching happens only if at least one of the three lifetimes is non-zero; with
                // all three at 0 the response is returned but never written.
                if (cacheConfig.ttl != 0L || cacheConfig.backttl != 0L || cacheConfig.hardttl != 0L) {

                    val compressorCallback = config.compressorCallback
                    val compressStart = logEvent(eventLogger, eventTracker, LEDBEventTriggerType.COMPRESS, uri)
                    compressStart.first()
                    // When jsonObj is null the start mark is set but the compressor is never
                    // called, so no page is written.
                    jsonObj?.let {

                    // resolve below does not wait for this callback, so whether the page is stored
                    // before the caller is resolved depends on how compressorCallback calls its
                    // continuation. Uncompressed, the row holds jsonObj.toString(), the
                    // re-serialised tree, rather than the raw response string.
                    compressorCallback(
                        jsonObj.toString()
                    ) { compressedData, originalSize, didCompress ->
                        compressStart.second(if (didCompress) "1" else null)
                        // Insert into cache after compression
                        val page = LEPage(
                            cacheKey = cacheKey,
                            pageUri = uri,
                            parentPageUri = parentPageUri,
                            maxAge = 0,
                            lastSeen = 0,
                            ttl = cacheConfig.ttl,
                            hardTtl = cacheConfig.hardttl,
                            backTtl =  cacheConfig.backttl,
                            retainWhileRefreshing = if(retainWhileRefreshing) 1 else 0,
                            response =  if (!didCompress) jsonObj.toString() else compressedData,
                            pageNumber = pageNumber.toLong(),
                            isCompressed = if (didCompress) 1 else 0,
                            priority = cacheConfig.priority,
                            dataSize = originalSize
                        )
                        // The end call gets "1", so a WRITE metric is recorded whenever a logger
                        // exists.
                        val trimCacheStart = logEvent(eventLogger, eventTracker, LEDBEventTriggerType.WRITE, uri)
                        trimCacheStart.first()
                        LEDBPageManager.trimCache(lePageQueries,lePageSettingsQueries, page)
                        trimCacheStart.second("1")
                    }
                    }
                }


                onResolveCall.invoke()
                // The caller gets the raw response string with cacheHit and cacheDirty both false.
                resolve(response, false, false, retainWhileRefreshing)
            } else {

                val jsonMap = jsonObj.toMutableMap()

                // construct a map for fast lookups
                val dataMap = HashMap<String, JsonElement>()
                val pageLevelBlock = userParams["pageLevelComponents"] as? JsonObject

                pageLevelBlock?.let {
                    val headers = pageLevelBlock["headers"]
                    (headers as? JsonArray)?.let {
                        indexById(it, dataMap)

                    }
                    val footers = pageLevelBlock["footers"]
                    (footers as? JsonArray)?.let {
                        indexById(it, dataMap)
                    }

                    val staleIndicator= pageLevelBlock["staleIndicator"]
                    (staleIndicator as? JsonArray)?.let {
                        indexById(it, dataMap)
                    }

                    val floatingComponents= pageLevelBlock["floatingComponents"]
                    (floatingComponents as? JsonArray)?.let {
                        indexById(it, dataMap)
                    }

                }

                val layout = userParams["layout"] as? JsonObject
                layout?.let {
                    val components = layout["components"]
                    (components as? JsonArray)?.let {
                        indexById(it, dataMap)
                    }
                }

                // Cache settings and the retain flag come from the response, not from userParams.
                val cacheConfig = parseCacheConfig(jsonObj)

                val retainWhileRefreshing = isRetainWhileRefreshing(jsonObj)

                // merge cached item data into the response's own blocks
                val responsePageLevelBlock = jsonObj["pageLevelComponents"] as? JsonObject
                // Mutable copy of the response's pageLevelComponents; only arrays for which
                // mergeItemData returns non-null are replaced, and all other keys stay as they
                // were.
                val updatedPageLevelBlock = responsePageLevelBlock?.toMutableMap()

                responsePageLevelBlock?.let {
                    if (updatedPageLevelBlock != null) {
                        val headers = responsePageLevelBlock["headers"]
                        (headers as? JsonArray)?.let {
                            mergeItemData(it, dataMap)?.let {
                                updatedPageLevelBlock["headers"] = it
                            }

                        }
                        val footers = responsePageLevelBlock["footers"]
                        (footers as? JsonArray)?.let {
                            mergeItemData(it, dataMap)?.let {
                                updatedPageLevelBlock["footers"] = it
                            }

                        }

                        val staleIndicator = responsePageLevelBlock["staleIndicator"]
                        (staleIndicator as? JsonArray)?.let {
                            mergeItemData(it, dataMap)?.let {
                                updatedPageLevelBlock["staleIndicator"] = it
                            }
                        }

                        val floatingComponents = responsePageLevelBlock["floatingComponents"]
                        (floatingComponents as? JsonArray)?.let {
                            mergeItemData(it, dataMap)?.let {
                                updatedPageLevelBlock["floatingComponents"] = it
                            }
                        }

                    }
                }

                // If the response has no pageLevelComponents object, jsonMap keeps whatever that
                // key held.
                if (updatedPageLevelBlock != null) {
                    jsonMap["pageLevelComponents"] = JsonObject(updatedPageLevelBlock)
                }

                val responseLayout = jsonObj["layout"] as? JsonObject
                val updatedLayout = responseLayout?.toMutableMap()
                responseLayout?.let {
                    if (updatedLayout != null) {
                        val components = responseLayout["components"]
                        (components as? JsonArray)?.let {
                            mergeItemData(it, dataMap)?.let {
                                updatedLayout["components"] = it
                            }

                        }
                    }
                }
                if (updatedLayout != null) {
                    jsonMap["layout"] = JsonObject(updatedLayout)
                }
                // Both strings come from the same merged map, so the cached text and the text
                // returned to the caller are identical.
                val compressResponse  = JsonObject(jsonMap).toString()
                val newStructuredResponse = JsonObject(jsonMap).toString()

                // Compress and insert into cache if needed
                val newcacheKey = cacheKey
                // In this path a null parentPageUri is stored as an empty string, while the plain
                // path passes it through unchanged.
                val parentPageUri = parentPageUri ?: ""

                if (cacheConfig.ttl != 0L || cacheConfig.backttl != 0L || cacheConfig.hardttl != 0L) {

                    val compressorCallback = config.compressorCallback

                    // The compressor's continuation ends this timer with null when nothing was
                    // compressed, which clears the start mark without recording a metric.
                    val compressStart = logEvent(eventLogger, eventTracker, LEDBEventTriggerType.COMPRESS, uri)
                    compressStart.first()
                    compressorCallback(
                        compressResponse
                    ) { compressedData, originalSize, didCompress ->
                        compressStart.second(if (didCompress) "1" else null)
                        // Insert into cache after compression
                        val page = LEPage(
                            cacheKey = newcacheKey,
                            pageUri = uri,
                            parentPageUri = parentPageUri,
                            maxAge = 0,
                            lastSeen = 0,
                            ttl = cacheConfig.ttl,
                            hardTtl = cacheConfig.hardttl,
                            backTtl =  cacheConfig.backttl,
                            retainWhileRefreshing = if(retainWhileRefreshing) 1 else 0,
                            response =  if (!didCompress) compressResponse else compressedData,
                            pageNumber = pageNumber.toLong(),
                            isCompressed = if (didCompress) 1 else 0,
                            priority = cacheConfig.priority,
                            dataSize = originalSize
                        )
                        val trimCacheStart = logEvent(eventLogger, eventTracker, LEDBEventTriggerType.WRITE, uri)
                        trimCacheStart.first()
                        LEDBPageManager.trimCache(lePageQueries,lePageSettingsQueries, page)
                        trimCacheStart.second("1")
                    }

                }

                onResolveCall.invoke()
                // The merged response is returned with cacheHit true and cacheDirty false.
                resolve(newStructuredResponse, true, false, retainWhileRefreshing)
                return
            }
        }

        /** Create start and end event loggers */
        fun logEvent(
            logger: EventLogger?,
            eventTracker: EventTracker,
            name: LEDBEventTriggerType,
            uri: String
        ): Pair<() -> (Unit), (Any?) -> (Unit)> {

            // start records a timestamp only when a logger is present; the slot is keyed by event
            // type, so two overlapping timers of the same type share it and the second start
            // overwrites the first.
            val start: () -> Unit = {
                if (logger != null) {
                    eventTracker.eventMap.put(name, System.currentTimeMillis())
                }
            }

            val end: (Any?) -> Unit = { result: Any? ->
                if (logger == null) { /* log nothing */ } else {
                    // A non-null result records a metric; a null result only clears the start
                    // mark.
                    if (result != null) {
                        val endTime = System.currentTimeMillis()
                        val eventExists = eventTracker.eventMap.containsKey(name)
                        // Without a stored start time the metric is reported as 0 ms; a start at
                        // 1000 and an end at 1250 report 250.
                        var diff = 0L
                        if (eventExists) {
                            val startTime = eventTracker.eventMap.get(name) as Long?
                            eventTracker.eventMap.remove(name)
                            if (startTime != null) {
                                diff = endTime - startTime
                            }
                        }
                        if (logger != null) {
                            LEDBPerfTracker.putMetric(diff, name.eventType(), uri)
                        }

                    } else {
                        val eventExists = eventTracker.eventMap.containsKey(name)
                        if (eventExists) {
                            eventTracker.eventMap.remove(name)
                        }
                    }

                }
            }
            return Pair(start, end)
        }

    }
}
