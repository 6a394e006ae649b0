/*
 * Callback that takes one logged value of type T, tagged with its tracker type.
 */
package com.jalrafen.armitage.Interfaces

import com.jalrafen.armitage.Constants.TrackerType

interface LogReceiver<T> {
    fun onLog(type: TrackerType, value: T)
}
