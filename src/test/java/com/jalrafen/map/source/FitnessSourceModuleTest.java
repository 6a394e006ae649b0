package com.jalrafen.map.source;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.jalrafen.map.RNMapPackages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FitnessSourceModuleTest {

    @Test
    public void withoutAGoogleFitAccountTheSourceIsNotConnected() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<NativeModule> modules = new RNMapPackages().createNativeModules(context);
        FitnessSourceModule module = (FitnessSourceModule) modules.get(0);
        assertEquals("SourceModule", module.getName());

        List<Object> resolved = new ArrayList<>();
        module.isConnected(new PromiseImpl(args -> resolved.add(args[0]), args -> resolved.add(args[0])));

        assertEquals(1, resolved.size());
        assertEquals(false, resolved.get(0));
    }
}
