/*
 * Line sink contract; LogUtil sends headers, rows and newlines as separate writes.
 */
package com.jalrafen.armitage.Logger

interface Logger {
    fun write(line: String): Unit
}
