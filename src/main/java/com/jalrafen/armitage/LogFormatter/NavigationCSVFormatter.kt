/*
 * Turns one navigation event into a CSV row of timestamp, event name and page name. Values go in
 * as their plain string form, without quoting.
 */
package com.jalrafen.armitage.LogFormatter

import com.jalrafen.armitage.Model.NavigationData

public class NavigationCSVFormatter {
    companion object {
        fun toCsvLine(model: Any): String {
            val navData = model as NavigationData
            return "${navData.timestamp},${navData.eventName},${navData.pageName}"
        }
    }
}
