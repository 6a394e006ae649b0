package com.jalrafen.android.react.updater;

import static org.junit.Assert.assertEquals;

import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StubServer;

/**
 * The bundle React loads (Host.getJSBundleFile): the one in the assets until a patched or
 * downloaded bundle of the current bundle line is saved and still on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class MYNReactUpdaterTest {

    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void theAssetsBundleIsLoadedUntilAPatchedBundleIsSaved() throws Exception {
        assertEquals("assets://index.android.bundle", MYNReactUpdater.getBundlePath());

        File patched = new File(RuntimeEnvironment.getApplication().getFilesDir(), "android-jsbundle-4.2403.20-1.0.1.bundle");
        Files.writeString(patched.toPath(), "__d(function(){});");
        save("android-jsbundle-4.2403.20", "1.0.1", patched.getPath());
        assertEquals(patched.getPath(), MYNReactUpdater.getBundlePath());

        // a bundle of another line is not loaded, nor one gone from the disk
        save("android-jsbundle-4.2310.01", "1.0.1", patched.getPath());
        assertEquals("assets://index.android.bundle", MYNReactUpdater.getBundlePath());
        save("android-jsbundle-4.2403.20", "1.0.1", patched.getPath());
        patched.delete();
        assertEquals("assets://index.android.bundle", MYNReactUpdater.getBundlePath());
    }

    @Test
    public void anUpdateCheckDownloadsTheNewerBundleTheServerNamesAndLoadsItNext() throws Exception {
        StubServer server = TestHelpers.startServer();
        try {
            MYNReactUpdater.getInstance().checkForUpdate();
            TestHelpers.waitFor(() -> !MYNReactUpdater.getBundlePath().startsWith("assets://"));
        } finally {
            server.stop();
        }
        // the server's newer version of the app's bundle line, saved whole
        assertEquals("1.0.1", MYNReactUpdater.getSavedVersion());
        assertEquals("__d(function(g,r,i,a,m,e,d){m.exports={bundle:'1.0.1'}},0,[]);__r(0);",
                Files.readString(new File(MYNReactUpdater.getBundlePath()).toPath()));
    }

    private static void save(String name, String version, String path) {
        SharedPreferenceHelper.putString("com.jalrafen.update.react", "name", name, false);
        SharedPreferenceHelper.putString("com.jalrafen.update.react", "version", version, false);
        SharedPreferenceHelper.putString("com.jalrafen.update.react", "path", path, false);
    }
}
