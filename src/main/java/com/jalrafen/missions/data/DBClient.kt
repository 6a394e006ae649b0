/*
 * Keeps a process-wide Database, which must be assigned before anything reads it.
 */
package com.jalrafen.missions.data

import com.jalrafen.missions.db.Database

object DBClient {
    lateinit var database: Database
}
