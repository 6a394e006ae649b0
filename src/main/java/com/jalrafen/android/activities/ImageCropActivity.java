package com.jalrafen.android.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.imagecrop.cropoverlay.CropOverlayView;
import com.jalrafen.android.imagecrop.photoview.PhotoView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.ProfilePictureUploadResponse;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Picks a photo (extra ACTION: "ACTION_CAMERA" or "ACTION_PICK_IMAGE"), lets the user place it
 * under the crop window (extra ASPECT_RATIO_CROP: "PROFILE" square or "COVER") and returns the
 * crop. With PROFILE_PIC the crop is uploaded as the profile (or cover) picture and its URL is
 * returned under ReactActivity.IMAGE_PATH; otherwise the local file path is. A failed upload
 * finishes with RESULT_FIRST_USER and "error_msg".
 */
public class ImageCropActivity extends AppCompatActivity {
    /** The client id the image store files forum images under (shots use 2). */
    public static final int FORUM_CLIENT_ID = 1;


    private static final int REQUEST_CAMERA = 11;
    private static final int REQUEST_GALLERY = 12;

    @BindView(R.id.iv_photo) PhotoView mImageView;
    @BindView(R.id.crop_overlay) CropOverlayView mCropOverlayView;
    @BindView(R.id.btnRetakePic) LinearLayout btnRetakePic;
    @BindView(R.id.btnFromGallery) LinearLayout btnFromGallery;
    @BindView(R.id.btn_done) Button btnDone;
    @BindView(R.id.tv_move_resize_txt) View mMoveResizeText;
    @BindView(R.id.imv_camera) ImageView imvCamera;
    @BindView(R.id.imv_gallary) ImageView imvGallary;
    @BindView(R.id.tv_camera) TypefaceTextView tvCamera;
    @BindView(R.id.tv_gallary) TypefaceTextView tvGallary;

    private File cameraFile;
    private boolean isCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        ButterKnife.bind(this);

        String aspectRatio = getIntent().getStringExtra("ASPECT_RATIO_CROP");
        isCover = "COVER".equals(aspectRatio);
        if (aspectRatio != null) {
            mCropOverlayView.setAspectRatio(aspectRatio);
        }
        mImageView.setImageBoundsListener(mCropOverlayView);

        btnRetakePic.setOnClickListener(v -> takePicture());
        btnFromGallery.setOnClickListener(v -> pickFromGallery());
        btnDone.setOnClickListener(v -> onDone());

        if (savedInstanceState == null) {
            if ("ACTION_CAMERA".equals(getIntent().getStringExtra("ACTION"))) {
                takePicture();
            } else {
                pickFromGallery();
            }
        }
    }

    private void takePicture() {
        try {
            cameraFile = new File(getCacheDir(), "crop_camera.jpg");
            Uri uri = FileProvider.getUriForFile(this, "com.jalrafen.android.fileprovider", cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(this, R.string.crop_image_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception e) {
            Toast.makeText(this, R.string.crop_image_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // Nothing picked yet: leave the screen.
            if (mImageView.getDrawable() == null) {
                setResult(RESULT_CANCELED);
                finish();
            }
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            bitmap = decode(Uri.fromFile(cameraFile));
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            bitmap = decode(data.getData());
        }
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        } else {
            Toast.makeText(this, R.string.crop_image_error, Toast.LENGTH_SHORT).show();
        }
    }

    /** Decodes the image at about screen size (power-of-two sampling). */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int target = Math.max(getResources().getDisplayMetrics().widthPixels, 1);
            int sample = 1;
            while (Math.min(bounds.outWidth, bounds.outHeight) / (sample * 2) >= target) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void onDone() {
        Bitmap cropped = mImageView.getCroppedImage();
        if (cropped == null) {
            Toast.makeText(this, R.string.crop_image_error, Toast.LENGTH_SHORT).show();
            return;
        }
        final File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Toast.makeText(this, R.string.crop_image_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!getIntent().getBooleanExtra("PROFILE_PIC", false)) {
            finishWith(file.getAbsolutePath());
            return;
        }
        btnDone.setEnabled(false);
        RequestBody image = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("image", file.getName(), image);
        UserProfileHelper helper = new UserProfileHelper();
        helper.callback = new ServiceCallback<ProfilePictureUploadResponse>() {
            @Override
            public void onSuccess(ProfilePictureUploadResponse response) {
                String url = response == null ? null : (isCover ? response.coverImageUrl : response.imageUrl);
                finishWith(url != null ? url : file.getAbsolutePath());
            }

            @Override
            public void onError(MyntraException e) {
                Intent result = new Intent();
                result.putExtra("error_msg", e == null ? getString(R.string.crop_image_error) : e.getMessage());
                setResult(RESULT_FIRST_USER, result);
                finish();
            }
        };
        helper.userProfileService.uploadProfilePicture(photo, image, helper);
    }

    private void finishWith(String imagePath) {
        Intent result = new Intent();
        result.putExtra(ReactActivity.IMAGE_PATH, imagePath);
        setResult(RESULT_OK, result);
        finish();
    }
}
