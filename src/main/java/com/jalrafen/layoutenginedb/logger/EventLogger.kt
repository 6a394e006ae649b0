/*
 * Abstract error logger; subclasses receive a message, a cause and a URI.
 */
package com.jalrafen.layoutenginedb.logger

abstract class EventLogger {
    abstract fun logError(message: String, cause: String, uri: String)
}
