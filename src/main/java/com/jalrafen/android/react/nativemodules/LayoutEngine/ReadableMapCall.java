package com.jalrafen.android.react.nativemodules.LayoutEngine;

import com.facebook.react.bridge.ReadableMap;

/**
 * Which value safeReadableMapExtract reads from the request map: id 0 cacheKey, 1
 * pageContextCacheKey, 2 forceFetch, 3 isBackNavigation, 4 parentPageUri, 5 pageNumber, 6 uuid,
 * else request.
 */
class ReadableMapCall implements ReadableMapAPICall<Object> {

    final int id;
    final ReadableMap map;

    ReadableMapCall(int id, ReadableMap map) {
        this.id = id;
        this.map = map;
    }
}
