/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.jalrafen.android.utils.logger

object MynLogRecorder {
}
