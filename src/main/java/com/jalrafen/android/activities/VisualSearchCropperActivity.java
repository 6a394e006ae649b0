/*
 * Lets the user adjust a crop window over an image given by URI in the intent, then writes the
 * cropped bitmap to a file and returns it to the caller. The starting overlay comes either from a
 * bitmap-space rect, which is scaled and offset into view coordinates, or from a view-space rect
 * returned by an earlier crop. The shared static Edge.MIN_CROP_LENGTH_PX is lowered in onCreate
 * and set to 300 in onDestroy, so other users of Edge depend on that lifecycle order.
 */
package com.jalrafen.android.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L4AbstractActivity;
import com.jalrafen.android.cropper.CropImageView;
import com.jalrafen.android.cropper.cropwindow.edge.Edge;
import com.jalrafen.android.cropper.util.ImageViewUtil;
import com.jalrafen.android.misc.WriteToFileAsynctask;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;

public class VisualSearchCropperActivity extends L4AbstractActivity {

    @BindView(R.id.CropImageView)
    CropImageView cropImageView;
    @BindView(R.id.btn_done)
    Button btnDone;

    @Override
    protected final int getLayoutResId() {
        return R.layout.visual_search_cropper;
    }

    @Override
    public final int getHookValue() {
        return 53;
    }

    @Override
    public final boolean shouldTrackScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Static and shared by every crop window, so this lower minimum stays in effect until
        // onDestroy changes it.
        Edge.MIN_CROP_LENGTH_PX = 100;

        final Rect imageCropperRect = getIntent().getParcelableExtra("image_cropper_rect");
        final Rect bitmapCropRect = getIntent().getParcelableExtra("bitmap_crop_rect");
        Uri uri = getIntent().getParcelableExtra("image_uri");
        // Without an image URI there is nothing to crop, so the activity closes.
        if (uri != null) {
            cropImageView.setImageUri(uri);
        } else {
            finish();
        }
        // Queued so the mapping runs after onCreate returns, once the image view has had a chance
        // to lay out; its width and height could still be zero if read here.
        cropImageView.post(new Runnable() {
            @Override
            public void run() {
                // A bitmap-space rect takes priority: when it is present, the view-space rect is
                // ignored, even if the mapping throws and no overlay is set.
                if (bitmapCropRect != null) {
                    try {
                        // Map the crop rect from bitmap coordinates to image view coordinates.
                        Rect displayedRect = ImageViewUtil.getBitmapRect(cropImageView.mBitmap,
                                cropImageView.mImageView, cropImageView.mScaleType);
                        // Pixels of view per pixel of bitmap, on each axis.
                        float scaleX = displayedRect.width() / (float) cropImageView.mBitmap.getWidth();
                        float scaleY = displayedRect.height() / (float) cropImageView.mBitmap.getHeight();
                        int offsetTop = 0;
                        int offsetLeft;
                        // The smaller of the view's scales marks the fitted axis, and the other axis
                        // is letterboxed. For example, a 1000x500 bitmap in an 800x800 view fits its
                        // width (800/1000 < 800/500), so scaleX = scaleY = 0.8 and
                        // offsetTop = (800 - 500*800/1000)/2 = 200.
                        if (cropImageView.mImageView.getWidth() * cropImageView.mBitmap.getHeight()
                                <= cropImageView.mImageView.getHeight() * cropImageView.mBitmap.getWidth()) {
                            // Cross-multiplying compares the aspect ratios without dividing. True
                            // means the view is relatively taller than the bitmap, so the image
                            // fills the width and the leftover height is split evenly above and
                            // below. Integer division truncates the scaled height.
                            offsetTop = (cropImageView.mImageView.getHeight() - cropImageView.mBitmap.getHeight()
                                    * cropImageView.mImageView.getWidth() / cropImageView.mBitmap.getWidth()) / 2;
                            offsetLeft = 0;
                        } else {
                            // Otherwise the height fits. A 500x1000 bitmap in an 800x800 view
                            // scales to 400x800, giving offsetLeft = (800 - 400)/2 = 200.
                            offsetLeft = (cropImageView.mImageView.getWidth() - cropImageView.mBitmap.getWidth()
                                    * cropImageView.mImageView.getHeight() / cropImageView.mBitmap.getHeight()) / 2;
                        }
                        // Scales each edge and shifts it by the letterbox offset. With scale 0.8
                        // and offsetTop 200, a bitmap rect (100, 100, 600, 400) becomes (80, 280,
                        // 480, 520).
                        Rect overlayRect = new Rect((int) (bitmapCropRect.left * scaleX) + offsetLeft,
                                (int) (bitmapCropRect.top * scaleY) + offsetTop,
                                (int) (bitmapCropRect.right * scaleX) + offsetLeft,
                                (int) (bitmapCropRect.bottom * scaleY) + offsetTop);
                        cropImageView.setOverlayRect(overlayRect);
                    } catch (Exception e) {

                    }
                    return;
                }
                if (imageCropperRect != null)
                    cropImageView.setOverlayRect(imageCropperRect);
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress indicator stays up until the file is written, and then the activity
                // finishes.
                showProgress();
                // The cropped bitmap is taken when the button is pressed and handed to the task,
                // whose listener receives the written file's URI.
                new WriteToFileAsynctask(new WriteToFileAsynctask.FileWriteListener() {
                    @Override
                    public final void onFileWritten(Uri fileUri) {
                        Intent intent = new Intent();
                        intent.putExtra("image_rect", cropImageView.getActualCropRect());
                        intent.putExtra("cropped_image_url", fileUri);
                        // Stored under the same key that onCreate reads, so a caller can pass it
                        // back to restore the window in view coordinates. Edge coordinates are
                        // floats and are truncated here.
                        intent.putExtra("image_cropper_rect",
                                new Rect((int) Edge.LEFT.getCoordinate(),
                                        (int) Edge.TOP.getCoordinate(),
                                        (int) Edge.RIGHT.getCoordinate(),
                                        (int) Edge.BOTTOM.getCoordinate())
                        );
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }).execute(cropImageView.getCroppedImage());

            }
        });
    }

    @Override
    public final Screen createScreen() {
        // Names the screen after the class's simple name.
        return new MynacoScreenBuilder().setScreenName(VisualSearchCropperActivity.class.getSimpleName()).screen;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the shared minimum to 300 for whatever uses Edge after this screen is gone.
        Edge.MIN_CROP_LENGTH_PX = 300;
    }
}
