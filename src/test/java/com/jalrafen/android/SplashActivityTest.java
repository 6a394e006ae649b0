package com.jalrafen.android;

import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.external.DeepLinkEventData;
import com.jalrafen.android.analytics.external.EventData;
import com.jalrafen.android.analytics.external.ExternalEventQueue;
import com.jalrafen.mynaco.builders.resultset.Referrer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: the app (its manifest's application) runs, and SplashActivity leads each kind of
 * launch to the React home, ReactActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final Uri GOOGLE = Uri.parse("https://www.google.com/");

    /** The event the last launch queued for the analytics worker (the queue keeps the latest). */
    private static EventData queued;

    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void plainLaunchOpensTheReactFeed() {
        Intent home = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get(0);

        assertEquals(ReactActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("/feed", home.getStringExtra("K_URL"));
    }

    @Test
    public void deepLinkOpensItsPageWithTheReferrerAndQueuesItsEvent() {
        String url = "https://www.shop.example/men-tshirts?utm_source=x";
        List<Intent> started = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra(Intent.EXTRA_REFERRER, GOOGLE));
        Intent page = started.get(0);

        assertEquals(ReactActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/men-tshirts", page.getStringExtra("K_URL"));
        assertEquals(url, page.getStringExtra("FULL_URL"));
        assertEquals(GOOGLE, page.getParcelableExtra(Intent.EXTRA_REFERRER));
        assertEquals("deeplink", ((Referrer) page.getSerializableExtra("_referrer_")).widgetType);
        // AppsFlyer's answer to the link opened no second home and left the link's event queued
        assertEquals(1, started.size());
        assertTrue(queued instanceof DeepLinkEventData);
        assertEquals(url, queued.mQuery);
        assertTrue(queued.mData.contains("utm_source=x"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSharedImageReachesVisualSearchCompressed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "shirt.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri shared = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        // the gallery's file behind the entry: a 400 x 300 picture
        try (Cursor file = app.getContentResolver().query(shared, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            file.moveToFirst();
            new File(file.getString(0)).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file.getString(0))) {
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }

        Intent search = launch(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, shared)).get(0);
        Fresco.initialize(app);
        ReactActivity home = Robolectric.buildActivity(ReactActivity.class, search).setup().get();
        waitFor(() -> home.getIntent().getStringExtra("compressedImagePath") != null);

        // React gets visual search on the compressed copy of that picture
        assertTrue(home.getIntent().getBooleanExtra("isVisualSearch", false));
        Bitmap compressed = BitmapFactory.decodeFile(home.getIntent().getStringExtra("compressedImagePath"));
        assertEquals(400, compressed.getWidth());
        assertEquals(300, compressed.getHeight());
    }

    @Test
    public void mailerRedirectAndAppDownloadPathsAreCleaned() {
        assertEquals("/men-tshirts", deepLinkPath("https://www.shop.example/mailers/men-tshirts"));
        assertEquals("/men-tshirts", deepLinkPath("https://www.shop.example/redirect/men-tshirts"));
        assertEquals("", deepLinkPath("https://www.shop.example/appdownload/android"));
    }

    @Test
    public void campaignExtrasTakeTheReferrerWhereTheLinkHasNoSource() {
        String url = "https://www.shop.example/men-tshirts?utm_campaign=sale";
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra(Intent.EXTRA_REFERRER, Uri.parse("https://news.example/today")));
        assertEquals("utm_campaign=sale&utm_source=news.example&utm_medium=referral", queued.mData);

        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra(Intent.EXTRA_REFERRER, GOOGLE));
        assertEquals("utm_campaign=sale&utm_source=www.google.com&utm_medium=organic", queued.mData);
    }

    @Test
    public void aLinkGoesToTheActivityWhoseFilterTakesIt() {
        String url = "https://links.shop.example/abc?utm_source=ga";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        assertEquals(MyntraDeepLinkHandler.class.getName(), manager.resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        assertNull(manager.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://evil.example.org/men-shirts")), PackageManager.MATCH_DEFAULT_ONLY));

        // the deep-link handler opens the link's page, and AppsFlyer's answer no second home
        List<Intent> started = launch(link, MyntraDeepLinkHandler.class);
        assertEquals(1, started.size());
        assertEquals("/abc", started.get(0).getStringExtra("K_URL"));
        assertEquals(url, started.get(0).getStringExtra("FULL_URL"));
        assertTrue(queued.mData.contains("utm_source=ga"));
    }

    @Test
    public void aReferrerNamedWithoutSchemeKeepsTheLinksPage() {
        Intent page = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/men-tshirts"))
                .putExtra(Intent.EXTRA_REFERRER_NAME, "com.example.reader")).get(0);
        assertEquals("/men-tshirts", page.getStringExtra("K_URL"));

        page = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.shop.example/abc"))
                .putExtra(Intent.EXTRA_REFERRER_NAME, "com.example.reader"), MyntraDeepLinkHandler.class).get(0);
        assertEquals("/abc", page.getStringExtra("K_URL"));
    }

    private static String deepLinkPath(String url) {
        return launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url))).get(0).getStringExtra("K_URL");
    }

    /**
     * Starts SplashActivity with the intent as Android does and gives the activities it started,
     * first first.
     */
    static List<Intent> launch(Intent intent) {
        return launch(intent, SplashActivity.class);
    }

    /** Starts that activity with the intent as Android does; the activities it started, first first. */
    static List<Intent> launch(Intent intent, Class<? extends Activity> type) {
        // React Native's UI queue asks for a frame on every frame: frames come only as the clock moves
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> splash;
        // each launch as a new process's: AppsFlyerManager's state fresh. AppsFlyer's SDK outlives
        // the test's "process": its answer to an earlier launch's link, coming late on its own
        // thread, waits for the manager until this launch has marked itself, so it opens nothing
        synchronized (AppsFlyerManager.class) {
            ReflectionHelpers.setStaticField(AppsFlyerManager.class, "instance", null);
            splash = Robolectric.buildActivity(type, intent.setClassName(app, type.getName())).create();
        }
        if (intent.getData() != null) {
            // AppsFlyer answers the link the launch handed it at once, on its own thread, before the
            // page's activity is created: a direct link, not deferred, without a deep_link_value
            AppsFlyerManager.getInstance().handleDeepLinkResult(app, false, null);
        }
        queued = (EventData) ExternalEventQueue.getInstance().pollEvent();
        if (!splash.get().isFinishing()) {
            splash.start().resume();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        return started;
    }

}
