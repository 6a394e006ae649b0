/*
 * Subclasses EventLogger to report its error events as newly created exceptions.
 */
package com.jalrafen.android.react.nativemodules.LayoutEngine

import com.jalrafen.android.misc.L
import com.jalrafen.layoutenginedb.logger.EventLogger

class LEDBLogger : EventLogger() {
    override fun logError(message: String, cause: String, uri: String) {
        // The cause and uri arguments are dropped, so only message is logged.
        L.logThrowable(Exception(message));
    }
}
