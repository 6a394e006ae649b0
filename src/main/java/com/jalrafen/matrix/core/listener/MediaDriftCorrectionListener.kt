/*
 * Analytics listener that is also told when a drift-correction seek completes.
 */
package com.jalrafen.matrix.core.listener

import com.google.android.exoplayer2.analytics.AnalyticsListener

interface MediaDriftCorrectionListener : AnalyticsListener {
    fun onDriftCorrection()
}
