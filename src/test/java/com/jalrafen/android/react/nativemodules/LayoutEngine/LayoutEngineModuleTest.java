/*
 * Exercises the layout engine's page cache from two sides. One side is the LayoutEngineModule
 * native module, invoked through JsCall. The other is the Util.Companion helpers, called directly,
 * that merge a fresh answer with cached item data. The module tests point Configurator's shared
 * baseAPIfyUrl at a StubServer and fetch a page. They then stop the server or force a refetch to
 * see whether the cached copy answers or is merged in. Each test restores the URL in finally
 * because the config object is shared by the whole process, and stopKoin clears the global Koin
 * context after every test.
 */
package com.jalrafen.android.react.nativemodules.LayoutEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.jalrafen.LEPage;
import com.jalrafen.LEPageQueries;
import com.jalrafen.LEPageSettingsQueries;
import com.jalrafen.android.react.JsCall;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.layoutenginedb.DriverFactory;
import com.jalrafen.layoutenginedb.LECore.DiskLimit;
import com.jalrafen.layoutenginedb.LECore.Util;
import com.jalrafen.layoutenginedb.config.LEDBConfig;
import com.jalrafen.layoutenginedb.logger.EventTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cash.sqldelight.driver.android.AndroidSqliteDriver;
import kotlin.Unit;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;

import stubs.server.StubServer;

