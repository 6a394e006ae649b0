/*
 * Holds two feature flags that start false and are only read through their getters, with no
 * setter.
 */
package com.jalrafen.android.base.config

class MissionsConfig {

    /*
            fields from config
     */
    private var isEnabled = false
    private var isV2Enabled = false

    fun getV2Enabled(): Boolean {
        return isV2Enabled
    }

    fun isEnabled(): Boolean = isEnabled
}
