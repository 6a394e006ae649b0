/*
 * Wraps one tracker type as the value Armitage queues in trackersToFire until startTrackers runs.
 */
package com.jalrafen.armitage.Interfaces

import com.jalrafen.armitage.Constants.TrackerType

class TrackerData(private val type: TrackerType)
