/*
 * Forwards frame-rate samples to every configured sink through a GlobalScope coroutine, one
 * LogManager call per sink. The tracker type passes through unchanged, so this class serves both
 * UIFps and JSFps.
 */
package com.jalrafen.armitage.Watcher

import com.jalrafen.armitage.Constants.TrackerType
import com.jalrafen.armitage.Interfaces.LogReceiver
import com.jalrafen.armitage.Logger.LogManager
import com.jalrafen.armitage.Logger.SinkType
import com.jalrafen.armitage.Model.FPSData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UIFPSWatcher(private val sinkTypes: Array<SinkType>) : LogReceiver<Any> {

    override fun onLog(type: TrackerType, o: Any) {

        val fpsData = o as FPSData
        GlobalScope.launch {
            sinkTypes.forEach { LogManager.log(type, it, fpsData) }
        }
    }

}
