/*
 * Reads and writes rows of the LEPage table through an Android SQLite driver inherited from
 * TransacterImpl. The select methods return Query objects that run their SQL only when results are
 * asked for, and each maps cursor columns by position into a row type. Every write method runs its
 * statement and then calls notifyQueries with "LEPage". Any query listening on that table is then
 * told to re-run. Each statement carries its own fixed integer identifier, which the driver uses
 * to tell statements apart.
 */
package com.jalrafen

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

public class LEPageQueries(
    driver: AndroidSqliteDriver,
) : TransacterImpl(driver) {
    /**
     * The response column is read without a null check, so a row with a NULL response maps to null
     * instead of failing.
     */
    public fun getAllResponse(): Query<GetAllResponse> = Query(-642101650, arrayOf("LEPage"),
        driver, "LEPage.sq", "getAllResponse", "SELECT response FROM LEPage") { cursor ->
        GetAllResponse(
            response = cursor.getString(0)
        )
    }

    /**
     * Only rows whose priority is above zero are returned, because a NULL priority never passes
     * the comparison. The least recently seen come first, so with lastSeen values 100 and 200 the
     * row at 100 comes first.
     */
    public fun getAllPurgeableLeDataByLastUsed(): Query<GetAllPurgeableLeDataByLastUsed> =
        Query(-467154395, arrayOf("LEPage"), driver, "LEPage.sq", "getAllPurgeableLeDataByLastUsed", """
        |SELECT pageUri, priority FROM LEPage
        |WHERE priority > 0
        |ORDER BY lastSeen ASC
        """.trimMargin()) { cursor ->
            GetAllPurgeableLeDataByLastUsed(
                pageUri = cursor.getString(0)!!,
                priority = cursor.getLong(1)
            )
        }

    /**
     * SELECT * is mapped by position, so the indexes here must follow the table's column order. A
     * NULL in cacheKey, pageUri or lastSeen throws at the !! operator.
     */
    public fun getLEPage(cacheKey: String): Query<LEPage> = GetLEPageQuery(cacheKey) { cursor ->
        LEPage(
            cacheKey = cursor.getString(0)!!,
            pageUri = cursor.getString(1)!!,
            parentPageUri = cursor.getString(2),
            maxAge = cursor.getLong(3),
            lastSeen = cursor.getLong(4)!!,
            ttl = cursor.getLong(5),
            hardTtl = cursor.getLong(6),
            backTtl = cursor.getLong(7),
            retainWhileRefreshing = cursor.getLong(8),
            response = cursor.getString(9),
            pageNumber = cursor.getLong(10),
            isCompressed = cursor.getLong(11),
            priority = cursor.getLong(12),
            dataSize = cursor.getLong(13)
        )
    }

    public fun insertPage(page: LEPage) {
        // If a new row breaks a unique or primary-key constraint, SQLite deletes the old row and
        // inserts the new one. The count of 14 must equal the number of placeholders.
        driver.execute(-616203126,
            """
            |INSERT OR REPLACE INTO LEPage (cacheKey, pageUri, parentPageUri, maxAge, lastSeen, ttl, hardTtl, backTtl, retainWhileRefreshing, response, pageNumber, isCompressed, priority, dataSize)
            |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
            """.trimMargin(), 14) {
            // Bind indexes start at zero and must follow the order of the column list above.
            bindString(0, page.cacheKey)
            bindString(1, page.pageUri)
            bindString(2, page.parentPageUri)
            bindLong(3, page.maxAge)
            bindLong(4, page.lastSeen)
            bindLong(5, page.ttl)
            bindLong(6, page.hardTtl)
            bindLong(7, page.backTtl)
            bindLong(8, page.retainWhileRefreshing)
            bindString(9, page.response)
            bindLong(10, page.pageNumber)
            bindLong(11, page.isCompressed)
            bindLong(12, page.priority)
            bindLong(13, page.dataSize)
        }
        // Listeners are told only after the write has run, so when they re-query they see the new
        // row.
        notifyQueries(-616203126) { emit ->
            emit("LEPage")
        }
    }

    public fun removeLeData(cacheKey: String) {
        // If no row has this cacheKey, nothing is deleted, but listeners are still notified.
        driver.execute(-1185086071, """DELETE FROM LEPage WHERE cacheKey = ?""", 1) {
            bindString(0, cacheKey)
        }
        notifyQueries(-1185086071) { emit ->
            emit("LEPage")
        }
    }

    public fun updateLastUsed(cacheKey: String, lastSeen: Long) {
        // Only lastSeen changes, and that moves the row within the oldest-first order of
        // getAllPurgeableLeDataByLastUsed.
        driver.execute(-424558082, """
        |UPDATE LEPage
        |SET lastSeen = ?
        |WHERE cacheKey = ?
        """.trimMargin(), 2) {
            bindLong(0, lastSeen)
            bindString(1, cacheKey)
        }
        notifyQueries(-424558082) { emit ->
            emit("LEPage")
        }
    }

    public fun updatePriority(cacheKey: String, priority: Long?) {
        driver.execute(-130644945, """
        |UPDATE LEPage
        |SET priority = ?
        |WHERE cacheKey = ?
        """.trimMargin(), 2) {
            // A null priority is stored as NULL, which takes the row out of the purgeable query.
            bindLong(0, priority)
            bindString(1, cacheKey)
        }
        notifyQueries(-130644945) { emit ->
            emit("LEPage")
        }
    }

    /**
     * Extends Query to carry the cacheKey argument. Listeners are registered on the whole "LEPage"
     * table, so a write to any row will re-run this lookup.
     */
    public inner class GetLEPageQuery<out T : Any>(
        public val cacheKey: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("LEPage", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("LEPage", listener = listener)
        }

        /**
         * Each call binds the stored cacheKey again and reads the database again, so changes made
         * by the write methods show up.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(identifier = -738767204,
                sql = """SELECT * FROM LEPage WHERE cacheKey = ?""",
                mapper = mapper,
                parameters = 1) {
                bindString(0, cacheKey)
            }

        override fun toString(): String = "LEPage.sq:getLEPage"
    }
}
