/*
 * Output destinations; watchers make one LogManager call per listed sink.
 */
package com.jalrafen.armitage.Logger

enum class SinkType {
    Console, File
}
