/*
 * Returns the value for a present key, otherwise null.
 */
package com.jalrafen.android.react.nativemodules.LayoutEngine

fun <K, V> HashMap<K, V>.getIfContainsKey(k: K): V? {
    return if (this.containsKey(k)) {
        this.get(k)
    } else {
        null
    }
}
