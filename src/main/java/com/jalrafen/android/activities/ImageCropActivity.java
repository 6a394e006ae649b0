/*
 * Shows the photo that the base activity picked and compressed, lets the user fit it under the
 * crop window, then writes the crop to cropFile and uploads it. onCreate wires the views and
 * buttons. onImageCompressed loads the compressed file into the photo view. uploadCrop writes the
 * file, shows loading and starts one of two uploads. Both upload callbacks end in finishWith on
 * success or in dismissLoading plus showError on failure.
 */
package com.jalrafen.android.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.imagecrop.cropoverlay.CropOverlayView;
import com.jalrafen.android.imagecrop.photoview.PhotoView;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.model.ProfilePictureUploadResponse;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.ImageService;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.io.FileOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The photo picked and compressed by AbstractImageCroppableActivity (extra ACTION) is placed under
 * the crop window (extra ASPECT_RATIO_CROP: "PROFILE" square or "COVER") and the crop uploaded.
 * With PROFILE_PIC it becomes the profile (or cover) picture, whose URL is returned under
 * ReactActivity.IMAGE_PATH; otherwise it is uploaded for the CLIENT_ID and the uploaded Image is
 * returned as "IMAGE_OBJ". A failure finishes through showError ("error_msg").
 */
public class ImageCropActivity extends AbstractImageCroppableActivity {
    /** The client id the image store files forum images under (shots use 2). */
    public static final int FORUM_CLIENT_ID = 1;

    /**
     * Package-private views that onCreate uses right after ButterKnife.bind(this), so that binding
     * must have set them before any of them is touched.
     */
    PhotoView mImageView;
    CropOverlayView mCropOverlayView;
    LinearLayout btnRetakePic;
    LinearLayout btnFromGallery;
    Button btnDone;
    View mMoveResizeText;
    ImageView imvCamera;
    ImageView imvGallary;
    TypefaceTextView tvCamera;
    TypefaceTextView tvGallary;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_crop;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Without the extra the overlay keeps its own default shape; uploadCrop reads the same
        // extra again to tell a cover from a profile picture.
        String aspectRatio = getIntent().getStringExtra("ASPECT_RATIO_CROP");
        if (aspectRatio != null) {
            mCropOverlayView.setAspectRatio(aspectRatio);
        }
        // The overlay listens to the photo view, so the crop window follows where the image lies
        // after it is moved or scaled.
        mImageView.setImageBoundsListener(mCropOverlayView);
        btnRetakePic.setOnClickListener(v -> pickAgain("ACTION_CAMERA"));
        btnFromGallery.setOnClickListener(v -> pickAgain("ACTION_PICK_IMAGE"));
        btnDone.setOnClickListener(v -> uploadCrop());
    }

    /** A fresh pick in a new screen, which hands its result straight to the caller. */
    private void pickAgain(String action) {
        // Copying the current intent keeps ASPECT_RATIO_CROP, PROFILE_PIC and the other extras, so
        // only ACTION changes; with FORWARD_RESULT the new screen's result goes to this screen's
        // caller, and finishing here leaves that screen as the only source of the result.
        startActivity(new Intent(getIntent()).putExtra("ACTION", action).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
    }

    @Override
    protected void onImageCompressed() {
        // decodeFile gives null for a file it can't read; uploadCrop still checks for a null crop
        // before writing anything.
        mImageView.setImageBitmap(BitmapFactory.decodeFile(compressedFile.getPath()));
    }

    private void uploadCrop() {
        Bitmap cropped = mImageView.getCroppedImage();
        if (cropped == null) {
            showError(getString(R.string.crop_image_error), false);
            return;
        }
        // try-with-resources closes the stream on success and on failure; the file is complete
        // before the upload below reads it.
        try (FileOutputStream out = new FileOutputStream(cropFile)) {
            // The quality percentage only matters for lossy formats; Android ignores it for PNG.
            cropped.compress(compressFormat, compressPercentage, out);
        } catch (Exception e) {
            showError(getString(R.string.crop_image_error), false);
            return;
        }
        // Loading starts only after the local steps succeed, so the early returns above have
        // nothing to dismiss.
        showLoading(R.string.processing_image);
        // Any format other than PNG, WEBP included, is labelled image/jpeg.
        RequestBody image = RequestBody.create(MediaType.parse(compressFormat == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg"), cropFile);
        if (getIntent().getBooleanExtra("PROFILE_PIC", false)) {
            // Worked out once and kept final so the callback below can read it.
            final boolean isCover = "COVER".equals(getIntent().getStringExtra("ASPECT_RATIO_CROP"));
            UserProfileHelper helper = new UserProfileHelper();
            helper.callback = new ServiceCallback<ProfilePictureUploadResponse>() {
                @Override
                public void onSuccess(ProfilePictureUploadResponse response) {
                    // the stored user gets the picture, which the profile screens show when they come back
                    User user = UserProfileManager.getInstance().getUser();
                    if (isCover) {
                        user.setCoverImage(response.coverImageUrl);
                    } else {
                        user.setImage(response.imageUrl);
                    }
                    // The user is saved before the event is sent, so listeners that read the
                    // stored user already see the new picture.
                    UserProfileManager.getInstance().saveUser(user);
                    RxBus.getSharedInstance().send(GenericEvent.ofName("userProfilePicUpdate"));
                    // Returns the URL of the same field that was just set on the user.
                    finishWith(new Intent().putExtra(ReactActivity.IMAGE_PATH, isCover ? response.coverImageUrl : response.imageUrl));
                }

                @Override
                public void onError(MyntraException e) {
                    dismissLoading();
                    showError(e.getMessage(), false);
                }
            };
            // The profile upload names its form part "image"; the generic upload below names it
            // "file".
            helper.userProfileService.uploadProfilePicture(MultipartBody.Part.createFormData("image", cropFile.getName(), image), image, helper);
        } else {
            new ImageService().uploadImage(MultipartBody.Part.createFormData("file", cropFile.getName(), image), clientId, new ServiceCallback<Image>() {
                @Override
                public void onSuccess(Image uploaded) {
                    // putExtra only takes a Parcelable or Serializable here, so Image must be one
                    // of them.
                    finishWith(new Intent().putExtra("IMAGE_OBJ", uploaded));
                }

                @Override
                public void onError(MyntraException e) {
                    dismissLoading();
                    showError(e.getMessage(), false);
                }
            });
        }
    }

    /**
     * Success path shared by both uploads: the loading view is dismissed before the RESULT_OK
     * intent is set and the screen closes.
     */
    private void finishWith(Intent result) {
        dismissLoading();
        setResult(RESULT_OK, result);
        finish();
    }
}
