/*
 * Opens the account screen with fragment_type "more" against a StubServer and waits until the rows
 * built from the server's layout appear. It then taps rows by their visible labels. One test opens
 * the feedback dialog from its row. The other opens the rating dialog, presses its suggestions
 * button and reads the attachment of the mail intent that follows. Setup starts Fresco and reports
 * Wi-Fi before any screen is built.
 */
package com.jalrafen.android.activities;

import static com.jalrafen.android.TestHelpers.find;
import static com.jalrafen.android.TestHelpers.useWifi;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.jalrafen.android.R;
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
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;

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
        // A 15-second poll for the feedback row that stops as soon as the row appears; the
        // assertion on Help below fails if the rows never came.
        long end = System.currentTimeMillis() + 15000;
        while (find(root, "Send feedback") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull(find(root, "Help"));

        ((View) find(root, "Send feedback").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog is looked up under AppRatingDialogFragment's class name, but it must be the
        // feedback subclass.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(AppRatingDialogFragment.class.getName())
            instanceof FeedbackDialogFragment);
    }

    /**
     * The rate dialog's feedback button with a mail app on the phone: the mail is a send intent
     * whose attachment, the device details, the mail app can read.
     */
    @Test
    public void theRateDialogsFeedbackMailCarriesTheDeviceDetailsAsAReadableAttachment() throws Exception {
        // The app's FileProvider was set up with the roots an earlier test's data folder left.
        TestHelpers.forgetFileProviderRoots();
        Context app = RuntimeEnvironment.getApplication();
        String files = "com.jalrafen.android.fileprovider";
        // Re-attaches the provider with its manifest metadata so its file roots are read for this
        // run's data folder, which the attachment uri resolves against.
        app.getContentResolver().acquireContentProviderClient(files).getLocalContentProvider()
            .attachInfo(app, app.getPackageManager().resolveContentProvider(files, PackageManager.GET_META_DATA));
        // A mail app registered with the package manager, so the dialog finds an app to send the
        // mail to.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(mailApp);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addAction(Intent.ACTION_VIEW);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        // Matches mailto links for both SENDTO and VIEW.
        mailto.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mailApp, mailto);
        // Robolectric matches a send intent by itself, not by its mailto selector as Android does.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(mailApp, send);
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class,
            new Intent(app, MyAccountActivity.class).putExtra("fragment_type", "more")).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> find(root, "Rate this app") != null);
        ((View) find(root, "Rate this app").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((AppRatingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AppRatingDialogFragment.class.getName()))
            .getView().findViewById(R.id.btn_give_suggestions).performClick();

        // The mail is started for a result. Its EXTRA_STREAM uri is opened through the activity's
        // content resolver, which reaches the re-attached provider.
        Intent mail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        try (InputStream attachment = activity.getContentResolver().openInputStream((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // Only the opening label of the device details is checked.
            assertTrue(new String(attachment.readAllBytes()).startsWith("Device Model: "));
        }
    }
}
