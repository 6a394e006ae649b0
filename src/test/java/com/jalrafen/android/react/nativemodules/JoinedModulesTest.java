/*
 * Each test calls one module through JsCall as JavaScript would and checks what it leaves behind:
 * a started activity, an index entry, a stored flag, the half card on the home screen, a network
 * answer, a log line, a queued event or an event on the RxBus. Most tests build a fresh activity
 * through activity(), while two pass a null activity to see that nothing is opened. Tests whose
 * result comes later wait with TestHelpers.waitFor or with JsCall's await.
 */
package com.jalrafen.android.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.activities.LoginRegisterActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.react.JsCall;
import com.jalrafen.mynaco.MynacoEventQueue;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.utils.MynACoUtility;
import com.jalrafen.retail.sdk.network.MyntraConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/**
 * Modules no package listed before (now in MYNReactPackage), called as JavaScript calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinedModulesTest {

    @After
    public void stopKoin() {
        // Stops the global Koin context after each test, so each test starts without what the
        // previous one set up.
        DefaultContextExtKt.stopKoin();
    }

    private static Activity activity() {
        // setup drives the activity through create, start and resume, so it is in front when a
        // module opens a screen from it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void anOnboardingLinkOpensSignUpOrElseTheLinksScreen() {
        Activity activity = activity();
        ReactApplicationContext context = JsCall.context(activity);

        // /signup is expected to open LoginRegisterActivity with showSignup set to true, and
        // another path, here /men-tshirts, to open ReactActivity.
        JsCall.call(JsCall.module(context, "MyntraFeedOnboardingReactResourceMatcher"), "navigateOnboardingLinksTo", "/signup");
        // getNextStartedActivity takes the intent off the shadow's queue, so the later call below
        // sees only the second start.
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), signUp.getComponent().getClassName());
        assertTrue(signUp.getBooleanExtra("showSignup", false));

        JsCall.call(JsCall.module(context, "MyntraFeedOnboardingReactResourceMatcher"), "navigateOnboardingLinksTo", "/men-tshirts");
        assertEquals(ReactActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOnboardingLinkWithNoScreenInFrontOpensNothing() {
        // A null activity stands for no screen in front. The check then finds nothing started even
        // on the application.
        ReactApplicationContext context = JsCall.context(null);
        JsCall.call(JsCall.module(context, "MyntraFeedOnboardingReactResourceMatcher"), "navigateOnboardingLinksTo", "/signup");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aRecordJavaScriptSendsIsIndexedByItsUrl() {
        ReactApplicationContext context = JsCall.context(activity());
        // The record carries url, name, score and keywords; only the url is checked, as a key of
        // what the index holds.
        JsCall.call(JsCall.module(context, "AppIndexingModule"), "updateIndex",
                Map.of("url", "https://www.shop.example/p/10001", "name", "Blue shirt", "score", 3, "keywords", List.of("shirt", "blue")));

        assertTrue(FirebaseAppIndex.getInstance().indexed().containsKey("https://www.shop.example/p/10001"));
    }

    @Test
    public void aCoachMarkIsShownOnceJavaScriptMarksIt() {
        ReactApplicationContext context = JsCall.context(activity());
        // The flag reads false before it is set, so the later true comes from this call and not
        // from earlier state.
        assertEquals(false, JsCall.call(JsCall.module(context, "CoachMarkHelper"), "isPdpSahaCoachmarkShown").value());
        JsCall.call(JsCall.module(context, "CoachMarkHelper"), "setPdpSahaCoachmarkShown", true);
        assertEquals(true, JsCall.call(JsCall.module(context, "CoachMarkHelper"), "isPdpSahaCoachmarkShown").value());
    }

    @Test
    public void theLoginHalfCardOpensAndClosesOnTheHome() {
        // The home screen must be a ReactActivity, since isHalfCardShowing is read from it.
        ReactActivity home = (ReactActivity) JsCall.reactActivity();
        ReactApplicationContext context = JsCall.context(home);

        JsCall.call(JsCall.module(context, "LoginHalfCard"), "show", "wishlist");
        // The card state is read only after JsCall.frames, both after show and after dismiss.
        JsCall.frames();
        assertTrue(home.isHalfCardShowing());
        JsCall.call(JsCall.module(context, "LoginHalfCard"), "dismiss");
        JsCall.frames();
        assertFalse(home.isHalfCardShowing());
    }

    @Test
    public void theFullScreenLoginOpensNothingWithNoScreenInFront() {
        // showFullScreen on a context with no activity is expected to start nothing at all.
        JsCall.call(JsCall.module(JsCall.context(null), "LoginHalfCard"), "showFullScreen");

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aRequestAnswersWithTheServersStatusAndBody() throws Exception {
        // The stub server is stopped in finally, so it does not outlive a failing assertion.
        StubServer server = TestHelpers.startServer();
        try {
            ReactApplicationContext context = JsCall.context(activity());
            // The URL is built on the configured API base, and null and an empty map fill the
            // remaining arguments. await gives the answer up to ten seconds.
            JsCall call = JsCall.call(JsCall.module(context, "MYNJSNetworkUtils"), "request", "GET",
                    MyntraConfig.getInstance().getFxApiUrl() + "/v1/search/data/shirts?rows=2", null, Map.of())
                    .await(Duration.ofSeconds(10));

            assertEquals(call.toString(), "callback0", call.kind());
            // The status is compared as the double 200.0, the form in which the answer map holds
            // it.
            assertEquals(200.0, ((Map<?, ?>) call.value()).get("status"));
            assertTrue(((Map<?, ?>) call.value()).get("body").toString().contains("\"products\""));
            // a malformed address is answered through the error callback
            assertEquals("callback1", JsCall.call(JsCall.module(context, "MYNJSNetworkUtils"), "request", "GET", "not a url", null, Map.of()).kind());
        } finally {
            // Stopped whether the assertions passed or not.
            server.stop();
        }
    }

    @Test
    public void aTimedEventIsReportedWhenJavaScriptStopsIt() {
        ReactApplicationContext context = JsCall.context(activity());
        JsCall.call(JsCall.module(context, "MetricsCollectorModule"), "startTimingEvent", "home-load");
        // The stop call names the same event as the start, home-load, and adds react as its second
        // argument.
        JsCall.call(JsCall.module(context, "MetricsCollectorModule"), "stopTimingEvent", "home-load", "react");

        // The report is looked for in Robolectric's captured log under the Answers tag, polling
        // until a message names home-load.
        TestHelpers.waitFor(() -> ShadowLog.getLogsForTag("Answers").stream().anyMatch(log -> log.msg.contains("home-load")));
    }

    @Test
    public void anEventJavaScriptSendsIsQueuedWithItsDimensionsAndPayload() {
        Activity activity = activity();
        ReactApplicationContext context = JsCall.context(activity);
        // as before the event spec is loaded: queued events wait for it
        MynACoUtility.setConfigFetchCompleted(activity, false);

        // Unlike the other analytics module, this one takes lists of key:value strings. 12:male
        // becomes {12=male}, x:ignored is dropped because x is no number, and the payload entry
        // yields styleId 10001 without its quotes.
        JsCall.call(JsCall.module(context, "MynacoModule"), "send", Map.of("type", "widget-click", "action", "banner",
                "customDimensions", List.of("12:male", "x:ignored"), "payload", List.of("styleId:\"10001\"")));

        MynacoEvent sent = null;
        // The queue is drained as in the other analytics test, keeping the last widget-click
        // event.
        for (MynacoEventQueue queue = MynacoEventQueue.getInstance(); queue.hasEvents(); ) {
            MynacoEvent event = queue.poll();
            if ("widget-click".equals(event.type)) sent = event;
        }
        assertNotNull(sent);
        assertEquals("banner", sent.action);
        assertEquals(Map.of(12, "male"), sent.customDimensionMap);
        assertEquals("10001", sent.payload.get("styleId"));
    }

    @Test
    public void aFeatureInstallFailsToJavaScriptWhereThereIsNoPlayStore() {
        ReactApplicationContext context = JsCall.context(activity());
        List<GenericEvent> received = new ArrayList<>();
        // The subscriber keeps only GenericEvents named dynamicFeatureModuleStateUpdate, and it is
        // attached before any call so no update is missed.
        RxBus.getInstance().getBus().subscribe(event -> {
            if (event instanceof GenericEvent && "dynamicFeatureModuleStateUpdate".equals(((GenericEvent) event).name)) received.add((GenericEvent) event);
        });
        // Listening is registered with the module before the install starts.
        JsCall.call(JsCall.module(context, "DynamicFeatureNativeModule"), "registerNativeEventListener");

        // The test expects the install of the shots feature to fail, as the test's name says there
        // is no Play Store.
        JsCall.call(JsCall.module(context, "DynamicFeatureNativeModule"), "startInstall", "shots");

        // The failure arrives later, so waitFor polls until the subscriber has stored an event,
        // and then the first one's data is read.
        TestHelpers.waitFor(() -> !received.isEmpty());
        ReadableMap update = received.get(0).data;
        assertEquals("requestFailed", update.getString("dfmStateUpdateKey"));
        // Play Core's PLAY_STORE_NOT_FOUND
        assertEquals(-14, update.getInt("dfmErrorCode"));
    }
}
