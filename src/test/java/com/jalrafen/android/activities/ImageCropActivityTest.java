package com.jalrafen.android.activities;

import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.forum.AnswerActivity;
import com.jalrafen.android.forum.AskPollActivity;
import com.jalrafen.android.forum.AskQuestionActivity;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.StubServer;

/**
 * The crop screen as its callers open it: a picture picked from the gallery (or a photo the
 * picture chooser's Camera takes), cropped and uploaded,
 * comes back as the forum screens read it (the uploaded Image under IMAGE_OBJ) or, for a profile
 * picture, as the picture's URL under ReactActivity.IMAGE_PATH; a photo poll's add slot takes a
 * tap on its icon and its two pictures are posted as the poll's options.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startSignedIn("ravi@example.com", "ravi@123");
        TestHelpers.forgetFileProviderRoots();
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void aPictureAttachedToAQuestionComesBackAsTheUploadedImage() throws Exception {
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        ask.findViewById(R.id.text_add_photos).performClick();

        Image uploaded = pick(ask, "picModeSelectorDescription", R.id.ll_mode_gallery);
        assertTrue(uploaded.src.endsWith("/images/u/" + uploaded.id));
        assertEquals(1, ((RecyclerView) ask.findViewById(R.id.question_images_list)).getAdapter().getItemCount());
    }

    @Test
    public void aCameraPhotoOnTheAnswerFormIsTakenCroppedAndUploaded() throws Exception {
        // the chooser's Camera asks camera and storage (the manifest's, granted) and opens the crop screen on the camera
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtra("QUESTION_ID", "question-3");
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, open).setup().get();
        answer.findViewById(R.id.answer_add_photo).performClick();

        Image taken = pick(answer, "picModeSelectorDescription", R.id.ll_mode_camera);
        assertTrue(taken.src.endsWith("/images/u/" + taken.id));
        // the answer's text, the photo's rack, the text after it
        assertEquals(3, ((RecyclerView) answer.findViewById(R.id.answer_description)).getAdapter().getItemCount());
    }

    @Test
    public void aPhotoPollsTwoPicturesArePostedAsItsOptions() throws Exception {
        AskPollActivity ask = Robolectric.buildActivity(AskPollActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) ask.getSupportFragmentManager().findFragmentByTag("select_poll_type"))
                .requireView().findViewById(R.id.poll_type_photos).performClick();
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // the add slot's icon shows its placeholder, and a touch on it, as a finger gives it, reaches the slot's listener
            ImageView slot = ask.findViewById(R.id.images_container).findViewById(R.id.add_image_icon);
            assertNotNull(slot.getDrawable());
            TestHelpers.touch(slot);
            picked.add(pick(ask, "picModeSelectorOptions", R.id.ll_mode_gallery).src);
        }
        ((EditText) ask.findViewById(R.id.poll_description_text)).setText("Red or blue for a Holi party?");
        while (shadowOf(ask).getNextStartedActivity() != null) ; // the gallery asks the crop screens made
        ask.findViewById(R.id.submit_poll).performClick();

        waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
        FeedItem poll = (FeedItem) shadowOf(ask).getNextStartedActivity().getSerializableExtra("FEED_DATA");
        assertEquals(picked, Arrays.asList(poll.options.get(0).image.src, poll.options.get(1).image.src));
    }

    @Test
    public void aProfilePictureComesBackAsTheProfilesNewPicture() throws Exception {
        // as the profile screens open it (EditProfileActivity, BaseProfileFragment, ImagePickDialog)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra("ACTION", "ACTION_PICK_IMAGE").putExtra("PROFILE_PIC", true).putExtra("ASPECT_RATIO_CROP", "PROFILE");

        ImageCropActivity crop = pickAndCrop(open);

        AtomicReference<User> me = new AtomicReference<>();
        new UserProfileHelper().fetchProfile("me", new ServiceCallback<User>() {
            @Override
            public void onSuccess(User user) {
                me.set(user);
            }

            @Override
            public void onError(MyntraException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        waitFor(() -> me.get() != null);
        assertEquals(me.get().getImage(), shadowOf(crop).getResultIntent().getStringExtra(ReactActivity.IMAGE_PATH));
        // the stored user, which the profile screens show when they come back, has it too
        assertEquals(me.get().getImage(), UserProfileManager.getInstance().getUser().getImage());
    }

    @Test
    public void aCoverComesBackAsTheProfilesNewCover() throws Exception {
        // as the edit-profile screen's Edit cover opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra("ACTION", "ACTION_PICK_IMAGE").putExtra("PROFILE_PIC", true).putExtra("ASPECT_RATIO_CROP", "COVER");
        String picture = UserProfileManager.getInstance().getUser().getImage();

        ImageCropActivity crop = pickAndCrop(open);

        String cover = shadowOf(crop).getResultIntent().getStringExtra(ReactActivity.IMAGE_PATH);
        assertTrue(cover, cover.contains("/images/u/"));
        assertEquals(cover, UserProfileManager.getInstance().getUser().getCoverImage());
        assertEquals("the profile picture stays", picture, UserProfileManager.getInstance().getUser().getImage());
    }

    /** The picture chooser over that screen: its Gallery or Camera row, the crop screen it opens, the uploaded picture handed back. */
    private static Image pick(FragmentActivity screen, String chooser, int row) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(chooser))
                .requireView().findViewById(row).performClick();
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        ImageCropActivity crop = pickAndCrop(open.intent);
        shadowOf(screen).receiveResult(open.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return (Image) shadowOf(crop).getResultIntent().getSerializableExtra("IMAGE_OBJ");
    }

    /**
     * The crop screen as opened: the gallery answers with a 400 x 300 picture (the camera writes it
     * where its capture request says), Done uploads its crop.
     */
    private static ImageCropActivity pickAndCrop(Intent open) throws Exception {
        boolean camera = "ACTION_CAMERA".equals(open.getStringExtra("ACTION"));
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, open).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        File picture = new File(crop.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (camera) {
            // the provider Robolectric attached may hold an earlier test's folder: the file behind the asked uri is written directly
            assertEquals(FileProvider.getUriForFile(crop, "com.jalrafen.android.fileprovider", crop.tempFile), asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            Files.copy(picture.toPath(), crop.tempFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(crop).receiveResult(asked.intent, Activity.RESULT_OK, camera ? new Intent() : new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> crop.mImageView.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idle();

        crop.findViewById(R.id.btn_done).performClick();
        waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return crop;
    }
}
