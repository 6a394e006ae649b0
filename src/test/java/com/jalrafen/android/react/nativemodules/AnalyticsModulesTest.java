/*
 * Calls the analytics event module through JsCall as a JavaScript call would, then drains the
 * shared event queue to find the event it produced. Config fetching is first marked as not
 * completed, and the test then expects the event to still be in the queue. The checks cover the
 * action, the payload and how customDimensions entries become an integer-keyed map.
 */
package com.jalrafen.android.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.jalrafen.android.react.JsCall;
import com.jalrafen.mynaco.MynacoEventQueue;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.utils.MynACoUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * Analytics modules, called as JavaScript calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsModulesTest {

    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void anEventJavaScriptSendsIsQueuedWithItsDimensions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The module is looked up by name in this context and called through JsCall below.
        ReactApplicationContext context = JsCall.context(activity);
        // as before the event spec is loaded: queued events wait for it
        MynACoUtility.setConfigFetchCompleted(activity, false);

        JsCall.call(JsCall.module(context, "MynacoEventModule"), "send", Map.of("type", "widget-click",
                "category", "home", "action", "banner", "label", "sale", "payload", Map.of("styleId", "10001"),
                // one-key entries, the key the dimension's index; an entry whose key is no number is left out
                "customDimensions", List.of(Map.of("12", "male"), Map.of("x", "ignored"), Map.of("3", "gold"))));

        MynacoEvent sent = null;
        // The queue comes from getInstance and may hold other events, so every event is polled and
        // the last widget-click is kept. Polling also leaves the queue empty afterwards.
        for (MynacoEventQueue queue = MynacoEventQueue.getInstance(); queue.hasEvents(); ) {
            MynacoEvent event = queue.poll();
            if ("widget-click".equals(event.type)) sent = event;
        }
        assertNotNull(sent);
        assertEquals("banner", sent.action);
        // The entries {12: male}, {x: ignored}, {3: gold} become {12=male, 3=gold]: string keys
        // turn into integers, and x, not a number, is dropped. Map equality ignores order.
        assertEquals(Map.of(12, "male", 3, "gold"), sent.customDimensionMap);
        assertEquals("10001", sent.payload.get("styleId"));
    }
}
