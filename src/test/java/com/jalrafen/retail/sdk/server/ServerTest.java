/*
 * Base class for the tests that talk to StubServer. JUnit runs startServer before each subclass
 * test and stopServer after it. answer turns a callback-style service call into a blocking one: it
 * pumps the main looper until the callback fills an AtomicReference or 15 seconds pass. result and
 * signIn build on answer and fail the test when the callback reported an exception.
 */
package com.jalrafen.retail.sdk.server;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.network.MyntraConfig;
import com.jalrafen.retail.sdk.network.dto.SignInRequestDTO;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserServiceFacade;
import com.jalrafen.retail.sdk.service.user.UserSessionResponseHandler;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * Runs the stand-in server (stubs/java/stubs/server) for each test, at the URL the app's config
 * asset names (MyntraConfig's API host), and waits for the app's services' answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerTestApplication.class)
public abstract class ServerTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        // The server binds to the API URL the app's config gives, so the services' requests reach
        // it without rerouting.
        server.start(MyntraConfig.getInstance().getFxApiUrl());
    }

    @After
    public void stopServer() {
        // The server stops after each test, so the next test's startServer can bind the same URL
        // again.
        server.stop();
    }

    /** Signs in through the app's login request and handler, as LoginHelper does. */
    protected static Object login(String email, String password) {
        UserServiceFacade facade = UserServiceFacade.getInstance();
        // UserSessionResponseHandler turns the login reply into the callback's User or exception,
        // and answer waits for it.
        return answer(callback -> facade.getIdpService().idpAPI.login(new SignInRequestDTO(email, password))
                .enqueue(new UserSessionResponseHandler(facade, callback)));
    }

    protected static User signIn(String email, String password) {
        Object answer = login(email, password);
        // Failing here puts the server's message in the test report instead of a
        // ClassCastException on the cast below.
        if (answer instanceof MyntraException) fail("Sign-in failed: " + ((MyntraException) answer).getMessage());
        return (User) answer;
    }

    /** What the request's callback got: the result, or the MyntraException. */
    @SuppressWarnings("unchecked")
    protected static <T> Object answer(Consumer<ServiceCallback<T>> request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new ServiceCallback<T>() {
            @Override
            public void onSuccess(T response) {
                // An empty reference means "no answer yet", so a null response is stored as the
                // string "null" to end the wait.
                answer.set(response == null ? "null" : response);
            }

            @Override
            public void onError(MyntraException exception) {
                answer.set(exception);
            }
        });
        // The wait is capped at 15 seconds, after which the assertion below fails.
        long end = System.currentTimeMillis() + 15000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            // idle runs the callbacks posted to the paused main looper.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 5 ms sleep gives the network threads time between looper passes.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt becomes an AssertionError because this method cannot throw
                // InterruptedException.
                throw new AssertionError(e);
            }
        }
        assertTrue("No answer from the service", answer.get() != null);
        return answer.get();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T result(Consumer<ServiceCallback<T>> request) {
        Object answer = answer(request);
        if (answer instanceof MyntraException) fail("Service error: " + ((MyntraException) answer).getMessage());
        // The cast is unchecked; error answers have already failed the test above.
        return (T) answer;
    }
}
