/*
 * Shows an image, named by the "image_uri" extra, in a CropImageView with three buttons wired to
 * CropActivityClickListener instances numbered 0 to 2. saveCroppedImage shows a loader, writes the
 * cropped bitmap through a WriteToFileAsynctask and logs a "Done" crop event. returnCroppedResult
 * packs the crop rectangles and a saved image URI into the result intent and finishes the
 * activity. The running write task is kept in a field so onDestroy can cancel it, and
 * trackCropEvent sends every crop-screen button event with the same screen and widget shape.
 */
package com.jalrafen.android.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageButton;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L4AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.cropper.CropImageView;
import com.jalrafen.android.cropper.cropwindow.edge.Edge;
import com.jalrafen.android.misc.WriteToFileAsynctask;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;

import unnamed.CropActivityClickListener;
import unnamed.DispatchCallback;

public class ImageCropRevampActivity extends L4AbstractActivity {

    public static final int RESULT_OK_CODE = 0;

    private ImageButton cross;
    private Button cancel;
    private Button search;

    /**
     * Set only by saveCroppedImage; onDestroy reads it to cancel a write that is still running.
     */
    private WriteToFileAsynctask writeToFileAsynctask;

    private CropImageView cropImageView;

    /**
     * Puts three extras into the result: the view's actual crop rect, the image URI, and a Rect
     * built from the four Edge coordinates, each truncated by the int cast (a left edge at 12.7
     * becomes 12). Edge is read through its enum constants rather than through cropImageView, so
     * the values are whatever those constants hold when this runs.
     */
    public static void returnCroppedResult(ImageCropRevampActivity activity,
                                           Uri imageUri) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(
                "image_rect",
                activity.cropImageView.getActualCropRect()
        );
        resultIntent.putExtra(
                "cropped_image_url",
                imageUri
        );
        resultIntent.putExtra(
                "image_cropper_rect",
                new Rect(
                        (int) Edge.LEFT.getCoordinate(),
                        (int) Edge.TOP.getCoordinate(),
                        (int) Edge.RIGHT.getCoordinate(),
                        (int) Edge.BOTTOM.getCoordinate()
                )
        );
        // RESULT_OK here is the Activity constant; finish() follows at once, so nothing after this
        // call runs on the screen.
        activity.setResult(RESULT_OK, resultIntent);
        activity.finish();
    }

    /**
     * The loader shown here is not hidden in this method; the task is created with a
     * DispatchCallback carrying this activity, and getCroppedImage is evaluated on the calling
     * thread before the task starts.
     */
    public static void saveCroppedImage(ImageCropRevampActivity activity) {
        activity.showLoader();

        // Stored on the activity, so a second call replaces the reference and only the newest task
        // is cancelled in onDestroy.
        activity.writeToFileAsynctask = new WriteToFileAsynctask(new DispatchCallback(13, activity));
        activity.writeToFileAsynctask.execute(activity.cropImageView.getCroppedImage());
        ImageCropRevampActivity.trackCropEvent("Done");
    }

    /**
     * Only the widget label varies between calls: "Done" from saveCroppedImage and "Cancel" from
     * the home button; the screen names and event key are fixed.
     */
    public static void trackCropEvent(String label) {
        MynacoEventBuilder builder = new MynacoEventBuilder();
        builder.putAttribute("Crop Image Selection", "eventName");
        builder.putAttribute("entity_event", "eventType");
        builder.setEventKey("top-nav-click");
        builder.setScreen(new Screen(
                "Visual Search - New Photo Capture Page",
                "Visual Search Crop Selection Screen",
                null
        ));
        builder.setWidget(new Widget(
                "button",
                label,
                null
        ));
        builder.setScreenName("Visual Search Crop Selection Screen");

        AnalyticsHelper.routeEvent(builder.build());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(
                R.layout.activity_image_crop_revamp
        );

        cross = findViewById(R.id.Cross);
        cancel = findViewById(R.id.Cancel);
        search = findViewById(R.id.Search);

        cropImageView = findViewById(R.id.revampCropImageView);

        // Without an image URI the activity finishes, but finish() does not return from onCreate,
        // so the click listeners below are still attached.
        Uri imageUri = getIntent().getParcelableExtra("image_uri");
        if (imageUri != null) {
            cropImageView.setImageUri(imageUri);
        } else {
            finish();
        }
        cancel.setOnClickListener(new CropActivityClickListener(this, 0));
        cross.setOnClickListener(new CropActivityClickListener(this, 1));
        search.setOnClickListener(new CropActivityClickListener(this, 2));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // cancel(true) also asks for the worker thread to be interrupted if the write has already
        // started.
        if (writeToFileAsynctask != null) {
            writeToFileAsynctask.cancel(true);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The home (up) button counts as a cancel: it logs "Cancel" and then behaves like
            // back.
            case android.R.id.home:
                trackCropEvent("Cancel");
                super.onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(
                        item
                );
                break;
        }
        return result;
    }

    @Override
    public final int getHookValue() {
        return 58;
    }

    public final boolean showsBottomNav() {
        return false;
    }

    @Override
    public final int getLayoutResId() {
        // The same layout onCreate passes to setContentView.
        return R.layout.activity_image_crop_revamp;
    }

    @Override
    public final Screen getScreen() {
        // The screen name is the class name, unlike the display names used in trackCropEvent.
        MynacoScreenBuilder builder = new MynacoScreenBuilder();
        builder.setScreenName("ImageCropRevampActivity");
        return builder.build();
    }

}
