/*
 * Runs the shot service end to end against a local server started before each test. An image file
 * is uploaded with a progress callback, the returned url and id go into a publish request, and the
 * user's shot list is then fetched through a listener. Setup signs in over wifi first. Teardown
 * stops both the server and the global Koin context. A second test publishes with an image id the
 * server never issued and expects an HTTP 400 error.
 */
package com.jalrafen.android.shots.services;

import static com.jalrafen.android.TestHelpers.signIn;
import static com.jalrafen.android.TestHelpers.useWifi;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;

import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.android.retention.data.models.PersonaliseItem;
import com.jalrafen.android.shots.models.Shot;
import com.jalrafen.android.shots.models.ShotList;
import com.jalrafen.android.shots.network.dto.PublishShotDTO;
import com.jalrafen.retail.sdk.model.Image;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * A shot as ShotUploadTask makes it on the stand-in server: the image is uploaded, the shot is
 * published with it, and it heads the user's shot list; a shot needs an uploaded image.
 */
@RunWith(RobolectricTestRunner.class)
public class ShotServiceTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        useWifi();
        signIn("meera@example.com", "meera@123");
    }

    @After
    public void stop() {
        server.stop();
        // Stopping Koin clears the global dependency context so the next test's setup builds its
        // own.
        DefaultContextExtKt.stopKoin();
    }

    private static PersonaliseItem occasion(String name) {
        PersonaliseItem item = new PersonaliseItem();
        item.type = "occasion";
        item.name = name;
        return item;
    }

    @Test
    public void aPublishedShotHeadsTheUsersList() throws Exception {
        // Twelve bytes go into the file, so image.length() is 12 and the progress callback must
        // end by reporting all 12.
        File image = File.createTempFile("shot", ".jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, 5, 6, 7, 8});
        AtomicLong progress = new AtomicLong();
        // toBlocking().single() waits for the upload observable and fails unless it emits exactly
        // one image.
        Image uploaded = ShotService.uploadImage(image, progress::set).toBlocking().single();
        assertEquals(image.length(), progress.get());

        // The url and id from the upload tie the shot to the uploaded file, and the style id 10017
        // should come back as the shot's first product.
        PublishShotDTO dto = new PublishShotDTO("Wedding look", new ArrayList<Number>(Collections.singletonList(10017)),
            new ArrayList<>(Collections.singletonList(occasion("wedding"))), uploaded.url, uploaded.id, "1:1");
        Shot published = ShotService.publishShot(dto).toBlocking().single();
        assertEquals("Wedding look", published.description);
        assertEquals(10017, published.products.get(0).getStyleId().intValue());

        AtomicReference<ShotList> list = new AtomicReference<>();
        new ShotService().fetchShotList(10, 0, null, null, new RequestListener<ShotList>() {
            @Override
            public void onRequestSuccess(ShotList output) {
                list.set(output);
            }

            @Override
            public void onRequestFailure(Exception exception) {
                throw new AssertionError(exception.getMessage());
            }
        });
        // The listener may be called on another thread, so the test polls until the list has
        // arrived.
        waitFor(() -> list.get() != null);
        assertEquals(published.objectId, list.get().shots.get(0).objectId);
        // Only one shot was published on this server, so the count is exactly 1 and the new shot
        // comes first.
        assertEquals(1, list.get().totalCount.intValue());
    }

    @Test
    public void aShotWithoutAnUploadedImageIsRefused() {
        // The url and id name no upload made on this server, which is why publishing is refused.
        PublishShotDTO dto = new PublishShotDTO("No picture", new ArrayList<Number>(), new ArrayList<PersonaliseItem>(),
            "http://localhost/none.jpg", "missing", "1:1");
        AtomicReference<Throwable> error = new AtomicReference<>();
        // The success callback does nothing, and only the error is kept for the check below.
        ShotService.publishShot(dto).subscribe(shot -> { }, error::set);
        waitFor(() -> error.get() != null);
        assertEquals(400, ((retrofit2.adapter.rxjava.HttpException) error.get()).code());
    }
}
