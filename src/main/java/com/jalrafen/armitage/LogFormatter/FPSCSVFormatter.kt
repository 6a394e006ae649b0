/*
 * Turns one FPS sample into a CSV row holding its timestamp and fps value, separated by a comma.
 */
package com.jalrafen.armitage.LogFormatter

import com.jalrafen.armitage.Model.FPSData

public class FPSCSVFormatter {
    companion object {
        fun toCsvLine(model: Any): String {
            val fpsData = model as FPSData
            return "${fpsData.timestamp},${fpsData.fps}"
        }
    }
}
