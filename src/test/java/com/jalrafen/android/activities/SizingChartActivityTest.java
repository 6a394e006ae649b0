/*
 * Opens SizingChartActivity for a style id against the stub server and checks either the filled
 * size table or the error view. The setup sets up Fresco only when its pipeline isn't set up yet,
 * then starts the server; stop shuts down the server and Koin. Both tests poll with await until
 * the activity's load has either filled the table or switched its ViewSwitcher to the error child.
 */
package com.jalrafen.android.activities;

import static com.jalrafen.android.activities.SearchInitiatorActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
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
 * The size chart of a style, as the PDP opens it (STYLE_ID): the server's sizes and measurements in a table;
 * a style without a chart shows the server's error.
 */
@RunWith(RobolectricTestRunner.class)
public class SizingChartActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Guarded by hasBeenInitialized, so Fresco is set up at most once even though many tests
        // run in the same process.
        if (!ImagePipelineFactory.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestHelpers.startServer();
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    private static SizingChartActivity open(String styleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SizingChartActivity.class)
                .putExtra(SizingChartActivity.STYLE_ID, styleId);
        return Robolectric.buildActivity(SizingChartActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheStylesSizesAndMeasurements() throws Exception {
        SizingChartActivity activity = open("10005");
        TableLayout table = activity.findViewById(R.id.tlSizeChart);
        await(() -> table.getChildCount() > 0);
        // Child 0 of the switcher holds the chart; child 1, which the second test waits for, holds
        // the error.
        assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.viewSwitcherCart)).getDisplayedChild());
        assertEquals(List.of("Standard", "S", "M", "L", "XL"), texts((TableRow) table.getChildAt(0)));
        assertEquals(List.of("Chest  [Inches]", "38.0", "40.0", "42.0", "44.0"), texts((TableRow) table.getChildAt(1)));
        // Three rows in all: the size header, the chest row, and one more row whose content is not
        // checked.
        assertEquals(3, table.getChildCount());
    }

    private static List<String> texts(TableRow row) {
        List<String> texts = new ArrayList<>();
        // Only TextView children are collected, so any other view in a row doesn't shift the
        // positions being compared.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof TextView) texts.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void aStyleWithoutAChartShowsTheError() throws Exception {
        SizingChartActivity activity = open("10015");
        ViewSwitcher switcher = activity.findViewById(R.id.viewSwitcherCart);
        await(() -> switcher.getDisplayedChild() == 1);
        // Only a non-empty message is required, so the exact error wording from the server can
        // change without breaking the test.
        assertTrue(((TextView) activity.findViewById(R.id.tv_cart_error)).getText().length() > 0);
    }
}
