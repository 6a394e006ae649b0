/*
 * Runs AppIndexingUpdateService's work directly with app indexing enabled in the Configurator. It
 * then polls FirebaseAppIndex's indexed map until the map holds 36 entries and checks that an
 * entry put there before the run is gone.
 */
package com.jalrafen.android.appindexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.base.config.Configurator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The indexing job replaces the app's on-device index with the styles the app-indexing service
 * lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AppIndexingUpdateServiceTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void theServicesStylesReplaceTheIndex() throws Exception {
        // This URL is seeded before the run, so its absence afterwards shows the index was
        // replaced rather than added to.
        FirebaseAppIndex.getInstance().indexed().put("https://old.example/gone", null);
        Configurator.getInstance().enableAppIndexing = true;

        // The index is polled afterwards because the update can finish after onHandleWork returns.
        Robolectric.setupService(AppIndexingUpdateService.class).onHandleWork(new Intent());

        long end = System.currentTimeMillis() + 15000;
        // 36 is the count expected from the styles the service lists; after 15 seconds the test
        // fails and prints the keys the index holds.
        while (FirebaseAppIndex.getInstance().indexed().size() != 36) {
            if (System.currentTimeMillis() > end) fail("index not replaced: " + FirebaseAppIndex.getInstance().indexed().keySet());
            Thread.sleep(20);
        }
        assertEquals(false, FirebaseAppIndex.getInstance().indexed().containsKey("https://old.example/gone"));
    }
}
