/*
 * These tests follow a shot from picture to published post under Robolectric, with StubServer and
 * a signed-in user. The nudge screen leads to the cropper, which hands an Image to the creation
 * screen; the creation screen starts ShotUploadService and opens the details screen; and the
 * user's list shows the result. Robolectric does not launch started activities or services. So
 * each test reads the intent that was started from the shadow and builds the next component from
 * it. The helpers shotImage and post make the two starting points: a local image, as the cropper
 * hands it over, and a shot already published through ShotService. Async results are waited on
 * with await and waitFor, which poll a condition.
 */
package com.jalrafen.android.shots.activities;

import static com.jalrafen.android.TestHelpers.trySignIn;
import static com.jalrafen.android.TestHelpers.useWifi;
import static com.jalrafen.android.lists.CollectionScreensTest.await;
import static com.jalrafen.android.lists.CollectionScreensTest.find;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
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
import com.jalrafen.android.feedv2.service.ListService;
import com.jalrafen.android.retention.data.models.PersonaliseItem;
import com.jalrafen.android.shots.network.dto.PublishShotDTO;
import com.jalrafen.android.shots.services.ShotService;
import com.jalrafen.android.shots.models.Shot;
import com.jalrafen.android.shots.uploadservice.ShotUploadService;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import stubs.server.StubServer;

