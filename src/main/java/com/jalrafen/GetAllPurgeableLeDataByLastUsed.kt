/*
 * Holds one page URI paired with a nullable priority value.
 */
package com.jalrafen

data class GetAllPurgeableLeDataByLastUsed(
    val pageUri: String,
    val priority: Long?
)
