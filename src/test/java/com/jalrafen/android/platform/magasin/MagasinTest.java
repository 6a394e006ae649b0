package com.jalrafen.android.platform.magasin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.react.JsCall;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The installation is created on the installation service at start and updated when the push
 * token changes (stand-in server at the URL of the app's config asset); the React side reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class MagasinTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        // Each test's application starts Koin, whose context is global to the JVM
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void installationIsCreatedThenUpdated() {
        Magasin magasin = Magasin.getInstance();
        magasin.start();
        Installation created = await(magasin::getInstallation);
        assertNotNull(created.installationId);
        assertNotNull(created.createdAt);

        Installation changes = new Installation();
        changes.deviceToken = "push-token-1";
        magasin.updateInstallation(changes);
        Installation updated = await(() -> {
            Installation current = magasin.getInstallation();
            return current != null && "push-token-1".equals(current.deviceToken) ? current : null;
        });
        assertEquals(created.installationId, updated.installationId);

        // the React side reads it where the login module looks
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Object read = JsCall.call(JsCall.module(JsCall.context(screen), "LoginRegisterModule"), "getMagasin").value();
        assertEquals("push-token-1", new Gson().fromJson((String) read, Installation.class).deviceToken);
    }

    private static Installation await(Supplier<Installation> state) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Installation installation = state.get();
            if (installation != null) {
                return installation;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("The installation service did not answer");
        return null;
    }
}
