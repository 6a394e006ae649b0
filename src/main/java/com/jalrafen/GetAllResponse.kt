/*
 * Wraps a single nullable response string as an immutable data holder.
 */
package com.jalrafen

data class GetAllResponse(
    val response: String?
)
