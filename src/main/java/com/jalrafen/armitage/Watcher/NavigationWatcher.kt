/*
 * Forwards navigation events to every configured sink. onLog casts the payload, then a GlobalScope
 * coroutine calls LogManager once per sink type, so onLog returns without waiting for the writes.
 */
package com.jalrafen.armitage.Watcher

import com.jalrafen.armitage.Constants.TrackerType
import com.jalrafen.armitage.Interfaces.LogReceiver
import com.jalrafen.armitage.Logger.LogManager
import com.jalrafen.armitage.Logger.SinkType
import com.jalrafen.armitage.Model.NavigationData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NavigationWatcher(private val sinkTypes: Array<SinkType>) : LogReceiver<Any> {

    override fun onLog(type: TrackerType, o: Any) {

        // A payload that is not NavigationData throws here, on the caller's thread.
        val navigationData = o as NavigationData
        GlobalScope.launch {
            sinkTypes.forEach { LogManager.log(type, it, navigationData) }
        }
    }
}
