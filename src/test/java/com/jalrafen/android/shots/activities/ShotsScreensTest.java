package com.jalrafen.android.shots.activities;

import static com.jalrafen.android.TestHelpers.trySignIn;
import static com.jalrafen.android.TestHelpers.useWifi;
import static com.jalrafen.android.lists.CollectionScreensTest.await;
import static com.jalrafen.android.lists.CollectionScreensTest.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.shots.uploadservice.ShotUploadService;
import com.jalrafen.retail.sdk.model.Image;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.server.StubServer;

/**
 * A shot made on the creation screen from an image is handed to the upload service, which uploads
 * the image and publishes it; publishing opens the shot, and the user's shot list then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShotsScreensTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestHelpers.startServer();
        useWifi();
        trySignIn("meera@example.com", "meera@123");
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void aShotCreatedFromAnImageIsPublishedAndListed() throws Exception {
        File file = File.createTempFile("shot", ".jpg");
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, 5, 6, 7, 8});
        Image image = new Image();
        image.url = Uri.fromFile(file).toString();
        image.width = 3;
        image.height = 4;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShotsCreationActivity.class).putExtra("IMAGE_OBJ", image);
        Activity create = Robolectric.buildActivity(ShotsCreationActivity.class, open).setup().get();
        ((EditText) create.findViewById(R.id.shot_description)).setText("Sunday brunch look");
        create.findViewById(R.id.publishShotBtn).performClick();

        Intent upload = shadowOf(create).getNextStartedService();
        while (upload != null && (upload.getComponent() == null || !ShotUploadService.class.getName().equals(upload.getComponent().getClassName()))) {
            upload = shadowOf(create).getNextStartedService();
        }
        assertNotNull("the shot is handed to the upload service", upload);
        ServiceController<ShotUploadService> service = Robolectric.buildService(ShotUploadService.class, upload).create().startCommand(0, 1);
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue("the upload finished", shadowOf(service.get()).isStoppedBySelf());

        Intent details = shadowOf(create).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(ShotsDetailsActivity.class, details).setup().get();
        assertNotNull("publishing opens the shot", find(shown.getWindow().getDecorView(), "Sunday brunch look"));

        Intent mine = new Intent(RuntimeEnvironment.getApplication(), ShotsListActivity.class).putExtra("uidx", "me");
        Activity list = Robolectric.buildActivity(ShotsListActivity.class, mine).setup().get();
        View root = list.getWindow().getDecorView();
        await(() -> find(root, "Sunday brunch look") != null);
        assertNotNull("the published shot is listed", find(root, "Sunday brunch look"));
    }
}
