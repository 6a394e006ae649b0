/*
 * Robolectric test of ProfileSettingsActivity against a per-test server that keeps installations.
 * Setup clears the Magasin singleton and starts it again, so the installation is created on this
 * test's server, then waits for it. storedInstallation() fetches the server's copy over HTTP by
 * the installation id. The test turns notifications off and checks that copy, then flips the
 * checkout checkbox and checks the local preference.
 */
package com.jalrafen.android.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.platform.magasin.Magasin;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;

/**
 * The settings screen as the Settings route opens it: the notification switch follows the
 * installation on the installation service, and turning it off is saved there.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        // The installation kept in memory by an earlier test belongs to that test's server: this
        // one is created on this server, as at the app's first start
        ReflectionHelpers.setStaticField(Magasin.class, "instance", null);
        // Clearing the static field must come before getInstance(); otherwise the old instance,
        // tied to the previous server, would be reused.
        Magasin.getInstance().start();
        await(() -> Magasin.getInstance().getInstallation() != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Unlike the shared await, this one returns silently after 15 seconds, so any failure surfaces
     * in the assertion or call that follows.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private String storedInstallation() throws Exception {
        String id = Magasin.getInstance().getInstallation().installationId;
        // This issues a plain GET on the server's installation path for the current id, and reads
        // the whole body as UTF-8.
        try (InputStream in = new URL(server.baseUrl() + "/magasin/installations/" + id).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void notificationsTurnedOffAreSavedOnTheInstallationAndTheCheckoutChoiceLocally() throws Exception {
        ProfileSettingsActivity activity = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        CheckBox notification = activity.findViewById(R.id.cb_notification);
        // The checkbox is read only after it becomes enabled, which the test takes as the point
        // where the installation state has been loaded.
        await(notification::isEnabled);
        assertTrue(notification.isChecked());

        notification.performClick();
        // The string match relies on the server writing the field with no spaces around the colon.
        await(() -> storedInstallation().contains("\"notificationsDisabled\":true"));
        // Repeated as an assertion because this file's await does not fail on timeout.
        assertTrue(storedInstallation().contains("\"notificationsDisabled\":true"));

        ((CheckBox) activity.findViewById(R.id.cb_optimized_checkout_flow)).performClick();
        // The default is true, so false here means a false value was actually stored under that
        // key.
        assertFalse(SharedPreferenceHelper.getBoolean("com.jalrafen.android", "OPTIMISE_CHECKOUT_FLOW", true));
    }
}
