package com.jalrafen.android.shots.activities;

import static com.jalrafen.android.TestHelpers.trySignIn;
import static com.jalrafen.android.TestHelpers.useWifi;
import static com.jalrafen.android.lists.CollectionScreensTest.await;
import static com.jalrafen.android.lists.CollectionScreensTest.find;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.activities.CropperActivity;
import com.jalrafen.android.shots.models.Shot;
import com.jalrafen.android.shots.uploadservice.ShotUploadService;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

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
    public void aPicturePickedOnTheNudgeScreenIsCroppedIntoANewShot() throws Exception {
        File file = TestHelpers.picture("look.png", 600, 800, Color.BLUE);
        ShotNudgeActivity nudge = Robolectric.buildActivity(ShotNudgeActivity.class).setup().get();
        nudge.findViewById(R.id.btnGallery).performClick();
        IntentForResult crop = shadowOf(nudge).getNextStartedActivityForResult();
        assertEquals(CropperActivity.class.getName(), crop.intent.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(CropperActivity.class, crop.intent).setup().get();
        // the gallery it asks answers with the picture
        IntentForResult gallery = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(cropper).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ImageView shown = (ImageView) ((ViewGroup) cropper.findViewById(R.id.CropImageView)).getChildAt(0);
        waitFor(() -> shown.getDrawable() != null);
        cropper.findViewById(R.id.btn_done).performClick();
        AtomicReference<IntentForResult> next = new AtomicReference<>();
        waitFor(() -> next.updateAndGet(started -> started != null ? started : shadowOf(cropper).getNextStartedActivityForResult()) != null);

        IntentForResult create = next.get();
        assertEquals(ShotsCreationActivity.class.getName(), create.intent.getComponent().getClassName());
        Image image = (Image) create.intent.getSerializableExtra("IMAGE_OBJ");
        assertTrue("the crop is a local file", new File(Uri.parse(image.url).getPath()).length() > 0 && image.width > 0);
        // publishing (ShotsCreationActivity.RETURN_INTENT) closes the cropper and the nudge screen
        shadowOf(cropper).receiveResult(create.intent, ShotsCreationActivity.RETURN_INTENT, new Intent());
        shadowOf(nudge).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(cropper.isFinishing() && nudge.isFinishing());
    }

    /** A cropped picture, as the cropper hands it to the creation screen. */
    static Image shotImage() throws Exception {
        File file = File.createTempFile("shot", ".jpg");
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, 5, 6, 7, 8});
        Image image = new Image();
        image.url = Uri.fromFile(file).toString();
        image.width = 3;
        image.height = 4;
        return image;
    }

    @Test
    public void aShotCreatedFromAnImageIsPublishedAndListed() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShotsCreationActivity.class).putExtra("IMAGE_OBJ", shotImage());
        Activity create = Robolectric.buildActivity(ShotsCreationActivity.class, open).setup().get();
        ((EditText) create.findViewById(R.id.shot_description)).setText("Sunday brunch look");
        create.findViewById(R.id.publishShotBtn).performClick();

        Intent upload = shadowOf(create).getNextStartedService();
        while (upload != null && (upload.getComponent() == null || !ShotUploadService.class.getName().equals(upload.getComponent().getClassName()))) {
            upload = shadowOf(create).getNextStartedService();
        }
        assertNotNull("the shot is handed to the upload service", upload);
        Intent details = shadowOf(create).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(ShotsDetailsActivity.class, details).setup().get();
        assertNotNull("publishing opens the shot", find(shown.getWindow().getDecorView(), "Sunday brunch look"));

        ServiceController<ShotUploadService> service = Robolectric.buildService(ShotUploadService.class, upload).create().startCommand(0, 1);
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue("the upload finished", shadowOf(service.get()).isStoppedBySelf());
        View uploading = shown.findViewById(R.id.shim_uploadInProgress);
        await(() -> uploading.getVisibility() == View.GONE);
        assertEquals("the open shot hears that it is uploaded", View.GONE, uploading.getVisibility());

        Intent mine = new Intent(RuntimeEnvironment.getApplication(), ShotsListActivity.class).putExtra("uidx", "me");
        Activity list = Robolectric.buildActivity(ShotsListActivity.class, mine).setup().get();
        View root = list.getWindow().getDecorView();
        await(() -> find(root, "Sunday brunch look") != null);
        assertNotNull("the published shot is listed", find(root, "Sunday brunch look"));
    }

    @Test
    public void aRecentlyViewedProductTaggedOnAShotComesBackFromTheServer() throws Exception {
        com.jalrafen.retail.sdk.model.search.ProductGist viewed = new com.jalrafen.retail.sdk.model.search.ProductGist();
        viewed.setStyleId(10013);
        viewed.setBrandsFilterFacet("Pacer");
        com.jalrafen.android.helpers.RecentlyViewedHelper.getInstance().addRecentlyViewed(viewed);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShotsCreationActivity.class).putExtra("IMAGE_OBJ", shotImage());
        ShotsCreationActivity create = Robolectric.buildActivity(ShotsCreationActivity.class, open).setup().get();
        create.findViewById(R.id.tagItemsLayout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = ((androidx.fragment.app.DialogFragment) create.getSupportFragmentManager().findFragmentByTag("ShotsCreationActivity")).requireView();
        ((View) find(dialog, "Pacer").getParent()).performClick();
        dialog.findViewById(R.id.done_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        create.findViewById(R.id.publishShotBtn).performClick();

        Intent upload = shadowOf(create).getNextStartedService();
        while (upload != null && (upload.getComponent() == null || !ShotUploadService.class.getName().equals(upload.getComponent().getClassName()))) {
            upload = shadowOf(create).getNextStartedService();
        }
        Activity shown = Robolectric.buildActivity(ShotsDetailsActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();
        Robolectric.buildService(ShotUploadService.class, upload).create().startCommand(0, 1);
        await(() -> find(shown.getWindow().getDecorView(), "\u20b9 1,999") != null);
        assertNotNull("the rack shows the server's price", find(shown.getWindow().getDecorView(), "\u20b9 1,999"));
        shown.findViewById(R.id.product_container).performClick();
        assertEquals("10013", shadowOf(shown).getNextStartedActivity().getStringExtra("PDP_STYLE_ID"));
    }

    @Test
    public void onesOwnEmptyShotsListShowsHowToPostTheFirst() throws Exception {
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), ShotsListActivity.class).putExtra("uidx", "me");
        View root = Robolectric.buildActivity(ShotsListActivity.class, mine).setup().get().getWindow().getDecorView();
        await(() -> root.findViewById(R.id.shots_get_started_container).isShown());
        assertTrue(find(root, "Post your first shot").isShown());
        assertFalse("the loader's quote is switched away", root.findViewById(R.id.quote_loader).isShown());
    }

    @Test
    public void aLikedShotSaysWhoLikedIt() {
        Shot shot = new Shot();
        shot.description = "Monsoon layers";
        shot.user = UserProfileManager.getInstance().getUser();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShotsDetailsActivity.class).putExtra("SHOT", shot);
        Activity shown = Robolectric.buildActivity(ShotsDetailsActivity.class, open).setup().get();
        shown.findViewById(R.id.like_container).performClick();
        assertEquals("Liked by 1 person", ((TextView) shown.findViewById(R.id.shots_item_like)).getText().toString());
    }

    @Test
    public void anOwnersShotOffersEditAndDeleteWhichAsksFirst() {
        Shot shot = new Shot();
        shot.description = "Monsoon layers";
        shot.isUploadedInServer = true;
        shot.user = UserProfileManager.getInstance().getUser();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShotsDetailsActivity.class).putExtra("SHOT", shot);
        ShotsDetailsActivity shown = Robolectric.buildActivity(ShotsDetailsActivity.class, open).setup().get();
        Menu menu = ((Toolbar) shown.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_edit).isVisible() && menu.findItem(R.id.action_delete).isVisible());
        assertFalse("spam is for others' shots", menu.findItem(R.id.action_spam).isVisible());
        menu.performIdentifierAction(R.id.action_delete, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shown.getSupportFragmentManager().findFragmentByTag("delete_shot_fragment"));
    }
}
