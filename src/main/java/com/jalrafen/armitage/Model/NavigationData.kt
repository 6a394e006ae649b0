/*
 * One navigation event: timestamp, event name and page, matching the navigation CSV.
 */
package com.jalrafen.armitage.Model

class NavigationData(val timestamp: Long, val eventName: String, val pageName: String)
