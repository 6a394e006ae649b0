package com.jalrafen.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.MAVisorConfig;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.core.beacon.BeaconService;
import com.jalrafen.android.misc.InstallationHelper;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.visor.MAVisorUtil;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.MynACoDispatcher;
import com.jalrafen.mynaco.MynacoEventQueue;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.MAEventResultSet;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.senders.MASender;
import com.jalrafen.mynaco.network.services.MynacoConfigService;
import com.jalrafen.mynaco.utils.EventCache;
import com.jalrafen.mynaco.utils.GZIPCompression;
import com.jalrafen.mynaco.utils.MynACoUtility;
import com.jalrafen.mynaco.utils.queue.PersistentObjectQueue;
import com.jalrafen.retail.sdk.network.MyntraConfig;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;
import unnamed.BackgroundTaskRunnable;

/**
 * Events from the screens' calls reach the stand-in server's track path: route A through Mynaco's
 * MA batches and MAJob, route B through MAVisor's store and VisorService; a batch that failed
 * earlier is sent again when the beacon ping succeeds.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsRoutesTest {

    private StubServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        url = server.start(MyntraConfig.getInstance().getFxApiUrl());
        Context app = RuntimeEnvironment.getApplication();
        // Mynaco's tracker, worker thread, senders and event cache are one per process; in this
        // JVM earlier tests' apps made them, so this app gets its own, as a new process would
        ReflectionHelpers.setStaticField(MynACo.class, "mMynACo", null);
        ReflectionHelpers.setStaticField(EventCache.class, "objectCache", null);
        ReflectionHelpers.setStaticField(MynACoDispatcher.class, "mynACoDispatcher", null);
        ReflectionHelpers.setStaticField(MASender.class, "mMASender", null);
        ReflectionHelpers.setStaticField(MynacoEventQueue.class, "mInstance", null);
        // So is the install helper's referrer, which it keeps once stored
        ReflectionHelpers.setField(InstallationHelper.getInstance(), "installReferrer", InstallationHelper.EMPTY);
        ReflectionHelpers.setField(MyntraApplication.getInstance(), "mynaco", null);
        MyntraApplication.getInstance().getAnalyticsTracker();
        // initialize marks the spec unloaded after starting the worker, which may have loaded it
        // already: the worker's load is repeated then
        if (!MynACoUtility.isConfigFetchCompleted(app)) {
            MynacoConfigService.getInstance().load(MynACoDispatcher.getInstance(app), app);
        }
        // As Android's runtime does, http.agent is set (MASender sends it with each batch; a
        // batch without it is dropped by MAJob)
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; robolectric)");
        MASender.getInstance(app).customUserAgent = System.getProperty("http.agent");
        // As on a device online: the network validated, so work that needs it (MAJob) runs
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Network network = connectivity.getActiveNetwork();
        shadowOf(connectivity).setNetworkCapabilities(network, validated);
        // So are AsyncTask's threads (MAJob prepares each batch on one): in this JVM earlier
        // tests' tasks may hold them all
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        // WorkManager and its constraint trackers are one per process too; this app's process
        // gets its own, watching this network
        ReflectionHelpers.setStaticField(Trackers.class, "sInstance", null);
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    @After
    public void stopServer() {
        WorkManagerImpl.setDelegate(null);
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void screenLoadsGoToTheTrackServiceInBatchesOfTen() throws Exception {
        MASender sender = MASender.getInstance(RuntimeEnvironment.getApplication());
        sender.flushEvents(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 9; i++) {
            AnalyticsHelper.trackScreenLoad("Screen " + i, "Home", null);
        }
        awaitTrue(() -> sender.maBatchedEventQueue.size() == 9);
        // (the app's own events, sent at its start, may still be arriving)
        int events = stats().get("events").getAsInt();

        AnalyticsHelper.trackScreenLoad("Screen 10", "Home", null);

        awaitTrue(() -> stats().get("events").getAsInt() >= events + 10);
        assertEquals(0, sender.maBatchedEventQueue.size());
    }

    @Test
    public void aFailedBatchIsSentAgainAfterTheBeaconPing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MAEventResultSet failed = new MAEventResultSet();
        failed.eventType = "addToCart";
        PersistentObjectQueue queue = PersistentObjectQueue.getFailedEventQueue(context,
                new TypeToken<List<MAEventResultSet>>() {}.getType());
        queue.addBatch(new ArrayList<>(Collections.singletonList(failed)));

        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(BeaconService.class).build());

        awaitTrue(() -> stats().getAsJsonObject("byType").has("addToCart"));
        assertEquals(1, stats().getAsJsonObject("byType").get("addToCart").getAsInt());
        awaitTrue(queue::isEmpty);
    }

    @Test
    public void anInstallReferrerIsTrackedAndItsReferCodeKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER")
                .setClassName(context, MYNInstallReceiver.class.getName())
                .putExtra("referrer", "utm_source=mail%26myn_refer%3DASHA42");

        context.sendBroadcast(install);

        awaitTrue(() -> stats().getAsJsonObject("byType").has("install"));
        awaitTrue(() -> "ASHA42".equals(SharedPreferenceHelper.getString(null, "myn.refer.code", null)));
    }

    @Test
    public void anInstallEventResentAtLaunchCarriesTheSavedReferrer() throws Exception {
        // An earlier launch saved the store's referrer and initiated the install event, which
        // never fired
        InstallationHelper.getInstance().setInstallReferrer("utm_source=mail");
        InstallationHelper.getInstance().setInstallEventInitiated();

        InstallAttributionHelper.checkInstallReferrer();

        awaitTrue(() -> installEvent() != null);
        assertEquals("utm_source=mail", installEvent().getAsJsonObject("_ev").get("referrer").getAsString());
        // (and the server's answer marks it fired, so the next launch sends it no more)
        awaitTrue(() -> !InstallationHelper.getInstance().isInstallEventInitiated());
    }

    @Test
    public void textWithLineBreaksComesBackWholeFromTheEventCacheCompression() {
        String batch = "[{\"_t\":\"screen-load\"},\n{\"_t\":\"addToCart\"}]\r\n";

        assertEquals(batch, GZIPCompression.decompress(GZIPCompression.compress(batch)));
    }

    @Test
    public void withMaVisorOnListedScreensGoThroughVisorOthersToMynaco() throws Exception {
        // The A/B test on, and kept on by the override should the A/B service answer later
        MYNABTest.Tests tests = new MYNABTest.Tests();
        tests.data.maVisor = "enabled";
        MYNABTest.setTestData(tests);
        MYNABTest.setOverride("ma.visor", "enabled");
        MASender sender = MASender.getInstance(RuntimeEnvironment.getApplication());
        sender.flushEvents(RuntimeEnvironment.getApplication());
        MynacoEvent home = MynacoEventBuilder.create().setScreen(new Screen(null, "Home")).setType("screen-load")
                .putPayload("eventType", "home-screen").build();
        MynacoEvent cart = MynacoEventBuilder.create().setScreen(new Screen(null, "Cart")).setType("screen-load")
                .putPayload("eventType", "cart-screen").build();
        // MA Visor on for the Cart screen, in the config the app holds once its start has fetched it
        awaitTrue(() -> {
            MAVisorConfig config = Configurator.getInstance().maVisorConfig;
            config.enabled = true;
            config.whitelistedEventScreen = Collections.singletonList("Cart");
            MAVisorConfig.PriorityBatchConfig low = new MAVisorConfig.PriorityBatchConfig();
            low.priority = 2;
            low.batchCount = 1;
            config.priorityBatchConfig = Collections.singletonList(low);
            return MAVisorUtil.INSTANCE.shouldSendToVisor(cart) && !MAVisorUtil.INSTANCE.shouldSendToVisor(home);
        });

        AnalyticsHelper.routeEvent(home);
        AnalyticsHelper.routeEvent(cart);

        awaitTrue(() -> stats().getAsJsonObject("byType").has("cart-screen"));
        awaitTrue(() -> sender.maBatchedEventQueue.size() == 1);
        Configurator.getInstance().maVisorConfig.enabled = false;
    }

    @Test
    public void aPagesStoredLayoutEngineTimingsGoAsOneEvent() throws Exception {
        MASender sender = MASender.getInstance(RuntimeEnvironment.getApplication());
        sender.flushEvents(RuntimeEnvironment.getApplication());
        // the timings MetricsRunnable keeps for one page: two traces
        SharedPreferenceHelper.putString("com.jalrafen.android", "LEDB_ALL_PERF_METRIC_KEYS", "[\"home\"]", false);
        SharedPreferenceHelper.putString("com.jalrafen.android", "home", "{\"read\":{\"max\":30,\"min\":10,\"total\":60,\"count\":3},"
                + "\"network\":{\"max\":400,\"min\":200,\"total\":600,\"count\":2}}", false);

        new BackgroundTaskRunnable(3).run();
        AnalyticsHelper.sendEvent(MynacoEventBuilder.create().setType("after-ledb").putPayload("eventType", "after-ledb").build());

        // events reach the batch in the order they were sent
        awaitTrue(() -> eventTypes(sender).contains("after-ledb"));
        assertEquals(eventTypes(sender).toString(), 1, Collections.frequency(eventTypes(sender), "ledbEvent"));
    }

    private static List<String> eventTypes(MASender sender) {
        synchronized (sender.maBatchedEventQueue) {
            return ((List<MAEventResultSet>) sender.maBatchedEventQueue.getQueue()).stream().map(e -> e.eventType).collect(Collectors.toList());
        }
    }

    /** The install event the stand-in server received, as MASender sends it; null before. */
    private JsonObject installEvent() {
        Object store = ReflectionHelpers.getField(server, "store");
        synchronized (store) {
            List<JsonObject> events = ReflectionHelpers.getField(store, "events");
            return events.stream().filter(event -> event.has("_t") && "install".equals(event.get("_t").getAsString()))
                    .findFirst().orElse(null);
        }
    }

    private JsonObject stats() throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(url + "/track/stats").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private interface Check {
        boolean holds() throws Exception;
    }

    private static void awaitTrue(Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Mynaco's worker hands each event on after a second of the (Robolectric) clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (check.holds()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("not reached in time");
    }
}
