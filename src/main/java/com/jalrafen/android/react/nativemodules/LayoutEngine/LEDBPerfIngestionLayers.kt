/*
 * Declares an enum, nested in a companion object, listing two ingestion layers: MA and Firebase.
 */
package com.jalrafen.android.react.nativemodules.LayoutEngine

class LEDBPerfConstants {
    companion object {
        enum class LEDBPerfIngestionLayers {
            MA,
            Firebase
        }
    }
}
