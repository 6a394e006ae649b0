/*
 * Bundles four cache numbers for a page, each defaulting to zero.
 */
package com.jalrafen.layoutenginedb.LECore

data class CacheConfig(val ttl: Long = 0, val hardttl: Long = 0, val backttl: Long = 0, val priority: Long = 0)
