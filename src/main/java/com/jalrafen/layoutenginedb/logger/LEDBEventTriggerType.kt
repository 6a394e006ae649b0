/*
 * Names each kind of event that can be triggered, each constant reporting a fixed upper-case label
 * through eventType.
 */
package com.jalrafen.layoutenginedb.logger

enum class LEDBEventTriggerType {
    READ() {
        override fun eventType(): String {
            return "READ"
        }
    },
    WRITE() {
        override fun eventType(): String {
            return "WRITE"
        }
    },
    /**
     * Its constant name is Network while eventType returns NETWORK, so name and eventType differ
     * for this constant only.
     */
    Network() {
        override fun eventType(): String {
            return "NETWORK"
        }
    },
    COMPRESS() {
        override fun eventType(): String {
            return "COMPRESS"
        }
    },
    DECOMPRESS() {
        override fun eventType(): String {
            return "DECOMPRESS"
        }
    },
    EXPEDITED_NETWORK() {
        override fun eventType(): String {
            return "EXPEDITED_NETWORK"
        }
    }
    ;

    abstract fun eventType(): String;
}
