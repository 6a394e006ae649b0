/*
 * Forces a remote config fetch over Wi-Fi against a StubServer and waits until
 * Configurator.getInstance returns a different object. It then checks that the new config has the
 * same baseAPIfyUrl as the one it replaced.
 */
package com.jalrafen.android.base.config;

import static org.junit.Assert.assertEquals;

import com.jalrafen.android.TestHelpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The remote config is fetched from the host the app's config names, and then published. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguratorTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        TestHelpers.useWifi();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aForcedFetchPublishesTheConfigFromTheConfiguredHost() {
        Configurator before = Configurator.getInstance();
        // true forces the fetch; publishing shows up as getInstance returning a new Configurator,
        // which the wait below detects by identity.
        Configurator.fetchRemoteConfig(true);
        TestHelpers.waitFor(() -> Configurator.getInstance() != before);
        assertEquals(before.baseAPIfyUrl, Configurator.getInstance().baseAPIfyUrl);
    }
}
