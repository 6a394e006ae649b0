/*
 * Checks that the app's string resources resolve under Robolectric.
 */
package com.jalrafen.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application replaces the manifest's, so none of the app's own startup code runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceTableTest {

    @Test
    public void appStringComesFromTheResourceTable() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Jalrafen", app.getString(R.string.app_name));
    }
}
