package com.jalrafen.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cropper as the app opens it for a picked image: with a fixed 1:1 ratio the crop window is
 * the largest centred square, and the image comes back cut to it.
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
}
