/*
 * Runs VisorCore under Robolectric with a DatabaseHelper built on the Robolectric application and
 * a fake VisorHelper that records each batch handed to flushEvents and answers success or failure.
 * One test checks that two tracked events leave as one batch and then leave the store. The other
 * checks that a refused batch stays stored and that both of its events count as failed. Results
 * are awaited with a latch, a blocking queue and a polling loop, each bounded at ten seconds.
 */
package com.jalrafen.visor.core

import android.app.Application
import com.jalrafen.visor.db.DatabaseHelper
import com.jalrafen.visor.db.DriverFactory
import com.jalrafen.visor.db.Event
import com.jalrafen.visor.model.FlushConfig
import com.jalrafen.visor.model.PriorityConfig
import com.jalrafen.visor.model.VisorConfig
import com.jalrafen.visor.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VisorCoreTest {

    /** Sends every batch it is given and answers as the server does. */
    private class Server(private val accepts: Boolean) : VisorHelper {
        /**
         * Each flushEvents call adds its batch here, and the tests take one with poll, waiting up
         * to ten seconds.
         */
        val batches = LinkedBlockingQueue<List<Event>>()
        /**
         * The logging, persistence and counting callbacks do nothing, so flushing is the only
         * thing observed.
         */
        override fun logInfo(message: String) {}
        override fun logError(message: String, exception: Exception?) {}
        override fun incrementPersistedCount(eventsPersisted: Long) {}
        override fun persistEvents(eventsList: List<Event>) {}
        override fun flushEvents(events: List<Event>, success: () -> Unit, failure: () -> Unit) {
            batches.add(events)
            // The success or failure callback runs inside flushEvents, before it returns.
            if (accepts) success() else failure()
        }
    }

    /**
     * Both tests track at priority 1, the only priority this config lists.
     */
    private fun core(server: Server, db: DatabaseHelper) = VisorCore(
        VisorConfig(listOf(PriorityConfig(1, 2)), false, false, FlushConfig(10, 3, 5)), server, db, UUID()
    )

    @Test
    fun trackedEventsGoOutAsOneBatchAndLeaveTheStoreOnceTaken() {
        val db = DatabaseHelper(DriverFactory(RuntimeEnvironment.getApplication()))
        val server = Server(accepts = true)
        val visor = core(server, db)
        val done = CountDownLatch(1)

        visor.track(1, "{\"n\":1}") { }
        // Only the second track's callback counts the latch down, so the later await waits for
        // that callback to run.
        visor.track(1, "{\"n\":2}") { done.countDown() }

        // poll gives null after ten seconds without a batch, and the !! then throws, which fails
        // the test.
        val batch = server.batches.poll(10, TimeUnit.SECONDS)!!
        // The payloads are compared as a set, so their order within the batch does not matter, but
        // both must arrive in that one batch.
        assertEquals(setOf("{\"n\":1}", "{\"n\":2}"), batch.map { it.payload }.toSet())
        assertTrue(done.await(10, TimeUnit.SECONDS))
        // The count is polled until it reaches zero, because the test has no signal for when
        // removal of the taken events finishes.
        waitUntil { db.getVisorMeta().totalEventsInDb == 0L }
    }

    @Test
    fun aRefusedBatchStaysStoredAndCountsAFailedFlush() {
        val db = DatabaseHelper(DriverFactory(RuntimeEnvironment.getApplication()))
        val server = Server(accepts = false)
        val visor = core(server, db)

        visor.track(1, "{\"n\":1}") { }
        visor.track(1, "{\"n\":2}") { }

        // The refused batch is taken only to know that a flush was attempted; its content is not
        // checked.
        server.batches.poll(10, TimeUnit.SECONDS)!!
        // Both refused events must count as failed, while the next check expects both still in the
        // store.
        waitUntil { db.getVisorMeta().failedEventsInDb == 2L }
        assertEquals(2L, db.getVisorMeta().totalEventsInDb)
    }

    private fun waitUntil(condition: () -> Boolean) {
        // The ten-second deadline is tested on each pass, and check throws IllegalStateException
        // with this message once it has passed.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(20)
        }
    }
}
