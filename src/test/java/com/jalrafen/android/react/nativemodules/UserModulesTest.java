/*
 * These tests call the app's React native modules through JsCall the way JavaScript calls them,
 * under Robolectric, and check the kind of each result (resolve or reject), its value, and any
 * events sent back. Sign-in and sign-out state is read from the UserProfileManager singleton, so
 * tests that log a user in must also check that the same singleton is cleared afterwards. The
 * tests that talk to StubServer start it inside the test and stop it in a finally block. Some
 * calls are awaited, while others are checked straight away or after JsCall.frames() has run the
 * queued main-thread work.
 */
package com.jalrafen.android.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.helpshift.util.concurrent.ApiExecutorFactory;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.react.JsCall;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.truecaller.android.sdk.TrueError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * User and login modules, called as JavaScript calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserModulesTest {

    /**
     * Runs after every test and clears the global Koin context, so nothing registered during one
     * test carries into the next.
     */
    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void theUserJavaScriptSignsInIsTheAppsUserUntilSignedOut() throws Exception {
        // This server is started directly rather than through TestHelpers, because its base URL is
        // needed to build the login request.
        StubServer server = new StubServer();
        String url = server.start();
        // The finally block stops the server even when an assertion or the await fails.
        try {
            Activity home = JsCall.reactActivity();
            ReactApplicationContext context = JsCall.context(home);
            // as JavaScript signs in: the login request, then its answer handed to the app
            Map<?, ?> response = (Map<?, ?>) JsCall.call(JsCall.module(context, "APIRequest"), "request", "POST",
                    url + "/auth/v1/login",
                    "{\"userId\":\"asha@example.com\",\"accessKey\":\"asha@123\"}", Map.of())
                    .await(Duration.ofSeconds(10)).value();
            // The request's answer carries its JSON body as a string, and it is parsed into a Map
            // here because postLoginSuccess takes the user as a map.
            Map<?, ?> user = new Gson().fromJson((String) response.get("body"), Map.class);

            // Awaited for up to 10 seconds, because the module may resolve after the call returns.
            JsCall done = JsCall.call(JsCall.module(context, "LoginRegisterModule"), "postLoginSuccess", user)
                    .await(Duration.ofSeconds(10));

            // The call's toString() is the failure message, so if the call is rejected the report
            // shows what it held.
            assertEquals(done.toString(), "resolve", done.kind());
            assertEquals("asha@example.com", UserProfileManager.getInstance().getUser().getEmail());

            // and signs out again
            assertEquals("resolve", JsCall.call(JsCall.module(context, "LogoutHelper"), "softLogout").kind());
            // This is checked right after softLogout, without waiting, so the test requires the
            // user to be cleared by the time the call has resolved.
            assertEquals(null, UserProfileManager.getInstance().getUser());
        } finally {
            server.stop();
        }
    }

    @Test
    public void signingOutThroughTheServiceEndsTheSessionAndHelpshiftsToo() throws Exception {
        // Here the server is started through TestHelpers, since the test never builds a URL
        // itself.
        StubServer server = TestHelpers.startServer();
        try {
            TestHelpers.signIn("ravi@example.com", "ravi@123");
            // logout is fired without awaiting. Its effect is checked through UserProfileManager
            // below rather than through the call's result.
            JsCall.call(JsCall.module(JsCall.context(JsCall.reactActivity()), "LogoutHelper"), "logout");
            // the sign-out request's answer comes on the main thread, behind the home's frames
            for (long end = System.currentTimeMillis() + 10000; UserProfileManager.getInstance().getUser() != null
                    && System.currentTimeMillis() < end; ) {
                // Each pass runs pending frames. The loop ends when the user is gone or once 10000
                // ms (10 s) have passed.
                JsCall.frames();
            }
            assertNull(UserProfileManager.getInstance().getUser());

            // Helpshift's logout runs on its own thread: the thread is still there to run what comes after it
            CountDownLatch after = new CountDownLatch(1);
            // A countDown is queued on the executor Helpshift runs its work on, and it only runs
            // if that executor can still take work.
            ApiExecutorFactory.getHandlerExecutor().runAsync(after::countDown);
            // await returns false after 10 seconds if the task never ran, and that fails the test
            // with the message shown.
            assertTrue("Helpshift's thread ended", after.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }
    }

    @Test
    public void askingForAGoogleTokenOutsideTheLoginScreenIsRejected() {
        // A plain Activity is used instead of the React activity, so the module does not find the
        // screen it needs.
        ReactApplicationContext context = JsCall.context(Robolectric.buildActivity(Activity.class).setup().get());
        JsCall call = JsCall.call(JsCall.module(context, "LoginRegisterModule"), "getGoogleTokenV1");

        assertEquals("reject", call.kind());
        // The rejection's value is a map, and its message field carries the reason.
        assertEquals("Activity destroyed!", ((Map<?, ?>) call.value()).get("message"));
    }

    @Test
    public void anOtpReadFromTheRetrievedSmsIsSentToJavaScript() {
        Activity home = JsCall.reactActivity();
        ReactApplicationContext context = JsCall.context(home);
        // The SMS receiver has to be registered first, or the broadcast below reaches no one.
        JsCall.call(JsCall.module(context, "VerificationModule"), "startSmsReceiver");

        // The broadcast copies a successful retrieval: a SUCCESS status plus the message text the
        // module reads the code from.
        home.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "482913 is your OTP. Do not share it."));
        // Runs the work queued by the broadcast, so the event has been sent before EVENTS is read.
        JsCall.frames();

        // The last event recorded is the one under test. Its element 1 holds the event name and
        // element 2 the payload.
        Object[] event = JsCall.EVENTS.get(JsCall.EVENTS.size() - 1);
        assertEquals("otpReceivedEvent", event[1]);
        assertEquals("482913", ((ReadableMap) event[2]).getString("otp"));
    }

    @Test
    public void anOtpStartingWithZeroReachesJavaScriptWithAllItsDigits() {
        Activity home = JsCall.reactActivity();
        JsCall.call(JsCall.module(JsCall.context(home), "VerificationModule"), "startSmsReceiver");

        home.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "048213 is your OTP."));
        JsCall.frames();

        Object[] event = JsCall.EVENTS.get(JsCall.EVENTS.size() - 1);
        // The code must stay a string. With a leading zero, "048213" would become 48213 if it were
        // handled as a number.
        assertEquals("048213", ((ReadableMap) event[2]).getString("otp"));
    }

    @Test
    public void theTruecallerDialogIsNotShownWithoutASignedInUser() {
        ReactApplicationContext context = JsCall.context(Robolectric.buildActivity(Activity.class).setup().get());
        // Not awaited, so the module must return false straight away when no user is signed in.
        assertEquals(false, JsCall.call(JsCall.module(context, "TrueCallerModule"), "showTrueCallerDialog").value());
    }

    @Test
    public void aTruecallerConsentRequestWithoutTheTruecallerAppIsRejected() {
        ReactApplicationContext context = JsCall.context(JsCall.reactActivity());
        NativeModule truecaller = JsCall.module(context, "TrueCallerAuthModule");
        // Awaited for up to 5 seconds. The test runs with the Truecaller app absent, so it is
        // reported as not usable.
        assertEquals(false, JsCall.call(truecaller, "isUsable").await(Duration.ofSeconds(5)).value());

        JsCall consent = JsCall.call(truecaller, "requestConsentDialog");

        assertEquals("reject", consent.kind());
        // The error type constant is compared as a string, because the rejection map holds its
        // code as text.
        assertEquals(String.valueOf(TrueError.ERROR_TYPE_TRUECALLER_NOT_INSTALLED), ((Map<?, ?>) consent.value()).get("code"));
    }
}
