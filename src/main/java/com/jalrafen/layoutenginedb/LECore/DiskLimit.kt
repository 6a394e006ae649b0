/*
 * Fixed byte limits: 7 MiB soft (7,340,032) and 10 MiB hard (10,485,760).
 */
package com.jalrafen.layoutenginedb.LECore

class DiskLimit {
    val softLimit: Long = 7 * 1024 * 1024
    val hardLimit: Long = 10 * 1024 * 1024
}
