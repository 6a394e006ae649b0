/*
 * Holds the Firebase logging switches and the rule that decides whether an event goes to the visor
 * pipeline. Every check reads the current Configurator config on each call.
 */
package com.jalrafen.android.visor

import android.text.TextUtils
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.misc.L
import com.jalrafen.android.misc.FirebaseAnalyticsHelper
import com.jalrafen.android.platform.abtest.MYNABTest
import com.jalrafen.mynaco.data.MynacoEvent

object MAVisorUtil {
    private const val forceEnabled = false
    val isDebug = TextUtils.equals("release", "qa")

    // Firebase logging methods
    fun logHelperEvent(eventName: String) {
        // Helper actions and jobs have separate flags, so each kind of Firebase logging can be
        // turned off alone.
        if (Configurator.getInstance().maVisorConfig.firebaseLogging.enabledForHelperActions) {
            FirebaseAnalyticsHelper.logSimpleEvent(eventName)
        }
    }

    fun logJobEvent(eventName: String) {
        if (Configurator.getInstance().maVisorConfig.firebaseLogging.enabledForJobs) {
            FirebaseAnalyticsHelper.logSimpleEvent(eventName)
        }
    }


    fun shouldSendToVisor(event: MynacoEvent): Boolean {

        try {

            val maVisorConfig = Configurator.getInstance().maVisorConfig

            // Both the config flag and the A/B test must be on, and the override counts only after
            // that.
            if (!maVisorConfig.enabled || !MYNABTest.isMaVisorEnabled()) {
                return false
            }

            if (maVisorConfig.overrideWhitelist) {
                return true
            }

            for (theVisorEvent in maVisorConfig.whitelistedEventScreen) {

                // This is a substring match, so the entry "Pdp" accepts the screen name
                // "PdpScreen". A null screen or screenName never matches.
                if (event.screen?.screenName?.contains(theVisorEvent) == true) {
                    return true
                }
            }
        } catch (ex: Exception) {
            // A failure while reading the config is logged and the event is rejected.
            L.logErrorWithMessage("Error while fetching maVisorConfig(shouldSendToVisor)", ex)
        }
        return false
    }
}
