package com.jalrafen.android.helpers;

import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalrafen.retail.sdk.network.MyntraConfig;
import com.jalrafen.retail.sdk.network.dto.SignInRequestDTO;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.TokenManager;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;
import com.jalrafen.retail.sdk.service.user.UserSessionResponseHandler;

import java.util.concurrent.atomic.AtomicBoolean;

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
        server = new StubServer();
        server.start(MyntraConfig.getInstance().getFxApiUrl());
        AtomicBoolean done = new AtomicBoolean();
        UserServiceFacade facade = UserServiceFacade.getInstance();
        facade.getIdpService().idpAPI.login(new SignInRequestDTO("meera@example.com", "meera@123"))
            .enqueue(new UserSessionResponseHandler(facade, new ServiceCallback<Object>() {
                @Override
                public void onSuccess(Object response) {
                    done.set(true);
                }

                @Override
                public void onError(MyntraException exception) {
                    throw new AssertionError(exception.getMessage());
                }
            }));
        waitFor(done::get);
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
        Robolectric.buildService(BackgroundRefreshService.class, intent).create().startCommand(0, 1);

        waitFor(() -> BackgroundRefreshService.getLastUpdatedTime() > 0);
        assertTrue(BackgroundRefreshService.getLastUpdatedTime() > 0);
        assertNotEquals(before, TokenManager.getInstance().getAccessToken());
    }
}
