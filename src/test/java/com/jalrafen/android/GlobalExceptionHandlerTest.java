package com.jalrafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrafen.android.activities.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A crash inside React Native's native loader switches React off: the next launch opens the web
 * site instead of the React home.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalExceptionHandlerTest {

    /** Each test's application starts Koin, whose context is global to the JVM. */
    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void reactCrashTurnsTheNextLaunchToTheWeb() {
        RuntimeException crash = new RuntimeException("native library failed to load");
        crash.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("com.facebook.soloader.SoLoader", "loadLibrary", "SoLoader.java", 1)});
        assertTrue(new GlobalExceptionHandler().isReactCrash(crash));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).create().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
    }
}
