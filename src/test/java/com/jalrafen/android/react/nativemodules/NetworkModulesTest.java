/*
 * Runs the network and data native modules through JsCall against a StubServer started before
 * every test, and against an MqttBroker started inside the MQTT test. Asynchronous calls are
 * awaited for up to ten seconds and judged by which promise side fired, resolve or reject, and the
 * value it carried. awaitEvent polls JsCall.EVENTS for events the Mqtt module emits. The server is
 * stopped and Koin cleared after each test; a test that stops the server itself nulls the field so
 * the teardown skips it.
 */
package com.jalrafen.android.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.react.JsCall;
import com.jalrafen.retail.sdk.network.MyntraConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import stubs.mqtt.MqttBroker;
import stubs.server.StubServer;

/**
 * Network and data modules, called as JavaScript calls them, against the stand-in server and the
 * stand-in MQTT broker.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkModulesTest {

    private StubServer server;
    private ReactApplicationContext context;

    @Before
    public void start() throws Exception {
        server = TestHelpers.startServer();
        context = JsCall.context(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void stop() {
        if (server != null) server.stop();
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void aRequestResolvesWithTheServersStatusAndBody() {
        JsCall call = JsCall.call(JsCall.module(context, "APIRequest"), "request", "GET",
                MyntraConfig.getInstance().getFxApiUrl() + "/v1/search/data/shirts?rows=2", null, Map.of())
                .await(Duration.ofSeconds(10));

        assertEquals(call.toString(), "resolve", call.kind());
        Map<?, ?> response = (Map<?, ?>) call.value();
        // The status comes back as a JavaScript number, 200.0.
        assertEquals(200.0, response.get("status"));
        assertTrue(response.get("body").toString().contains("\"products\""));
    }

    @Test
    public void aRequestThatCannotBeBuiltIsRejected() {
        NativeModule api = JsCall.module(context, "APIRequest");
        String url = MyntraConfig.getInstance().getFxApiUrl() + "/v1/search/data/shirts?rows=2";

        // The same GET as the resolving test, but with a "{}" body; it is already rejected when
        // call returns, so no await is needed.
        assertEquals("reject", JsCall.call(api, "request", "GET", url, "{}", Map.of()).kind());
        // A string that is not a URL is rejected for multipart posts as well.
        assertEquals("reject", JsCall.call(api, "multipartPostRequest", "not a url", "/tmp/none.jpg", "image",
                "none.jpg", "image/jpeg", null, Map.of()).kind());
    }

    @Test
    public void anHtmlPageResolvesWithItsBody() {
        JsCall call = JsCall.call(JsCall.module(context, "APIRequest"), "request", "GET",
                MyntraConfig.getInstance().getFxApiUrl() + "/referral/tnc", null, Map.of())
                .await(Duration.ofSeconds(10));

        assertEquals(call.toString(), "resolve", call.kind());
        // A non-JSON answer still resolves, with the HTML as its body.
        assertTrue(((Map<?, ?>) call.value()).get("body").toString().contains("Refer and earn"));
    }

    @Test
    public void theDeviceIsOnlineWhileTheServerAnswersItsHealthCheck() {
        JsCall call = JsCall.call(JsCall.module(context, "Device"), "isDeviceOnline").await(Duration.ofSeconds(10));
        assertEquals(true, call.value());

        // With the server gone the health check fails, so the same call now answers false.
        server.stop();
        server = null;
        call = JsCall.call(JsCall.module(context, "Device"), "isDeviceOnline").await(Duration.ofSeconds(10));
        assertEquals(false, call.value());
    }

    @Test
    public void aCachedSearchResponseIsReadBackAndAMissIsEmpty() {
        NativeModule cache = JsCall.module(context, "SearchCacheHelperModule");
        JsCall.call(cache, "writeSearchResponse", "shirts", "{\"products\":[{\"id\":10001}]}");

        // The written value comes back verbatim under its key; an unknown key gives an empty
        // string, not null.
        assertEquals("{\"products\":[{\"id\":10001}]}", JsCall.call(cache, "fetchCachedSearchResponse", "shirts").value());
        assertEquals("", JsCall.call(cache, "fetchCachedSearchResponse", "jeans").value());
    }

    @Test
    public void anExpeditedResponseAskedForWithoutAnIdentifierIsRejected() {
        // An empty identifier is rejected at once, without awaiting, with code "0".
        JsCall call = JsCall.call(JsCall.module(context, "APIExpeditorModule"), "getExpeditedInfo", "");

        assertEquals("reject", call.kind());
        assertEquals("0", ((Map<?, ?>) call.value()).get("code"));
    }

    @Test
    public void aMessagePublishedOnASubscribedTopicReachesJavaScript() throws Exception {
        MqttBroker broker = new MqttBroker();
        String uri = broker.start(0);
        try {
            NativeModule mqtt = JsCall.module(context, "Mqtt");
            assertEquals(false, JsCall.call(mqtt, "isConnected").value());
            // createClient returns a reference that every later call on that client passes back.
            Object ref = JsCall.call(mqtt, "createClient", Map.of("uri", uri, "clientId", "app-1")).value();
            JsCall.call(mqtt, "connect", ref);
            // connect and subscribe report completion as events, so each is awaited before the
            // next step depends on it.
            awaitEvent("connect");
            // The + is MQTT's single-level wildcard, so the orders/42/status published below
            // matches this subscription; 1 is the QoS.
            JsCall.call(mqtt, "subscribe", ref, "orders/+/status", 1);
            awaitEvent("subscribe");

            // Published with QoS 0 and no retain flag.
            JsCall.call(mqtt, "publish", ref, "orders/42/status", "shipped", 0, false);

            // The message event carries the topic and the payload, as data, inside its message
            // map.
            ReadableMap message = awaitEvent("message").getMap("message");
            assertEquals("orders/42/status", message.getString("topic"));
            assertEquals("shipped", message.getString("data"));
            assertEquals(true, JsCall.call(mqtt, "isConnected").value());
        } finally {
            broker.stop();
        }
    }

    /** Waits for the Mqtt module's event of that kind, sent to JavaScript as "mqtt_events". */
    private static ReadableMap awaitEvent(String kind) throws InterruptedException {
        // Up to 200 polls 50 ms apart, about ten seconds in all, for the event to appear.
        for (int i = 0; i < 200; i++) {
            // Scanned while holding the list's monitor, the same lock any other code synchronizing
            // on EVENTS takes.
            synchronized (JsCall.EVENTS) {
                for (Object[] event : JsCall.EVENTS) {
                    // Each recorded event is an array whose second element is the JavaScript event
                    // name and third the payload; only three-element mqtt_events entries of the
                    // wanted kind match.
                    if (event.length == 3 && "mqtt_events".equals(event[1]) && kind.equals(((ReadableMap) event[2]).getString("event"))) {
                        return (ReadableMap) event[2];
                    }
                }
            }
            // The sleep is outside the lock, so events can be recorded while this thread waits.
            Thread.sleep(50);
        }
        // The message includes how many events were recorded, to tell a missing kind apart from no
        // events at all.
        throw new AssertionError("no " + kind + " event; sent: " + JsCall.EVENTS.size());
    }
}
