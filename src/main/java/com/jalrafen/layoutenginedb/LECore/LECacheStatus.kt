/*
 * Three cache states, declared in the order Valid, Refresh, Expired.
 */
package com.jalrafen.layoutenginedb.LECore

enum class LECacheStatus {
    Valid,
    Refresh,
    Expired
}
