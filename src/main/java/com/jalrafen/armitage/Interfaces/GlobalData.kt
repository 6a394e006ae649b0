/*
 * Process-wide log settings that Armitage.initialize writes: the downloads path and the log
 * format.
 */
package com.jalrafen.armitage.Interfaces

import com.jalrafen.armitage.Constants.SupportedLogFormat

object GlobalData {
    var androidDIRPath : String? = null
    var logFormat: SupportedLogFormat = SupportedLogFormat.CSV
}
