package com.jalrafen.android.platform.magasin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.react.JsCall;

import java.util.function.Supplier;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void aLaunchAfterAnUpgradeRegistersTheNewVersion() throws Exception {
        Magasin magasin = Magasin.getInstance();
        magasin.start();
        // read back once the start has stored it on this test's server (one task at a time)
        Installation[] read = new Installation[1];
        magasin.fetchInstallation(installation -> read[0] = installation);
        Installation created = await(() -> read[0]);
        // The installation as the earlier release 4.2403.9 left it on the server, and so in the
        // app's copy; the app now runs a later one (4.2403.20)
        Request earlier = new Request.Builder()
                .url(Configurator.getInstance().magasinURL + "/installations/" + created.installationId)
                .put(RequestBody.create(MediaType.parse("application/json"), "{\"appVersion\":\"4.2403.9\"}"))
                .build();
        MyntraApplication.getInstance().getHttpClient().newCall(earlier).execute().close();
        // read through the callback: the app's own start-up work may send the running version
        // again at any time, so the stored copy may hold the earlier one only for a moment
        Installation[] stale = new Installation[1];
        magasin.fetchInstallation(installation -> stale[0] = installation);
        assertEquals("4.2403.9", await(() -> stale[0]).appVersion);
        Context app = RuntimeEnvironment.getApplication();
        String running = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;

        magasin.start();

        Installation upgraded = await(() -> running.equals(magasin.getInstallation().appVersion) ? magasin.getInstallation() : null);
        assertEquals(created.installationId, upgraded.installationId);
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
