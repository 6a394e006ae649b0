/*
 * Initializes Armitage once, with these dependencies and a file sink, on first use of the object.
 * It then registers four trackers, starts them and stores a core-metrics flag in shared
 * preferences.
 */
package com.jalrafen.android.utils.armitageUtils

import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.armitage.Constants.TrackerType
import com.jalrafen.armitage.Interfaces.Armitage
import com.jalrafen.armitage.Logger.SinkType

object ArmitageManager {
    /**
     * Runs on first access to the object, so initialization always comes before startTracking's
     * tracker calls.
     */
    init {
        Armitage.initialize(ArmitageDependencies(), SinkType.File)
    }

    @JvmStatic
    fun startTracking() {
        Armitage.addTracker(TrackerType.UIFps)
        Armitage.addTracker(TrackerType.JSFps)
        Armitage.addTracker(TrackerType.Memory)
        Armitage.addTracker(TrackerType.Navigation)
        // Called only after all four trackers have been added.
        Armitage.startTrackers()
        SharedPreferenceHelper.putBoolean("com.jalrafen.android","COLLECT_CORE_METRICS", true)
    }

}
