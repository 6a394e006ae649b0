/*
 * Common stop hook that Armitage.stopTrackers calls on every running tracker.
 */
package com.jalrafen.armitage.Interfaces

interface Trackable {
    fun stop()
}
