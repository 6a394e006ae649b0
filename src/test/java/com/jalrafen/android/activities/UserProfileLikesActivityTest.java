package com.jalrafen.android.activities;

import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;

import java.util.ArrayList;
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

/**
 * A public profile's likes, as opened for a profile id: the liked products of the stand-in's
 * user, latest like first, with their count.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileLikesActivityTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        // Fresco is set up once per process by its startup initializer; an earlier test's app shut it down
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestHelpers.startServer();
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void aProfilesLikesAreListedWithTheirCount() throws Exception {
        Intent likes = new Intent(RuntimeEnvironment.getApplication(), UserProfileLikesActivity.class)
                .putExtra("public-profile-id", "asha.rao");
        UserProfileLikesActivity activity = Robolectric.buildActivity(UserProfileLikesActivity.class, likes).setup().get();
        TextView count = activity.findViewById(R.id.count);
        waitFor(() -> "2".contentEquals(count.getText()));
        assertEquals("2", count.getText().toString());

        RecyclerView grid = activity.findViewById(R.id.rv_user_likes);
        waitFor(() -> brands(grid).size() == 2);
        // asha liked 10017 (Bela) and then 10005 (Denimco)
        assertEquals(java.util.Arrays.asList("Denimco", "Bela"), brands(grid));
    }

    /** The brands shown on the product cards laid out in the grid. */
    private static List<String> brands(RecyclerView grid) {
        List<String> brands = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView brand = grid.getChildAt(i).findViewById(R.id.sl_category_row_text2);
            if (brand != null) brands.add(brand.getText().toString());
        }
        return brands;
    }
}