/**
 * The layout engine's page cache (LayoutEngineModule over LEDBManager and the layout engine
 * database), called as JavaScript calls it: getLEPage(request JSON, onPage, onError).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutEngineModuleTest {

    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void aFetchedPageIsAnsweredFromTheCacheWhenOffline() throws Exception {
        StubServer server = new StubServer();
        String url = server.start();
        // Read before anything else in the test so that finally can put it back even if creating
        // the module throws.
        String configured = Configurator.getConfig().baseAPIfyUrl;
        try {
            // the home opens the layout engine database; the config names the server's API host
            NativeModule engine = JsCall.module(JsCall.context(JsCall.reactActivity()), "LayoutEngineModule");
            // Points page requests at this test's StubServer; the earlier value is restored in
            // finally.
            Configurator.getConfig().baseAPIfyUrl = url;
            // Both calls use the same cacheKey, so the second can be answered from the entry the
            // first one stored; uri is the path asked of the server.
            String request = "{\"cacheKey\":\"men\",\"uuid\":\"u1\",\"request\":{\"uri\":\"/v3/layout/men\",\"body\":{}}}";

            JsCall first = JsCall.call(engine, "getLEPage", request).await(Duration.ofSeconds(10));
            // kind() names the callback that fired: callback0 is onPage and callback1 is onError,
            // as the invalid-request test shows; the call's toString() is the failure message so a
            // wrong callback shows what came back.
            assertEquals(first.toString(), "callback0", first.kind());
            Map<?, ?> page = (Map<?, ?>) first.value();
            assertTrue(page.get("page").toString().contains("PRODUCT_RACK"));
            // A page fetched from the network is flagged as not cached.
            assertEquals(false, page.get("isCachedResponse"));

            // offline: the page is answered from the cache while its time to live lasts
            server.stop();
            // Nulled so that finally does not stop the server a second time.
            server = null;
            JsCall second = JsCall.call(engine, "getLEPage", request).await(Duration.ofSeconds(10));
            assertEquals(second.toString(), "callback0", second.kind());
            // The offline answer carries the same page content as the online fetch, now flagged as
            // cached.
            assertEquals(page.get("page"), ((Map<?, ?>) second.value()).get("page"));
            assertEquals(true, ((Map<?, ?>) second.value()).get("isCachedResponse"));
        } finally {
            // the config is the process's: the tests that follow get its API host back
            Configurator.getConfig().baseAPIfyUrl = configured;
            if (server != null) server.stop();
        }
    }

    @Test
    public void aCachedPageFetchedAgainKeepsTheComponentsThatCarryNoItemData() throws Exception {
        StubServer server = new StubServer();
        String url = server.start();
        String configured = Configurator.getConfig().baseAPIfyUrl;
        try {
            NativeModule engine = JsCall.module(JsCall.context(JsCall.reactActivity()), "LayoutEngineModule");
            Configurator.getConfig().baseAPIfyUrl = url;
            String request = "{\"cacheKey\":\"women\",\"uuid\":\"u1\",\"request\":{\"uri\":\"/v3/layout/women\",\"body\":{}}}";
            JsCall first = JsCall.call(engine, "getLEPage", request).await(Duration.ofSeconds(10));
            assertEquals(first.toString(), "callback0", first.kind());

            // forced past the cache: the answer is merged with the cached copy, neither holding item data
            JsCall again = JsCall.call(engine, "getLEPage", request.replace("{\"cacheKey\"", "{\"forceFetch\":true,\"cacheKey\""))
                    .await(Duration.ofSeconds(10));
            // forceFetch is spliced in front of cacheKey by string replacement, so the request is
            // otherwise identical to the first call's.
            assertEquals(again.toString(), "callback0", again.kind());
            String page = ((Map<?, ?>) again.value()).get("page").toString();
            // Both component types must survive the merge; the page itself is the assertion
            // message for diagnosis.
            assertTrue(page, page.contains("PRODUCT_RACK") && page.contains("SEARCH_BAR"));
        } finally {
            Configurator.getConfig().baseAPIfyUrl = configured;
            server.stop();
        }
    }

    @Test
    public void anAnswerWithOnlyPageLevelComponentsIsMergedWithItsCachedPage() {
        // A real SQLDelight driver on Robolectric's application backs the two query objects passed
        // to processResponse below.
        AndroidSqliteDriver driver = new DriverFactory(RuntimeEnvironment.getApplication()).createDriver();
        // Every callback in this config just returns Unit.INSTANCE, so the outcome depends only on
        // the arguments given to processResponse.
        LEDBConfig config = new LEDBConfig((uri, body, headers, ok, error) -> Unit.INSTANCE, (uri, done) -> Unit.INSTANCE, null,
                new DiskLimit(), (data, done) -> Unit.INSTANCE, (data, size, done) -> Unit.INSTANCE);
        // The cached page's header search carries itemData with a hint, while the incoming answer
        // below has the same id and no itemData.
        String cached = "{\"layout\":{\"components\":[]},\"pageLevelComponents\":{\"headers\":[{\"id\":\"search\",\"itemData\":{\"hint\":\"Search\"}}]}}";
        JsonObject cachedJson = (JsonObject) Json.Default.parseToJsonElement(cached);
        LEPage page = new LEPage("home", "/home", null, 0L, 0L, 0L, 0L, 0L, 0L, cached, 1L, 0L, 1L, 0L);
        List<String> resolved = new ArrayList<>();

        // Results are collected through the four-argument resolve lambda, so the test can check
        // that it fired exactly once and what response it was given.
        Util.Companion.processResponse(config, "{\"pageLevelComponents\":{\"headers\":[{\"id\":\"search\"}]}}", "home", "/home", page, 1,
                cachedJson, new LEPageQueries(driver), new LEPageSettingsQueries(driver), cachedJson, null,
                (response, cacheHit, cacheDirty, retain) -> {
                    resolved.add(response);
                    return Unit.INSTANCE;
                },
                (code, message) -> Unit.INSTANCE, new EventTracker(), null, () -> Unit.INSTANCE, () -> Unit.INSTANCE);

        // Closed before the assertions, so the driver is released whether or not they pass.
        driver.close();
        assertEquals(1, resolved.size());
        // The hint exists only in the cached copy, so finding it in the resolved response shows
        // the cached itemData was merged into the answer's header.
        assertTrue(resolved.get(0), resolved.get(0).contains("\"hint\":\"Search\""));
    }

    @Test
    public void anAnswersComponentWithoutAnIdIsKeptWhenMergedWithTheCache() {
        // The DIVIDER has no id and the rack has one.
        JsonArray components = (JsonArray) Json.Default.parseToJsonElement("[{\"type\":\"DIVIDER\"},{\"id\":\"rack\",\"type\":\"RACK\"}]");
        HashMap<String, JsonElement> cached = new HashMap<>();
        // The cached map is keyed by the id's JSON form with its quotes included, "\"rack\"",
        // which is how the rack component is matched.
        cached.put("\"rack\"", Json.Default.parseToJsonElement("{\"id\":\"rack\",\"itemData\":{\"title\":\"Shirts\"}}"));

        JsonArray merged = Util.Companion.mergeItemData(components, cached);

        // Two in, two out: the id-less DIVIDER is kept, and the rack picks up its cached title.
        assertEquals(2, merged.size());
        assertTrue(merged.toString(), merged.toString().contains("DIVIDER") && merged.toString().contains("Shirts"));
    }

    @Test
    public void withoutItsNativeLibraryTheJsiBindingIsNotInstalled() {
        // Cast to LayoutEngineModule so installJsiBinding can be called directly; under
        // Robolectric the call reports false.
        LayoutEngineModule engine = (LayoutEngineModule) JsCall.module(JsCall.context(null), "LayoutEngineModule");

        assertFalse(engine.installJsiBinding());
    }

    @Test
    public void aRequestWithoutItsUriIsAnsweredAsInvalid() {
        NativeModule engine = JsCall.module(JsCall.context(JsCall.reactActivity()), "LayoutEngineModule");

        // The request object has no uri.
        JsCall call = JsCall.call(engine, "getLEPage", "{\"cacheKey\":\"home\",\"request\":{}}");

        // The error callback gets the code as the string "0", not a number.
        assertEquals("callback1", call.kind());
        assertEquals(Map.of("code", "0", "message", "Invalid Request"), call.value());
    }
}
