package com.jalrafen.layoutenginedb.LECore

import com.jalrafen.LEPage
import com.jalrafen.LEPageQueries
import com.jalrafen.LEPageSettingsQueries

class LEDBPageManager {

    companion object {
        /**
         * Inserts the page first, so the new response counts toward the size total computed below.
         */
        fun trimCache(
            lEPageQueries: LEPageQueries,
            lePageSettingsQueries: LEPageSettingsQueries,
            page: LEPage
        ) {
            // Logic to trim cache
            lEPageQueries.insertPage(page)

            val hardLimit =  lePageSettingsQueries.getHardLimit().executeAsOne()

            val softLimit =  lePageSettingsQueries.getSoftLimit().executeAsOne()

            // Total size in bytes of all stored responses
            var size = 0
            for (response in lEPageQueries.getAllResponse().executeAsList()) {
                // Size is counted in UTF-8 bytes, not string length; for example "é" counts as 2
                // bytes.
                size += response.response?.encodeToByteArray()?.size ?: 0
            }

            if (size >= hardLimit) {
                // Nothing is deleted when no purgeable row exists.
                val lruEntries = lEPageQueries.getAllPurgeableLeDataByLastUsed().executeAsList()
                // Index 0 is treated as the default victim; if its priority is null, the scan is
                // skipped entirely.
                var lowestPriority = lruEntries.firstOrNull()?.priority
                var lruIndex = 0 // Default to At Index first.

                // Find the entry with the lowest priority which least recently used
                if (lowestPriority != null) {
                    // Only a strictly lower non-null priority replaces the current candidate, so
                    // on a tie the earlier entry wins.
                    for (index in 1 until lruEntries.size) {
                        if (lruEntries[index].priority != null && lruEntries[index].priority!! < lowestPriority!!
                        ) {
                            lowestPriority = lruEntries[index].priority
                            lruIndex = index
                        }
                    }
                }

                // Delete the least recently used entry if it exists
                if (lruIndex == 0 && lruEntries.isNotEmpty()) {
                    lEPageQueries.removeLeData(lruEntries[0].pageUri)
                } else if (lowestPriority != null && lruEntries[0].priority != null) {
                    // Lower the first entry's priority by the lowest one found, then delete that entry
                    lEPageQueries.updatePriority(
                        lruEntries[0].pageUri,
                        lruEntries[0].priority!! - lowestPriority!!
                    )

                    lEPageQueries.removeLeData(lruEntries[lruIndex].pageUri)
                }

            }

            // Sizes from softLimit up to but not including hardLimit only mark the database as
            // dirty; nothing is deleted in that range.
            if (softLimit <= size && size < hardLimit) {
                lePageSettingsQueries.setLePageDatabaseDirty()
            }
        }
    }

}
