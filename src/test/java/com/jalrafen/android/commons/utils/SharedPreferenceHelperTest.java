/*
 * Runs under a plain Application, with an anonymous MyntraBaseApplication attached to it and
 * created before each test. Each test writes through SharedPreferenceHelper and reads the value
 * back through the helper and straight from Android's preference files.
 */
package com.jalrafen.android.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.jalrafen.android.commons.base.MyntraBaseApplication;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferenceHelperTest {

    /**
     * The helper reads MyntraBaseApplication's instance: one is created over the test app's
     * context.
     */
    @Before
    public void setUpInstance() {
        // Its overrides return fixed null or 0 values; the tests use its context, which is
        // attached in the initializer before onCreate runs.
        new MyntraBaseApplication() {
            {
                // attachBaseContext runs in the instance initializer, so the context is in place
                // before onCreate is called on the new object.
                attachBaseContext(RuntimeEnvironment.getApplication());
            }

            @Override
            public String getResourceString(int id) {
                return null;
            }

            @Override
            public int getVersionCode() {
                return 0;
            }

            @Override
            public OkHttpClient getHttpClient() {
                return null;
            }
        }.onCreate();
    }

    @Test
    public void aValueWrittenIsReadBackFromTheAppsPreferences() {
        // Writes 7 under key CART_COUNT in the preference file CART_COUNT_PREF.
        SharedPreferenceHelper.putInt("CART_COUNT_PREF", "CART_COUNT", 7);

        // The -1 default would come back if the write had not landed, so reading 7 shows it did;
        // the second check opens the same file by name with mode 0 (MODE_PRIVATE).
        assertEquals(7, SharedPreferenceHelper.getInt(-1, "CART_COUNT_PREF", "CART_COUNT"));
        assertEquals(7, RuntimeEnvironment.getApplication()
                .getSharedPreferences("CART_COUNT_PREF", 0).getInt("CART_COUNT", -1));
    }

    @Test
    public void aNullNameWritesTheDefaultPreferences() {
        // The value stored is false, so the check uses contains, which shows the key went to the
        // default preferences when the file name is null.
        SharedPreferenceHelper.putBoolean(null, "FIRST_LAUNCH", false);

        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .contains("FIRST_LAUNCH"));
    }
}
