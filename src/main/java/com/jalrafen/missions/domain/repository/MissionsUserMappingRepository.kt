/*
 * Declares string mappings grouped by a mapping type, with per-type counts, keys and type
 * identifiers, and removal by uid, by user or entirely.
 */
package com.jalrafen.missions.domain.repository

import com.jalrafen.missions.model.KeyValueMapping
import com.jalrafen.missions.model.TypeIdentifier

interface MissionsUserMappingRepository {
    fun getCount(mappingType: String): Int
    fun getKeys(mappingType: String): Set<String>
    fun putMapping(mappingType: String, value: String)
    fun getAllMappings(): Map<String, List<List<KeyValueMapping>>>
    fun removeMapping(uid: String)
    fun getTypeIdentifiers(mappingType: String): Map<String, TypeIdentifier>
    fun deleteUser(user: String)
    fun clearAll()
    fun removeByUser(user: String)
}
