package com.jalrafen.android.activities;

import static com.jalrafen.android.TestHelpers.find;
import static com.jalrafen.android.TestHelpers.useWifi;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.fragments.AppRatingDialogFragment;
import com.jalrafen.android.fragments.FeedbackDialogFragment;
import com.jalrafen.android.utils.startup.FrescoInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The account "more" page as the More route opens it: the server's profile layout becomes the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        // What the app's start-up provider does on a device (Robolectric runs no manifest
        // providers): the list's image views need Fresco.
        new FrescoInitializer().create(RuntimeEnvironment.getApplication());
        useWifi();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theMorePageListsTheServersCellsAndItsFeedbackCellOpensTheDialog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class)
            .putExtra("fragment_type", "more");
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 15000;
        while (find(root, "Send feedback") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull(find(root, "Help"));

        ((View) find(root, "Send feedback").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(AppRatingDialogFragment.class.getName())
            instanceof FeedbackDialogFragment);
    }
}
