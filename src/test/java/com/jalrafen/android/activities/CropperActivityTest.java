package com.jalrafen.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;

import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.cropper.CropImageView;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The cropper as the app opens it for a picked image: with a fixed 1:1 ratio the crop window is
 * the largest centred square, and the image comes back cut to it. As visual search opens it, the
 * crop window lies on the given bounds and stays there.
 */
@RunWith(RobolectricTestRunner.class)
public class CropperActivityTest {

    @Test
    public void aPickedImageComesBackCutToTheSquareCropWindow() throws Exception {
        File file = TestHelpers.picture("picked.png", 200, 300, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropperActivity.class)
                .putExtra("image_uri", Uri.fromFile(file))
                .putExtra(CropperActivity.ASPECT_RATIO_X, 1).putExtra(CropperActivity.ASPECT_RATIO_Y, 1)
                .putExtra(CropperActivity.ASPECT_RATIO_FIXED, true);
        CropperActivity activity = Robolectric.buildActivity(CropperActivity.class, intent).setup().visible().get();

        activity.findViewById(R.id.btn_done).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri result = shadowOf(activity).getResultIntent().getData();
        Bitmap cropped;
        try (InputStream in = activity.getContentResolver().openInputStream(result)) {
            cropped = BitmapFactory.decodeStream(in);
        }
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertTrue(String.valueOf(cropped.getWidth()), Math.abs(cropped.getWidth() - 200) <= 2);
    }

    @Test
    public void theVisualSearchCropWindowOutlivesALayoutThatKeepsTheImageInPlace() throws Exception {
        ActivityController<VisualSearchCropperActivity> controller = openVisualSearchCropper();
        CropImageView crop = controller.get().findViewById(R.id.CropImageView);
        Rect placed = crop.getActualCropRect();

        // laid out again 10 px lower, at the same size
        crop.layout(crop.getLeft(), crop.getTop() + 10, crop.getRight(), crop.getBottom() + 10);

        assertEquals(placed, crop.getActualCropRect());
        controller.destroy();
    }

    @Test
    public void theVisualSearchCropWindowLiesOnTheGivenBoundsOfAWidePicture() throws Exception {
        ActivityController<VisualSearchCropperActivity> controller = openVisualSearchCropper();
        Rect placed = ((CropImageView) controller.get().findViewById(R.id.CropImageView)).getActualCropRect();
        controller.destroy();

        // a pixel of the view is about two of the picture's
        assertTrue(placed.toString(), Math.abs(placed.left - 20) <= 4 && Math.abs(placed.top - 20) <= 4
                && Math.abs(placed.right - 300) <= 4 && Math.abs(placed.bottom - 300) <= 4);
    }

    /**
     * The visual search cropper on a 600x400 picture with the bounds (20,20,300,300), once its crop
     * window is placed.
     */
    private static ActivityController<VisualSearchCropperActivity> openVisualSearchCropper() throws Exception {
        File file = TestHelpers.picture("wide.png", 600, 400, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisualSearchCropperActivity.class)
                .putExtra("image_uri", Uri.fromFile(file)).putExtra("bitmap_crop_rect", new Rect(20, 20, 300, 300));
        ActivityController<VisualSearchCropperActivity> controller =
                Robolectric.buildActivity(VisualSearchCropperActivity.class, intent).setup();
        CropImageView crop = controller.get().findViewById(R.id.CropImageView);
        TestHelpers.waitFor(() -> crop.getActualCropRect().width() < 600);
        return controller;
    }
}
