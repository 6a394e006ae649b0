/*
 * Keeps one Long per event trigger type, in a map created on first access.
 */
package com.jalrafen.layoutenginedb.logger

class EventTracker {
    val eventMap:  HashMap<LEDBEventTriggerType, Long> by lazy { HashMap<LEDBEventTriggerType, Long>() }
}
