/*
 * Supplies the Armitage library with its tracker invokers. A single UI-FPS invoker class serves
 * both the UI and JS frame-rate trackers, told apart by the tracker type passed in.
 */
package com.jalrafen.android.utils.armitageUtils

import android.os.Environment
import com.jalrafen.android.fps.UIFPSInvoker
import com.jalrafen.android.memory.MemoryInvoker
import com.jalrafen.android.navTracker.NavigationInvoker
import com.jalrafen.armitage.Constants.TrackerType
import com.jalrafen.armitage.Interfaces.Dependency

class ArmitageDependencies : Dependency {
    override fun getUiFpsInvoker() = UIFPSInvoker(TrackerType.UIFps)

    override fun getMemoryInvoker() = MemoryInvoker()

    override fun getNavigationInvoker() = NavigationInvoker()

    override fun getJsFpsInvoker() = UIFPSInvoker(TrackerType.JSFps)

    fun getDownloadsPath(): String {
        // Yields an empty string if the directory lookup returns null.
        return Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS
        )?.path ?: ""
    }

}
