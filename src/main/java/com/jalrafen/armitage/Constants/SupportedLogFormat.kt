/*
 * Log output formats; CSV is the only one and the default in Armitage and GlobalData.
 */
package com.jalrafen.armitage.Constants

enum class SupportedLogFormat {
    CSV
}
