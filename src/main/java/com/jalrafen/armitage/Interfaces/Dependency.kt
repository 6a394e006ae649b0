/*
 * Supplies the optional invokers that Armitage.startTrackers wires up; a null return makes that
 * tracker type be skipped.
 */
package com.jalrafen.armitage.Interfaces

import com.jalrafen.android.fps.UIFPSInvoker
import com.jalrafen.android.memory.MemoryInvoker
import com.jalrafen.android.navTracker.NavigationInvoker

interface Dependency {
    fun getUiFpsInvoker(): UIFPSInvoker?
    fun getNavigationInvoker(): NavigationInvoker?
    fun getMemoryInvoker(): MemoryInvoker?
    fun getJsFpsInvoker(): UIFPSInvoker?
}
