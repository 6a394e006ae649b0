/*
 * Prints each message to standard output after a fixed prefix and adds no newline.
 */
package com.jalrafen.armitage.Logger

public class ConsoleLogger: Logger {
    override fun write(msg: String) {
        print("[Armitage log]: " + msg)
    }
}
