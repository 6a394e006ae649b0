/*
 * Marker type with no members; safeReadableMapExtract casts its extractors to ReadableMapCall.
 */
package com.jalrafen.android.react.nativemodules.LayoutEngine;

interface ReadableMapAPICall<T> {
}
