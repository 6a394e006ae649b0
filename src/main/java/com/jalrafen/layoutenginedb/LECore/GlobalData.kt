/*
 * Remembers in memory which URIs finished expedition; empty URIs are never stored, and unknown
 * ones read as false.
 */
package com.jalrafen.layoutenginedb.LECore

object GlobalData {

    private val expeditionCompleted: MutableMap<String, Boolean> = HashMap()

    fun isExpeditionCompleted(uri: String): Boolean {
        return expeditionCompleted[uri] == true
    }

    fun markExpeditionCompleted(uri: String) {
        if(uri.isEmpty()){
            return
        }
        expeditionCompleted[uri] = true
    }
}
