/*
 * Robolectric tests of SearchInitiatorActivity against a per-test server. The static await here
 * polls a condition while idling the main looper and fails on timeout; ProductListActivityTest
 * uses it too. One test passes a picked image straight to onImagePicked, then builds the product
 * list from the started intent to check the visual-search results. Two tests drive the image
 * chooser's camera option, with and without a camera app available. The last types a query, picks
 * a suggestion, and checks the React intent and the stored recent search.
 */
package com.jalrafen.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.fragments.ImageChooserDialog;
import com.jalrafen.android.fragments.ProductListFragment;
import com.jalrafen.android.misc.U;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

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
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * The search entry: typed text brings the stand-in server's suggestions, and a picked suggestion
 * opens the React home at its list's URL (the query kept among the recent searches); a picked image
 * opens the product list of the styles that look like it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchInitiatorActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        // This runs before any test asks FileProvider for a URI, so the roots are looked up again
        // in this test's environment.
        TestHelpers.forgetFileProviderRoots();
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    /**
     * The condition is checked every 5 ms, idling the main looper between checks, for up to 15
     * seconds. It is called once more in the assertion, so a timed-out wait fails with "timed out"
     * and never passes silently.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void aPickedImageListsTheStylesThatLookLikeIt() throws Exception {
        // Only this test builds the product list, whose cards need the image pipeline.
        if (!ImagePipelineFactory.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        File picture = TestHelpers.picture("navy.png", 300, 400, 0xFF1F2A56);
        SearchInitiatorActivity search = Robolectric.buildActivity(SearchInitiatorActivity.class).setup().get();
        // The intent carries the picked file's URI plus a "file" extra naming a cache file; the
        // mode is GALLERY, so no camera is involved.
        search.onImagePicked(new Intent().setData(Uri.fromFile(picture))
                .putExtra("file", new File(RuntimeEnvironment.getApplication().getCacheDir(), "staged.png")),
                ImageChooserDialog.PicMode.GALLERY);
        Intent started = shadowOf(search).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("is_visual_search", false));

        // Robolectric does not launch started activities, so the list is built here from the exact
        // intent the search screen produced.
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, started).setup().get();
        ProductListFragment results = (ProductListFragment) list.getSupportFragmentManager().findFragmentByTag("search-fragment");
        await(() -> results.getSearchState() != null && results.getSearchState().baseSearchResult != null);
        ProductGist first = results.getSearchState().baseSearchResult.getProducts().getProductGistList().get(0);
        assertEquals("Navy Blue", first.getGlobalAttrBaseColour());
        // A non-null vsImageId shows the list ran as a visual search rather than a text query.
        assertTrue(results.getSearchState().vsImageId != null);
    }

    @Test
    public void theChoosersCameraPhotoIsSearchedAsAPickedImage() throws Exception {
        SearchInitiatorActivity search = Robolectric.buildActivity(SearchInitiatorActivity.class).setup().get();
        search.findViewById(R.id.iv_visual_search).performClick();
        // Idling commits the chooser dialog's transaction, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ImageChooserDialog chooser = (ImageChooserDialog) search.getSupportFragmentManager().findFragmentByTag("ImageChooserDialog");
        // Camera asks camera and storage (the manifest's, granted), then the camera for the dialog's file
        chooser.requireView().findViewById(R.id.ll_mode_camera).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        // The expected URI is built with the app's FileProvider authority for the dialog's own
        // temp file, so the camera must be asked to write into that file.
        assertEquals(FileProvider.getUriForFile(search, "com.jalrafen.android.fileprovider", chooser.tempPhotoFile),
                asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A picture is put into the temp file before the result arrives, as a camera app would
        // have written it; REPLACE_EXISTING covers a file already created by the dialog.
        Files.copy(TestHelpers.picture("shot.png", 300, 400, 0xFF1F2A56).toPath(), chooser.tempPhotoFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The data is null because the photo is delivered through the file, not through the result
        // intent.
        shadowOf(search).receiveResult(asked.intent, Activity.RESULT_OK, null);

        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("is_visual_search", false));
        // The list is given the same temp file, compared with File.equals.
        assertEquals(chooser.tempPhotoFile, started.getSerializableExtra("temp_file"));
    }

    @Test
    public void theChoosersCameraWithNoCameraAppClosesTheChooserWithAToast() throws Exception {
        SearchInitiatorActivity search = Robolectric.buildActivity(SearchInitiatorActivity.class).setup().get();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // registered activity handles, so the camera start fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        search.findViewById(R.id.iv_visual_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageChooserDialog chooser = (ImageChooserDialog) search.getSupportFragmentManager().findFragmentByTag("ImageChooserDialog");
        chooser.requireView().findViewById(R.id.ll_mode_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The failed start removes the chooser from the fragment manager and shows the toast
        // checked next.
        assertFalse(chooser.isAdded());
        assertEquals("Could not capture the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedTextShowsSuggestionsAndAPickedOneIsSearched() throws Exception {
        SearchInitiatorActivity activity = Robolectric.buildActivity(SearchInitiatorActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_query)).setText("shirt");
        // Advancing the clock 600 ms runs work posted with a delay after the text changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        ListView suggestions = activity.findViewById(R.id.search_suggestions);
        await(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_suggestions_container).getVisibility());
        // The row is inflated by the adapter itself, so it exists without the ListView laying out
        // its children.
        View first = suggestions.getAdapter().getView(0, null, suggestions);
        String label = ((TextView) first.findViewById(R.id.suggestion_query)).getText().toString();
        assertTrue(label, label.toLowerCase().contains("shirt"));

        first.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // the suggestion opens the React home at its list's URL
        assertEquals(ReactActivity.class.getName(), started.getComponent().getClassName());
        // The URL extra must be the slashed form of the suggestion's label, as U.slashedUrl
        // produces.
        assertEquals(U.slashedUrl(label), started.getStringExtra("K_URL"));
        assertTrue(started.getBooleanExtra("intent_user_query", false));
        // Preferences start empty in each test, so the stored value is exactly the one picked
        // label.
        assertEquals(label, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("recent_searches", null));
    }
}
