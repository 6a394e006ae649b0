/*
 * Bundles the callbacks for network, expedited, compression and decompression work with a disk
 * limit and optional expedited APIs.
 */
package com.jalrafen.layoutenginedb.config

import com.jalrafen.layoutenginedb.LECore.DiskLimit

class LEDBConfig(val networkCallback: ((String, HashMap<String, Any>, HashMap<String, String>, (Int, String) -> Unit, (Int, String) -> Unit) -> Unit),
                 val expeditorCallback: ((String, ((Int, String?) -> Unit)) -> Unit),
                 expeditedAPIs: HashMap<*, *>?, val diskLimit: DiskLimit,
                 val compressorCallback: ((String, (String, Long, Boolean) -> Unit) -> Unit),
                 val deCompressorCallback: ((String, Long, (String, Boolean) -> Unit) -> Unit)
) {
    /**
     * Unchecked cast: only the map itself is checked, not its key and value types; null stays
     * null.
     */
    val expeditedAPIs: Map<String, Any>? = expeditedAPIs as Map<String, Any>?
}
