package com.jalrafen.map.source;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.jalrafen.android.misc.InstallationHelper;
import com.jalrafen.android.react.JsCall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Step sync (SourceModule) as JavaScript asks it, once the application has started. */
@RunWith(RobolectricTestRunner.class)
public class FitnessSourceModuleTest {

    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void theSyncAnswersForThisInstallationFromItsFirstAsk() {
        NativeModule source = JsCall.module(JsCall.context(Robolectric.buildActivity(Activity.class).setup().get()), "SourceModule");

        assertEquals(InstallationHelper.getInstance().getInstallationId(), JsCall.call(source, "getUserIdentifier").value());
        // nothing synced yet: the first ask starts the count, and later asks keep it
        Object since = JsCall.call(source, "getLastSyncedTime").value();
        assertEquals(since, JsCall.call(source, "getLastSyncedTime").value());
    }
}