/**
 * A shot made on the creation screen from an image is handed to the upload service, which uploads
 * the image and publishes it; publishing opens the shot, and the user's shot list then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShotsScreensTest {

    /**
     * A new server is started for each test and stopped in stop().
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        // Fresco is only initialized when no earlier setup has done so.
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestHelpers.startServer();
        useWifi();
        // Every test is signed in as the same account. That is why UserProfileManager.getUser()
        // below returns the owner used to build shots.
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
        // The gallery button starts the cropper for a result. The intent is only recorded, so it
        // is read and the cropper is built from it by hand.
        nudge.findViewById(R.id.btnGallery).performClick();
        IntentForResult crop = shadowOf(nudge).getNextStartedActivityForResult();
        assertEquals(CropperActivity.class.getName(), crop.intent.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(CropperActivity.class, crop.intent).setup().get();
        // the gallery it asks answers with the picture
        IntentForResult gallery = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Gives the cropper the gallery's answer: a file URI for the picture that was just
        // written.
        shadowOf(cropper).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picture is drawn by the first child of the crop view. A non-null drawable means it
        // has loaded.
        ImageView shown = (ImageView) ((ViewGroup) cropper.findViewById(R.id.CropImageView)).getChildAt(0);
        waitFor(() -> shown.getDrawable() != null);
        cropper.findViewById(R.id.btn_done).performClick();
        AtomicReference<IntentForResult> next = new AtomicReference<>();
        // getNextStartedActivityForResult removes the intent it returns. updateAndGet keeps the
        // first non-null one, so a later poll cannot replace it with null.
        waitFor(() -> next.updateAndGet(started -> started != null ? started : shadowOf(cropper).getNextStartedActivityForResult()) != null);

        IntentForResult create = next.get();
        assertEquals(ShotsCreationActivity.class.getName(), create.intent.getComponent().getClassName());
        Image image = (Image) create.intent.getSerializableExtra("IMAGE_OBJ");
        // The crop must be a real file on disk with content, and it must have a known width.
        assertTrue("the crop is a local file", new File(Uri.parse(image.url).getPath()).length() > 0 && image.width > 0);
        // publishing (ShotsCreationActivity.RETURN_INTENT) closes the cropper and the nudge screen
        shadowOf(cropper).receiveResult(create.intent, ShotsCreationActivity.RETURN_INTENT, new Intent());
        // Passes the cropper's result code and intent back to the nudge screen, as Android would,
        // so both screens finish.
        shadowOf(nudge).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(cropper.isFinishing() && nudge.isFinishing());
    }

    /** A cropped picture, as the cropper hands it to the creation screen. */
    static Image shotImage() throws Exception {
        // The Image's 300x400 size matches the picture written here.
        File file = TestHelpers.picture("brunch.png", 300, 400, Color.BLUE);
        Image image = new Image();
        image.url = Uri.fromFile(file).toString();
        image.width = 300;
        image.height = 400;
        return image;
    }

    @Test
    public void aShotCreatedFromAnImageIsPublishedAndListed() throws Exception {
        // The creation screen reads the picture from the IMAGE_OBJ extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShotsCreationActivity.class).putExtra("IMAGE_OBJ", shotImage());
        Activity create = Robolectric.buildActivity(ShotsCreationActivity.class, open).setup().get();
        ((EditText) create.findViewById(R.id.shot_description)).setText("Sunday brunch look");
        // Publishing starts a service and an activity. Both are only recorded by the shadow.
        create.findViewById(R.id.publishShotBtn).performClick();

        // The loop skips started services that have no component or are not ShotUploadService. If
        // none is found, it ends with null, which the assertion reports.
        Intent upload = shadowOf(create).getNextStartedService();
        while (upload != null && (upload.getComponent() == null || !ShotUploadService.class.getName().equals(upload.getComponent().getClassName()))) {
            upload = shadowOf(create).getNextStartedService();
        }
        assertNotNull("the shot is handed to the upload service", upload);
        // The next started activity is the details screen opened by publishing.
        Intent details = shadowOf(create).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(ShotsDetailsActivity.class, details).setup().get();
        assertNotNull("publishing opens the shot", find(shown.getWindow().getDecorView(), "Sunday brunch look"));

        // startCommand(0, 1) delivers the upload intent with no flags and start id 1, which runs
        // the upload and the publish.
        ServiceController<ShotUploadService> service = Robolectric.buildService(ShotUploadService.class, upload).create().startCommand(0, 1);
        // The upload ends when the service stops itself. The assertion after this repeats the
        // check so a timeout fails clearly.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue("the upload finished", shadowOf(service.get()).isStoppedBySelf());
        View uploading = shown.findViewById(R.id.shim_uploadInProgress);
        // The upload-in-progress shimmer on the open details screen goes away once that screen
        // learns the upload is done.
        await(() -> uploading.getVisibility() == View.GONE);
        assertEquals("the open shot hears that it is uploaded", View.GONE, uploading.getVisibility());

        // The uidx value "me" opens the signed-in user's own list.
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), ShotsListActivity.class).putExtra("uidx", "me");
        Activity list = Robolectric.buildActivity(ShotsListActivity.class, mine).setup().get();
        View root = list.getWindow().getDecorView();
        await(() -> find(root, "Sunday brunch look") != null);
        assertNotNull("the published shot is listed", find(root, "Sunday brunch look"));
    }

    @Test
    public void theCreationScreenWithoutAnImageSaysTheImageIsInvalid() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShotsCreationActivity.class);
        Activity create = Robolectric.buildActivity(ShotsCreationActivity.class, open).setup().get();
        // Without an IMAGE_OBJ extra, the error text only shows after the main looper has run the
        // screen's queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(create.getWindow().getDecorView(), create.getString(R.string.invalid_shot_image)));
    }

    @Test
    public void aRecentlyViewedProductTaggedOnAShotComesBackFromTheServer() throws Exception {
        com.jalrafen.retail.sdk.model.search.ProductGist viewed = new com.jalrafen.retail.sdk.model.search.ProductGist();
        // Style 10013 is added to recently viewed so the tagging dialog lists it under its brand.
        viewed.setStyleId(10013);
        viewed.setBrandsFilterFacet("Pacer");
        com.jalrafen.android.helpers.RecentlyViewedHelper.getInstance().addRecentlyViewed(viewed);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShotsCreationActivity.class).putExtra("IMAGE_OBJ", shotImage());
        ShotsCreationActivity create = Robolectric.buildActivity(ShotsCreationActivity.class, open).setup().get();
        // Opens the tagging dialog. It is found by its fragment tag once the looper has run.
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
        // The upload service publishes the shot, and only then does the details screen show the
        // price the server gives for the tagged style.
        Robolectric.buildService(ShotUploadService.class, upload).create().startCommand(0, 1);
        await(() -> find(shown.getWindow().getDecorView(), "\u20b9 1,999") != null);
        assertNotNull("the rack shows the server's price", find(shown.getWindow().getDecorView(), "\u20b9 1,999"));
        shown.findViewById(R.id.product_container).performClick();
        // A tap on the product opens a product page with the style id passed as a string.
        assertEquals("10013", shadowOf(shown).getNextStartedActivity().getStringExtra("PDP_STYLE_ID"));
    }

    @Test
    public void onesOwnEmptyShotsListShowsHowToPostTheFirst() throws Exception {
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), ShotsListActivity.class).putExtra("uidx", "me");
        View root = Robolectric.buildActivity(ShotsListActivity.class, mine).setup().get().getWindow().getDecorView();
        // isShown also needs every ancestor to be visible, so this waits until the empty-state
        // container is really on screen.
        await(() -> root.findViewById(R.id.shots_get_started_container).isShown());
        assertTrue(find(root, "Post your first shot").isShown());
        assertFalse("the loader's quote is switched away", root.findViewById(R.id.quote_loader).isShown());
    }

    @Test
    public void aLikedShotSaysWhoLikedIt() {
        Shot shot = new Shot();
        shot.description = "Monsoon layers";
        // The shot's owner is the signed-in user, so the details screen shows it as the user's own
        // shot.
        shot.user = UserProfileManager.getInstance().getUser();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShotsDetailsActivity.class).putExtra("SHOT", shot);
        Activity shown = Robolectric.buildActivity(ShotsDetailsActivity.class, open).setup().get();
        shown.findViewById(R.id.like_container).performClick();
        // With one like the label uses the singular form "person".
        assertEquals("Liked by 1 person", ((TextView) shown.findViewById(R.id.shots_item_like)).getText().toString());
    }

    @Test
    public void aLikedShotsHeartIsTintedApartFromAnUnlikedOne() {
        Shot shot = new Shot();
        shot.user = UserProfileManager.getInstance().getUser();
        Activity shown = Robolectric.buildActivity(ShotsDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShotsDetailsActivity.class).putExtra("SHOT", shot)).setup().get();
        ImageView heart = shown.findViewById(R.id.shots_details_likeaction);
        // The heart's colour filter is read before the tap, and the assertions after the tap
        // compare against this value.
        ColorFilter unliked = heart.getDrawable().getColorFilter();
        shown.findViewById(R.id.like_container).performClick();
        assertNotNull(unliked);
        assertNotEquals(unliked, heart.getDrawable().getColorFilter());
    }

    /**
     * Native graphics mode measures text with real fonts, so the line count and layout height
     * below are real values.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongProductNameInTheRackShowsWhole() {
        ProductGist shirt = new ProductGist();
        shirt.setStyleId(10005);
        shirt.setBrandsFilterFacet("Denimco");
        shirt.setStyleName("Men Blue Slim Fit Casual Shirt");
        Shot shot = new Shot();
        shot.user = UserProfileManager.getInstance().getUser();
        shot.products.add(shirt);
        Activity shown = open(new Intent().putExtra("SHOT", shot));
        TextView name = shown.findViewById(R.id.styleDesc);
        assertTrue("the name takes more than one line", name.getLineCount() > 1);
        // The text layout's height plus the top and bottom padding must fit in the view's height.
        // If it did not, the last line would be clipped.
        assertTrue("every line of the name fits", name.getLayout().getHeight() + name.getTotalPaddingTop() + name.getTotalPaddingBottom() <= name.getHeight());
    }

    /** A shot of the signed-in user for the Wedding occasion, published as the upload service does it. */
    public static Shot post(String description) throws Exception {
        // A 400x400 red picture is written to a file and uploaded first. The published shot then
        // points at the uploaded url and id.
        File image = TestHelpers.picture("shot.png", 400, 400, Color.RED);
        // The progress callback does nothing. toBlocking().single() waits for the one result from
        // the upload.
        Image uploaded = ShotService.uploadImage(image, n -> { }).toBlocking().single();
        // Every shot posted through this helper gets the same Wedding occasion. That is what lets
        // two posted shots show up in each other's occasion strip.
        PersonaliseItem wedding = new PersonaliseItem();
        wedding.type = "occasion";
        wedding.name = "Wedding";
        // The shot is published with no tagged products and the single occasion.
        Shot shot = ShotService.publishShot(new PublishShotDTO(description, new ArrayList<Number>(),
                new ArrayList<>(Collections.singletonList(wedding)), uploaded.url, uploaded.id, "1:1")).toBlocking().single();
        shot.isUploadedInServer = true;
        return shot;
    }

    /**
     * The given extras are copied into an explicit intent for the details screen.
     */
    private static Activity open(Intent extras) {
        return Robolectric.buildActivity(ShotsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShotsDetailsActivity.class).putExtras(extras)).setup().get();
    }

    @Test
    public void aTapOnAListedShotsPictureOpensIt() throws Exception {
        Shot shot = post("Sunday brunch look");
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), ShotsListActivity.class).putExtra("uidx", "me");
        Activity list = Robolectric.buildActivity(ShotsListActivity.class, mine).setup().get();
        // The list loads asynchronously, so the test waits until a shot's picture is on screen
        // before tapping it.
        await(() -> list.findViewById(R.id.shots_item_image) != null);
        list.findViewById(R.id.shots_item_image).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(ShotsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The opened shot is matched by objectId, because the extra holds a deserialized Shot
        // rather than the object posted here.
        assertEquals(shot.objectId, ((Shot) details.getSerializableExtra("SHOT")).objectId);
    }

    @Test
    public void twoShotsOfAnOccasionShowEachOtherInTheStripAndATapOpensTheOther() throws Exception {
        Shot first = post("Sunday brunch look");
        // The second shot is the one opened. The first should appear in its occasion strip,
        // because both share the occasion.
        Activity shown = open(new Intent().putExtra("SHOT", post("Wedding guest look")));
        View strip = shown.findViewById(R.id.moreshotforoccasion);
        await(() -> find(strip, "Sunday brunch look") != null);
        assertNotNull(find(strip, "More shots for this occasion"));
        strip.findViewById(R.id.shots_item_image).performClick();
        // The strip opens the other shot by passing its id as OBJECT_ID, not the whole Shot.
        assertEquals(first.objectId, shadowOf(shown).getNextStartedActivity().getStringExtra("OBJECT_ID"));
    }

    @Test
    public void aTapOnTheHeartLikesTheShotOnTheServerAndASecondUnlikesIt() throws Exception {
        Shot shot = post("Sunday brunch look");
        Activity shown = open(new Intent().putExtra("SHOT", shot));
        View heart = shown.findViewById(R.id.shots_details_likeaction);
        // The loop runs twice. The first tap likes the shot, so the count is 1; the second tap
        // unlikes it, so the count goes back to 0.
        for (int likers : new int[]{1, 0}) {
            // getLeft and getTop are measured inside the parent, which is why the centre point is
            // worked out here and the touch is sent to the parent.
            float x = heart.getLeft() + heart.getWidth() / 2f, y = heart.getTop() + heart.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            ((View) heart.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            ((View) heart.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Moves the main looper's clock forward 2 seconds, so work posted with a delay after
            // the tap has run before the label is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The label is singular only when the count is 1, giving "1 like" and then "0 likes".
            assertEquals(likers + (likers == 1 ? " like" : " likes"), ((TextView) shown.findViewById(R.id.shots_details_feedback_likes)).getText().toString());
            if (likers == 1) {
                // After the first tap the server must report one liker. The test polls because the
                // request is sent asynchronously.
                await(() -> ListService.fetchLikersList(shot.objectId, 10, 0).toBlocking().single().getTotalCount().intValue() == 1);
                assertEquals(1, ListService.fetchLikersList(shot.objectId, 10, 0).toBlocking().single().getTotalCount().intValue());
                // A serialized copy of the shot is opened on a new screen, so it does not share
                // the object the first screen changed.
                View again = open(new Intent().putExtra("SHOT", org.apache.commons.lang3.SerializationUtils.clone(shot))).findViewById(R.id.user_list_container);
                await(() -> find(again, "Meera") != null);
                assertNotNull("the likers list read back names who liked", find(again, "Meera"));
            }
        }
    }

    @Test
    public void aJustPostedShotReadsPostedNow() throws Exception {
        Activity shown = open(new Intent().putExtra("SHOT", post("Sunday brunch look")));
        // A shot published a moment ago shows zero minutes since it was created.
        assertEquals("0 minutes ago", ((TextView) shown.findViewById(R.id.created_time)).getText().toString());
    }

    @Test
    public void anUnknownShotIdSaysTheShotIsGone() throws Exception {
        // Only an id the server does not know is passed, so the screen has to load the shot and
        // fails to find it.
        Activity shown = open(new Intent().putExtra("OBJECT_ID", "shot-42"));
        await(() -> shown.findViewById(R.id.shot_not_found).isShown());
        assertNotNull(find(shown.findViewById(R.id.shot_not_found), "This shot is no longer available"));
    }

    @Test
    public void theOwnersDeleteAsksFirstThenDeletesTheShot() throws Exception {
        Activity shown = open(new Intent().putExtra("SHOT", post("Sunday brunch look")));
        Menu menu = ((Toolbar) shown.findViewById(R.id.toolbar)).getMenu();
        // For the owner's shot, the menu offers edit and delete but not spam.
        assertTrue(menu.findItem(R.id.action_edit).isVisible() && menu.findItem(R.id.action_delete).isVisible());
        assertFalse("spam is for others' shots", menu.findItem(R.id.action_spam).isVisible());
        shadowOf(shown).clickMenuItem(R.id.action_delete);
        // The confirmation dialog only exists once the main looper has run the menu click.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) shown).getSupportFragmentManager().findFragmentByTag("delete_shot_fragment");
        assertNotNull(find(dialog.getView(), "Delete this shot?"));
        assertNotNull(find(dialog.getView(), "CANCEL"));
        find(dialog.getView(), "DELETE").performClick();
        // Deleting finishes the details screen once the server call is done. The test polls for
        // that.
        await(shown::isFinishing);
        assertTrue("the shot is deleted", shown.isFinishing());
    }
}
