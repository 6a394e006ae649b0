/*
 * Events are added to the process-wide MynacoEventQueue before the event spec is loaded, and they
 * stay there. MynacoConfigService.load then calls the dispatcher given to it, which polls every
 * event. It renames the type through MynacoDataProvider's FBA lists and builds a Firebase
 * e-commerce result set, which it sends and records in sent. The order matters: reset the
 * singleton, add, load, add again.
 */
package com.jalrafen.mynaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.impl.FirebaseECommerceEventBuilder;
import com.jalrafen.mynaco.builders.resultset.FirebaseECommerceEventResultSet;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.data.provider.MynacoDataProvider;
import com.jalrafen.mynaco.network.services.IMynacoServiceUpdate;
import com.jalrafen.mynaco.network.services.MynacoConfigService;
import com.jalrafen.mynaco.senders.FirebaseSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Using the plain Application keeps the app's own Application class from running during these
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MynacoEventQueueTest {

    @Test
    public void queuedEventReachesTheFirebaseSenderOnceTheSpecIsLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        List<FirebaseECommerceEventResultSet> sent = new ArrayList<>();
        // Drains the queue as MynACoDispatcher's Firebase path does (the dispatcher is not built yet)
        IMynacoServiceUpdate dispatcher = c -> {
            MynacoEventQueue queue = MynacoEventQueue.getInstance();
            while (queue.hasEvents()) {
                MynacoEvent event = queue.poll();
                MynacoDataProvider provider = MynacoDataProvider.getInstance();
                // Events whose type is not in FBAEventIDList have already been removed by poll, so
                // they are dropped without being sent.
                if (provider.FBAEventIDList.contains(event.type)) {
                    // The type is rewritten to its mapped name: "add-to-wishlist" becomes
                    // "ecommerce_add-to-wishlist", as asserted below.
                    event.type = provider.FBAEventIDMapList.get(event.type);
                    FirebaseECommerceEventResultSet resultSet = (FirebaseECommerceEventResultSet)
                            FirebaseECommerceEventBuilder.create().setEcommerceEvent(event).setLabel(event.label).build(c);
                    FirebaseSender.getInstance(c).sendEvent(resultSet);
                    // Recording comes after sendEvent, so sent counts only events handed to the
                    // sender.
                    sent.add(resultSet);
                }
            }
        };

        // The queue is one per process: in this JVM it may hold other tests' events, so this
        // test's process starts with an empty one
        ReflectionHelpers.setStaticField(MynacoEventQueue.class, "mInstance", null);
        MynacoEvent event = MynacoEventBuilder.create().setType("add-to-wishlist")
                .setLabel("Style 10293 added").putPayload("styleId", "10293").build();
        MynacoEventQueue.getInstance().add(event, context);
        // The spec (assets/event-spec.json) is not loaded yet: the event waits
        assertEquals(0, sent.size());

        // The count is checked right after the call, so the dispatcher is expected to run
        // synchronously inside load.
        MynacoConfigService.getInstance().load(dispatcher, context);
        assertEquals(1, sent.size());
        assertEquals("ecommerce_add-to-wishlist", sent.get(0).eventType);
        // The sku comes from the payload's "styleId", "10293".
        assertEquals("10293", sent.get(0).skuId);

        // Once the spec is loaded, a new event is handed on at once
        MynacoEventQueue.getInstance().add(MynacoEventBuilder.create().setType("search-fired")
                .setLabel("shoes").build(), context);
        // There is no second load: once the spec is loaded, adding alone is expected to reach the
        // dispatcher.
        assertEquals(2, sent.size());
        // For a search event, the label "shoes" is expected to come out as the search term.
        assertEquals("shoes", sent.get(1).searchTerm);
        // Both events were polled, so nothing is left waiting.
        assertFalse(MynacoEventQueue.getInstance().hasEvents());
    }

    @Test
    public void ecommerceResultSetShowsTheCategoryAndActionItWasBuiltWith() {
        // The type already carries the mapped prefix, so only the builder is exercised here.
        MynacoEvent event = MynacoEventBuilder.create().setType("ecommerce_add-to-wishlist").build();
        String built = FirebaseECommerceEventBuilder.create().setEcommerceEvent(event).setCategory("Wishlist")
                .setAction("Remove").build(RuntimeEnvironment.getApplication()).toString();
        // Passing built as the message shows the actual string if the check fails.
        assertTrue(built, built.contains("Wishlist") && built.contains("Remove"));
    }
}
