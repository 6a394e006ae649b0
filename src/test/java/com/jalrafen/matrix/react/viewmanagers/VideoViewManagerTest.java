/*
 * Creates the video views through the view managers found by name, much as React would, under
 * Robolectric. Each view gets a real one-second WAV file as its source. Tests that need a prepared
 * player pump the main looper until it reports READY, then read the events recorded in
 * JsCall.EVENTS. Each event is an Object array: "receiveEvent", the view tag, the event name, then
 * a ReadableMap payload. The Matrix singleton's media manager is cleared before each test and Koin
 * is stopped after it, so no test inherits another's player pool or context.
 */
package com.jalrafen.matrix.react.viewmanagers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.android.exoplayer2.Player;
import com.jalrafen.android.react.JsCall;
import com.jalrafen.matrix.Matrix;
import com.jalrafen.matrix.react.views.ReactLiveVideoView;
import com.jalrafen.matrix.react.views.ReactVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;

/**
 * The video views as JavaScript makes them from the view managers Host registers (RCTVideoView
 * and LiveVideoView with their props), playing a source.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewManagerTest {

    /** Matrix keeps the media manager (and its context) of the first app that asked: an earlier test's, in this JVM. */
    @Before
    public void freshMediaManager() {
        // Clearing the field by reflection makes this test's context the first to ask, so the
        // manager built next is bound to it.
        ReflectionHelpers.setField(Matrix.getInstance(), "mMediaResourceManager", null);
    }

    @After
    public void stopKoin() {
        // Koin refuses a second start while one is running, so without this the next test's app
        // start would fail.
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void aVideoViewWithASourcePlaysItAndTellsJavaScript() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = JsCall.context(activity);
        // The cast is needed because the lookup returns a plain ViewManager; "RCTVideoView" must
        // equal the manager's getName().
        VideoViewManager manager = (VideoViewManager) hostViewManager(context, "RCTVideoView");

        String src = Uri.fromFile(clip()).toString();
        // Tag 7 is the id that events carry as their second element. The props give a source,
        // enable the onPlayProgress listener and ask for playback.
        ReactVideoView view = manager.createView(7, new ThemedReactContext(context, activity),
                new ReactStylesDiffMap(JavaOnlyMap.of("src", src,
                        "listeners", JavaOnlyMap.of("onPlayProgress", true), "play", true)), null, null);

        // Preparation is asynchronous, so the URL and state checks below are only meaningful once
        // the loop has seen READY.
        awaitReady(view);
        assertEquals(src, view.getMediaUrl());
        // The event check below compares against a Double because the payload's "state" comes back
        // from toHashMap as one; an Integer would never be equal to it.
        assertEquals(Player.STATE_READY, view.getPlayerState());
        // the player's state change went to JavaScript as the view's event
        assertTrue(JsCall.EVENTS.stream().anyMatch(e -> Arrays.asList(e).subList(0, 3).equals(Arrays.asList("receiveEvent", 7, "onPlayStateChanged"))
                && Double.valueOf(Player.STATE_READY).equals(((ReadableMap) e[3]).toHashMap().get("state"))));
        // Dropping the view ends it on the manager's side, as React does when the view is removed.
        manager.onDropViewInstance(view);
    }

    @Test
    public void thePlayCommandStartsTheVideosPlayer() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = JsCall.context(activity);
        VideoViewManager manager = (VideoViewManager) hostViewManager(context, "RCTVideoView");
        ReactVideoView view = manager.createView(4, new ThemedReactContext(context, activity),
                new ReactStylesDiffMap(JavaOnlyMap.of("src", Uri.fromFile(clip()).toString())), null, null);

        // The command id comes from the manager's own command map under "PLAY"; the command takes
        // no arguments, hence null.
        manager.receiveCommand(view, manager.getCommandsMap().get("PLAY"), null);

        // No wait for READY here: the play-when-ready flag is expected to be set straight after
        // the command.
        assertTrue(view.getPlayer().getPlayWhenReady());
        manager.onDropViewInstance(view);
    }

    @Test
    public void aVideoWhosePlayerThePoolTakesBackTellsJavaScriptItsPlaybackEnded() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = JsCall.context(activity);
        VideoViewManager manager = (VideoViewManager) hostViewManager(context, "RCTVideoView");
        // a pool of one player, so the second video takes the first one's
        Object players = ReflectionHelpers.getField(Matrix.getInstance().getMediaResourceManager(context), "mediaPlayerManager");
        // With a pool size of 1, the second view's request for a player can only be met by taking
        // the first view's.
        ReflectionHelpers.setField(ReflectionHelpers.getField(players, "playerPool"), "maxPoolSize", 1);
        // Both views share these props and therefore the same source.
        ReactStylesDiffMap props = new ReactStylesDiffMap(JavaOnlyMap.of("src", Uri.fromFile(clip()).toString()));
        ReactVideoView first = manager.createView(5, new ThemedReactContext(context, activity), props, null, null);
        // The first view must hold a prepared player before the second one claims it.
        awaitReady(first);

        ReactVideoView second = manager.createView(6, new ThemedReactContext(context, activity), props, null, null);

        // Tag 5 is the first view; losing its player is expected to show up as onPlaybackEnded for
        // that view.
        assertTrue(JsCall.EVENTS.stream().anyMatch(e -> Arrays.asList(e).subList(0, 3).equals(Arrays.asList("receiveEvent", 5, "onPlaybackEnded"))));
        manager.onDropViewInstance(first);
        manager.onDropViewInstance(second);
    }

    @Test
    public void askedForItsStatusTheViewAnswersUnderTheNameJavaScriptGave() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = JsCall.context(activity);
        // The manager is built directly around this context's media manager. No src is given, so
        // its player never leaves STATE_IDLE.
        VideoViewManager manager = new VideoViewManager(Matrix.getInstance().getMediaResourceManager(context));
        ReactVideoView view = manager.createView(9, new ThemedReactContext(context, activity),
                new ReactStylesDiffMap(JavaOnlyMap.of("listeners", JavaOnlyMap.of("onPlayProgress", true))), null, null);

        // The first argument, "statusCheck", is the name expected back in the payload's "event"
        // field.
        manager.receiveCommand(view, manager.getCommandsMap().get("GET_CURRENT_STATUS"), JavaOnlyArray.of("statusCheck"));

        // Only the latest recorded event is read, so the status reply must be the last event the
        // command produced.
        Object[] event = JsCall.EVENTS.get(JsCall.EVENTS.size() - 1);
        assertEquals(Arrays.asList("receiveEvent", 9, "onPlayStateChanged"), Arrays.asList(event).subList(0, 3));
        assertEquals("statusCheck", ((ReadableMap) event[3]).getString("event"));
        assertEquals(Player.STATE_IDLE, ((ReadableMap) event[3]).getInt("state"));
    }

    @Test
    public void aLiveVideoViewTakesThePlayPropAsTheVideoViewDoes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = JsCall.context(activity);
        ViewManager manager = hostViewManager(context, "LiveVideoView");

        // The view starts with play false, and the next line switches it on, so the setter runs
        // both ways.
        View live = manager.createView(8, new ThemedReactContext(context, activity),
                new ReactStylesDiffMap(JavaOnlyMap.of("play", false)), null, null);
        manager.updateProperties(live, new ReactStylesDiffMap(JavaOnlyMap.of("play", true)));

        // Reaching this line means neither the creation nor the update threw.
        assertEquals(ReactLiveVideoView.class, live.getClass());
    }

    /** The view manager of that name among those Host's packages register. */
    private static ViewManager hostViewManager(ReactApplicationContext context, String name) {
        // Optional.get throws NoSuchElementException if no registered manager has that name.
        return JsCall.viewManagers(context).stream().filter(m -> m.getName().equals(name)).findFirst().get();
    }

    /** The player prepares on its own thread; its events come on the main looper. */
    private static void awaitReady(ReactVideoView view) {
        // After 10 seconds the loop gives up quietly, and the callers' READY assertions fail
        // instead.
        long end = System.currentTimeMillis() + 10000;
        while (view.getPlayerState() != Player.STATE_READY && System.currentTimeMillis() < end) {
            // Advancing the paused main looper in 50 ms steps runs the player events posted to it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** One second of silence as a 16-bit mono WAV file. */
    private static File clip() throws IOException {
        File file = File.createTempFile("clip", ".wav");
        // The file is deleted when the JVM exits, not after each test.
        file.deleteOnExit();
        // 8000 samples at the 8000 Hz rate written below give one second.
        int samples = 8000;
        // The 44-byte header plus 8000 × 2 = 16000 data bytes makes 16044 bytes. WAV fields are
        // little-endian, and allocate zero-fills, so the samples are silence.
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + 16000 = 16036, the file length minus 8. Then come a 16-byte fmt
        // chunk, format 1 (PCM), 1 channel, 8000 Hz, a byte rate of 8000 × 2 = 16000, a block
        // align of 2, 16 bits, and a data size of 16000.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The whole backing array is written, including the untouched zero samples after the
            // header.
            out.write(b.array());
        }
        return file;
    }
}
