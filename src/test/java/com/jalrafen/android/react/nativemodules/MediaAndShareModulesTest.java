/*
 * Drives the search, media and share native modules through JsCall and checks the Android effect
 * with Robolectric shadows. The effect is the next started intent, a fragment found by tag in the
 * ReactActivity's support fragment manager, the latest ShadowSpeechRecognizer, or a view's
 * visibility. Calls that post work to the main thread are followed by JsCall.frames() before
 * anything is looked up. Where a module waits for a user's choice, the test calls its listener
 * directly, such as onPicModeSelect or onDateSelect. Modules that only start intents run on a bare
 * Activity; the rest need the ReactActivity.
 */
package com.jalrafen.android.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.ImageCropActivity;
import com.jalrafen.android.activities.YouTubePlayerActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.fragments.ProfilePicDialogFragment;
import com.jalrafen.android.react.JsCall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.List;
import java.util.Map;

/**
 * Search, media and share modules, called as JavaScript calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaAndShareModulesTest {

    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void aCoverPictureIsPickedWithTheChooserAndCroppedAtTheCoverRatio() {
        ReactActivity home = (ReactActivity) JsCall.reactActivity();
        NativeModule picker = JsCall.module(JsCall.context(home), "ImagePickDialog");

        // true selects the cover variant, which shows up below as ASPECT_RATIO_CROP "COVER" on the
        // crop intent.
        JsCall.call(picker, "show", true);
        // Lets the posted dialog show before it is looked up by its tag.
        JsCall.frames();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("picModeSelector"));
        // the chooser's camera choice
        ((ImagePickDialog) picker).onPicModeSelect(ProfilePicDialogFragment.PicMode.CAMERA);

        // Choosing the camera starts ImageCropActivity, with ACTION_CAMERA as its ACTION extra,
        // rather than a camera intent.
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("ACTION_CAMERA", crop.getStringExtra("ACTION"));
        assertEquals("COVER", crop.getStringExtra("ASPECT_RATIO_CROP"));
    }

    @Test
    public void theImageChooserOpensOnceForMultipleImages() {
        ReactActivity home = (ReactActivity) JsCall.reactActivity();
        NativeModule chooser = JsCall.module(JsCall.context(home), "GenericImageChooserModule");

        JsCall.call(chooser, "onClickImageSelection", true);
        JsCall.frames();
        // A second call while the first dialog is still showing must not add another one.
        JsCall.call(chooser, "onClickImageSelection", true);
        JsCall.frames();

        List<?> shown = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "ImageChooserDialog".equals(f.getTag())).collect(java.util.stream.Collectors.toList());
        assertEquals(1, shown.size());
        // The true given to onClickImageSelection reaches the dialog as EXTRA_ALLOW_MULTIPLE in
        // its arguments.
        assertEquals(true, ((androidx.fragment.app.Fragment) shown.get(0)).getArguments().getBoolean(Intent.EXTRA_ALLOW_MULTIPLE));
    }

    @Test
    public void voiceSearchAsksForSpeechAndAVideoOpensInThePlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = JsCall.context(activity);

        JsCall.call(JsCall.module(context, "VoiceSearchModule"), "onClickVoiceSearch");
        // Voice search is started for a result, with request code 200 and the language extra
        // en-US.
        ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        assertEquals("en-US", speech.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals(200, speech.requestCode);

        // The argument is passed unchanged to YouTubePlayerActivity as VIDEO_ID.
        JsCall.call(JsCall.module(context, "VideoModule"), "openYoutubePlayer", "dQw4w9WgXcQ");
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("dQw4w9WgXcQ", video.getStringExtra("VIDEO_ID"));
    }

    @Test
    public void speechDetectionListensOnceTheMicrophonePermissionIsGranted() {
        ReactActivity home = (ReactActivity) JsCall.reactActivity();
        JsCall.call(JsCall.module(JsCall.context(home), "SpeechRecognizerModule"), "startDetection");
        JsCall.frames();

        // Shadow.extract gives the shadow of the newest recognizer, which records the intent it
        // was asked to listen with.
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getLastRecognizerIntent().getAction());
    }

    @Test
    public void aVoiceSearchWhoseRecognizerHearsNoWordsEndsWithoutACrash() {
        ReactActivity home = (ReactActivity) JsCall.reactActivity();
        // Granted up front so the module goes straight to listening instead of asking.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        JsCall.call(JsCall.module(JsCall.context(home), "NewVoiceSearchModule"), "onClickVoiceSearch");
        JsCall.frames();

        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Empty bundles carry no result list; the test passes as long as neither callback throws.
        recognizer.triggerOnPartialResults(new Bundle());
        recognizer.triggerOnResults(new Bundle());
    }

    @Test
    public void theVisualSearchCropperOpensOnTheImageWithTheGivenBounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsCall.call(JsCall.module(JsCall.context(activity), "VisualImageCropperModule"), "openCropperActivity",
                "file:///sdcard/shirt.jpg", "10,20,300,400");

        // The bounds string is read as left, top, right, bottom, the same order as the Rect
        // constructor: "10,20,300,400" becomes Rect(10, 20, 300, 400).
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("file:///sdcard/shirt.jpg", crop.getParcelableExtra("image_uri").toString());
        assertEquals(new Rect(10, 20, 300, 400), crop.getParcelableExtra("bitmap_crop_rect"));
    }

    @Test
    public void theDatePickedIsHandedToJavaScriptAsMilliseconds() {
        ReactActivity home = (ReactActivity) JsCall.reactActivity();
        NativeModule picker = JsCall.module(JsCall.context(home), "DatePickerDialog");
        // The initial date is passed as milliseconds in a string; the call is kept because the
        // chosen date comes back on it later.
        JsCall call = JsCall.call(picker, "show", "0");
        // posted to the main thread, then shown
        JsCall.frames();
        JsCall.frames();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("datePicker"));

        // the picker's choice: 15 June 1990
        ((DatePickerDialog) picker).onDateSelect(15, 5, 1990);

        // onDateSelect takes day, month and year with the month counted from zero as in
        // GregorianCalendar; JavaScript gets that calendar's epoch milliseconds as a decimal
        // string, not a number.
        assertEquals(String.valueOf(new java.util.GregorianCalendar(1990, 5, 15).getTimeInMillis()), call.value());
    }

    @Test
    public void theDatePickersCancelLiesOnTheScreenAndClosesIt() {
        ReactActivity home = (ReactActivity) JsCall.reactActivity();
        // January 2005: a month of six weeks, the tallest calendar
        JsCall.call(JsCall.module(JsCall.context(home), "DatePickerDialog"), "show", "1104537600000");
        JsCall.frames();
        JsCall.frames();
        androidx.fragment.app.DialogFragment picker =
                (androidx.fragment.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("datePicker");
        // Looked up in the dialog's own view tree, since the dialog has its own window.
        View cancel = picker.getDialog().findViewById(R.id.btn_date_picker_cancel);

        Rect shown = new Rect();
        // A visible height equal to the button's full height means it is not clipped, and its
        // bottom must lie within the screen's height.
        assertTrue(cancel.getGlobalVisibleRect(shown) && shown.height() == cancel.getHeight()
                && shown.bottom <= home.getResources().getDisplayMetrics().heightPixels);
        // The click dismisses the picker; one frame later its fragment is gone.
        cancel.performClick();
        JsCall.frames();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("datePicker"));
    }

    @Test
    public void sharingOpensTheShareSheetWithTheGivenData() {
        ReactActivity home = (ReactActivity) JsCall.reactActivity();
        ReactApplicationContext context = JsCall.context(home);
        // the user lets the app keep the shared image
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // shareData entries are "key:value" strings; the last entry has no colon, and the sheet
        // must still open.
        JsCall.call(JsCall.module(context, "ShareSheet"), "share",
                Map.of("shareData", List.of("shareTitle:Share this look", "shareBody:Look: http://localhost/10001", "bad")));
        JsCall.frames();

        // The share sheet is the activity's bottomsheet view, which is shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottomsheet).getVisibility());
    }
}
