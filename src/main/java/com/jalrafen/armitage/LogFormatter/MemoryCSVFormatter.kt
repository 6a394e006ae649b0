/*
 * Turns one memory sample into a CSV row of timestamp, resident, virtual, total and disk usage, in
 * that order. There is no header or trailing newline.
 */
package com.jalrafen.armitage.LogFormatter

import com.jalrafen.armitage.Model.MemoryData

public class MemoryCSVFormatter {
    companion object {
        fun toCsvLine(model: Any): String {
            val memData = model as MemoryData
            return "${memData.timestamp},${memData.resident}," +
                    "${memData.virtual},${memData.total},${memData.diskUsage}"
        }
    }
}
