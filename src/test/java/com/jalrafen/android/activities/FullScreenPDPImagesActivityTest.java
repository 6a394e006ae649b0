/*
 * Opens FullScreenPDPImagesActivity as the product page's React view does. The intent carries
 * fromReactView, a JSON media list in "data" and, optionally, a start "position". Pager indexes
 * are compared modulo the number of media items, so only the position within the list is checked.
 * Choreographer frames are paused before launch, so the endless loading spinners cannot keep the
 * looper from going idle. Each test uses its own StubServer, started before it and stopped after
 * it.
 */
package com.jalrafen.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import stubs.server.StubServer;

/**
 * The full-screen gallery as the product page's React view opens it with the product's images
 * from the server: it starts on the tapped image, and "next" past the last comes round to the
 * first.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenPDPImagesActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void nextAfterTheLastImageComesRoundToTheFirst() throws Exception {
        JsonObject product;
        // The product's JSON is fetched straight from the server, so the image list matches what
        // the server serves.
        try (InputStream in = new URL(server.baseUrl() + "/product/10001").openStream()) {
            product = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonArray media = new JsonArray();
        // Only the first album's images are used, each turned into a {type: "image", src} item in
        // the form the gallery reads.
        for (JsonElement image : product.getAsJsonObject("style").getAsJsonObject("media").getAsJsonArray("albums")
                .get(0).getAsJsonObject().getAsJsonArray("images")) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "image");
            item.addProperty("src", image.getAsJsonObject().get("src").getAsString());
            media.add(item);
        }
        // The pages' loading spinners animate without end: frames come only as the clock moves
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPDPImagesActivity.class)
                .putExtra("fromReactView", true).putExtra("data", media.toString()).putExtra("position", 2);
        FullScreenPDPImagesActivity activity = Robolectric.buildActivity(FullScreenPDPImagesActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager2);
        // The thumbnail list has one row per media item, which confirms that all three images were
        // taken.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.imagesRecyclerView)).getAdapter().getItemCount());
        assertEquals(2, pager.getCurrentItem() % 3);

        activity.findViewById(R.id.btn_pdp_next_image).performClick();
        // Running the looper carries out the page change that the tap started.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, pager.getCurrentItem() % 3);
    }

    @Test
    public void aClipVideoWithoutASourceIsPagedPast() {
        String image = "{\"type\":\"image\",\"src\":\"" + server.baseUrl() + "/images/style/10001/default.jpg\"}";
        // Four items, where the second is a CL-Videos clip whose src is empty.
        String media = "[" + image + ",{\"type\":\"video\",\"host\":\"CL-Videos\",\"src\":\"\"}," + image + "," + image + "]";
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPDPImagesActivity.class)
                .putExtra("fromReactView", true).putExtra("data", media);
        FullScreenPDPImagesActivity activity = Robolectric.buildActivity(FullScreenPDPImagesActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager2);

        // each scroll ends, and the pages it left behind are taken down, as the clock moves on
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.btn_pdp_next_image).performClick();
            // Moving the clock 1 s lets each scroll finish and lets pages that scrolled away be
            // removed before the next tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        // After three taps the pager must be on index 3 modulo 4, the last image, past the
        // sourceless clip's page.
        assertEquals(3, pager.getCurrentItem() % 4);
    }
}
