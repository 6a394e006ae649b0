/*
 * Starts BackgroundRefreshService the way the system would, with create() then startCommand, for a
 * user signed in during setup. It then waits until the service's static last-updated time turns
 * positive. At that point TokenManager must hold a different access token from the one read before
 * the start.
 */
package com.jalrafen.android.helpers;

import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalrafen.android.TestHelpers;
import com.jalrafen.retail.sdk.service.user.TokenManager;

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
 * The token refresh job as Android runs it (the manifest's service started with an intent): the
 * signed-in user's session is renewed on the stand-in server and the new token kept.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRefreshServiceTest {

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = TestHelpers.startServer();
        // Signing in during setup ensures a token exists to read before the start and to renew.
        TestHelpers.signIn("meera@example.com", "meera@123");
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void theSignedInUsersTokenIsRenewed() {
        String before = TokenManager.getInstance().getAccessToken();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundRefreshService.class);
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        Robolectric.buildService(BackgroundRefreshService.class, intent).create().startCommand(0, 1);

        // The time is read from the class itself, with no handle on the service; zero means no
        // refresh has finished yet.
        waitFor(() -> BackgroundRefreshService.getLastUpdatedTime() > 0);
        assertTrue(BackgroundRefreshService.getLastUpdatedTime() > 0);
        assertNotEquals(before, TokenManager.getInstance().getAccessToken());
    }
}
