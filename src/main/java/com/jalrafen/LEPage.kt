/*
 * Holds one page record in which cacheKey, pageUri and lastSeen must be set, while the parent URI,
 * timing, response, compression, priority and size fields may be null.
 */
package com.jalrafen

data class LEPage(
    val cacheKey: String,
    val pageUri: String,
    val parentPageUri: String?,
    val maxAge: Long?,
    val lastSeen: Long,
    val ttl: Long?,
    val hardTtl: Long?,
    val backTtl: Long?,
    val retainWhileRefreshing: Long?,
    val response: String?,
    val pageNumber: Long?,
    val isCompressed: Long?,
    val priority: Long?,
    val dataSize: Long?
)
