/*
 * Opens CMLPageActivity with the page key "home" against a StubServer and reads back what the page
 * shows. The test waits for the title and the layout, which come from the server. It then walks
 * the views under the fragment container in tree order. For each CMLText it records the text that
 * view actually draws on a recording Canvas.
 */
package com.jalrafen.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.cortexlib.renderers.text.CMLText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** A landing page opened with its page key: its CML layout from the stand-in, rendered by Cortex, and its title. */
@RunWith(RobolectricTestRunner.class)
public class CMLPageActivityTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        // Fresco is initialized only when no earlier test left it set up.
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestHelpers.startServer();
    }

    @After
    public void stop() {
        server.stop();
        // Koin allows one started context at a time, so it is stopped to let the next test's
        // application start its own.
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void theHomePageShowsItsRenderedTextsAndTitle() throws Exception {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), CMLPageActivity.class).putExtra("page", "home");
        CMLPageActivity activity = Robolectric.buildActivity(CMLPageActivity.class, page).setup().get();
        long end = System.currentTimeMillis() + 15000;
        // The title is set only once the layout has arrived, so the looper is pumped every 5 ms
        // for up to 15 s until it reads "Home".
        while (!"Home".contentEquals(activity.getTitle()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("Home", activity.getTitle().toString());
        List<String> texts = new ArrayList<>();
        // The walk starts at the fragment container, so texts outside the rendered page are not
        // counted.
        collect(activity.findViewById(com.jalrafen.android.R.id.fragment_container), texts);
        // 16 men's and 18 women's styles, and 2 unisex ones in both
        assertEquals(Arrays.asList("Men", "18 styles", "Women", "20 styles"), texts);
    }

    /** The texts the page's text views draw (Cortex draws them from their components). */
    private static void collect(View view, List<String> texts) {
        if (view instanceof CMLText) {
            StringBuilder drawn = new StringBuilder();
            // A Canvas on a 400x100 bitmap whose text calls append to the builder instead of
            // painting; only text drawn through these five overloads is recorded.
            view.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)) {
                @Override public void drawText(CharSequence t, int start, int end, float x, float y, Paint p) { drawn.append(t, start, end); }
                @Override public void drawText(char[] t, int index, int count, float x, float y, Paint p) { drawn.append(t, index, count); }
                @Override public void drawText(String t, float x, float y, Paint p) { drawn.append(t); }
                @Override public void drawTextRun(CharSequence t, int start, int end, int cs, int ce, float x, float y, boolean rtl, Paint p) { drawn.append(t, start, end); }
                @Override public void drawTextRun(char[] t, int index, int count, int ci, int cc, float x, float y, boolean rtl, Paint p) { drawn.append(t, index, count); }
            });
            // Each CMLText adds exactly one entry, and the entry is an empty string if nothing was
            // drawn.
            texts.add(drawn.toString());
        }
        // Children are visited in index order, depth first, so the list keeps the page's
        // top-to-bottom order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
