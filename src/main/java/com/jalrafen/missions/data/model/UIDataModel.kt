/*
 * Holds the data for one mission or milestone entry in the UI. Every field is nullable, so
 * consumers must handle missing values.
 */
package com.jalrafen.missions.data.model

/**
 * Data class, so equality and copy compare all twelve fields. Only component is a var and can be
 * reassigned after construction.
 */
data class UIDataModel(val title: String?,
                       val desc: String?,
                       val expiry: String?,
                       val count: Int?,
                       val threshold: Int?,
                       val missionId: String?,
                       val milestoneId: String?,
                       val missionStatus: String?,
                       val milestoneStatus: String?,
                       val milestoneType: String?,
                       var component: String?,
                       val errorViewKey: String?)
