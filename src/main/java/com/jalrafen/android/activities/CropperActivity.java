package com.jalrafen.android.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.cropper.CropImageView;
import com.jalrafen.android.misc.WriteToFileAsynctask;
import com.jalrafen.android.shots.activities.ShotsCreationActivity;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.Image;

/**
 * Crops the image passed in the "image_uri" extra and returns the uri of the written file as the
 * result data. Without one, the image is picked as the extra ACTION asks (AbstractImageCroppableActivity);
 * for shots (CLIENT_ID 2) the crop goes on to ShotsCreationActivity, whose published shot
 * (ShotsCreationActivity.RETURN_INTENT) closes this screen with that result.
 */
public class CropperActivity extends AbstractImageCroppableActivity {

    public static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    public static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
    public static final String ASPECT_RATIO_FIXED = "ASPECT_RATIO_FIXED";
    public static final int SHOTS_CLIENT_ID = 2;
    private static final int REQUEST_CODE_CREATE_SHOT = 3;
    @BindView(R.id.btn_done)
    Button doneButton;
    @BindView(R.id.CropImageView)
    CropImageView cropImageView;
    private Uri imageUri;
    /**
     * The ratio defaults to 3:4 when the intent omits the ratio extras.
     */
    private int DEFAULT_ASPECT_RATIO_X = 3;
    private int DEFAULT_ASPECT_RATIO_Y = 4;

    private int mAspectRatioX;
    private int mAspectRatioY;
    private boolean isAspectRationFixed = false;

    // writes the cropped image to a file and returns its uri as the result
    public final View.OnClickListener doneClickListener = view -> {
        Bitmap bitmap = cropImageView.getCroppedImage();
        // The result is set and the activity finished only inside the write callback, after the
        // uri of the written file is known.
        WriteToFileAsynctask writeToFileAsynctask = new WriteToFileAsynctask(new WriteToFileAsynctask.FileWriteListener() {
            @Override
            public void onFileWritten(Uri uri) {
                CropperActivity activity = CropperActivity.this;
                activity.hideProgressDialog();
                if (activity.clientId == SHOTS_CLIENT_ID) {
                    // A file that could not be written comes back as null: the crop stays open.
                    if (uri == null)
                        return;
                    Image image = new Image();
                    image.url = uri.toString();
                    image.width = bitmap.getWidth();
                    image.height = bitmap.getHeight();
                    activity.startActivityForResult(new Intent(activity, ShotsCreationActivity.class).putExtra("IMAGE_OBJ", image), REQUEST_CODE_CREATE_SHOT);
                    return;
                }
                Intent intent = new Intent();
                intent.setData(uri);
                activity.setResult(RESULT_OK, intent);
                activity.finish();
            }
        });
        writeToFileAsynctask.execute(bitmap);
    };

    @Override
    public final Screen getScreen() {
        MynacoScreenBuilder screenBuilder = new MynacoScreenBuilder();
        screenBuilder.setScreenName("CropperActivity");
        return screenBuilder.build();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A given image is cropped as it is; only without one does the base class pick (ACTION).
        if (getIntent().hasExtra("image_uri")) {
            getIntent().removeExtra("ACTION");
        }
        String action = getIntent().getStringExtra("ACTION");
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Each ratio extra falls back to its default on its own, so passing only X = 16 gives
        // 16:4.
        mAspectRatioX = intent.getIntExtra(ASPECT_RATIO_X, DEFAULT_ASPECT_RATIO_X);
        mAspectRatioY = intent.getIntExtra(ASPECT_RATIO_Y, DEFAULT_ASPECT_RATIO_Y);
        isAspectRationFixed = intent.getBooleanExtra(ASPECT_RATIO_FIXED, false);

        imageUri = (Uri) getIntent().getParcelableExtra("image_uri");
        doneButton.setOnClickListener(doneClickListener);

        cropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);
        // ASPECT_RATIO_FIXED defaults to false when the extra is absent.
        cropImageView.setFixedAspectRatio(isAspectRationFixed);

        // With no image to crop and none to pick, the activity closes without calling setResult,
        // so the caller receives RESULT_CANCELED.
        if (imageUri != null) {
            cropImageView.setImageUri(imageUri);
        } else if (action == null) {
            finish();
        }
    }

    @Override
    protected void onImageCompressed() {
        cropImageView.setImageUri(compressedImageUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CREATE_SHOT && resultCode == ShotsCreationActivity.RETURN_INTENT) {
            setResult(resultCode, data);
            finish();
        }
    }

    public final int getLoadingMode() {
        return 50;
    }

    public final boolean isHomeEnabled() {
        return false;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_cropper;
    }
}
