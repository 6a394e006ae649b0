/*
 * Checks that the app's package lists the stock React Native modules first and its own modules
 * after them, and that it adds view managers on top of the stock set. Names are read in the order
 * the holder iterator gives them, so a position in the list is a registration position.
 */
package com.jalrafen.android.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MYNReactPackageTest {

    @Test
    public void addsTheAppModulesAndViewManagersAfterTheStockOnes() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        MainPackageConfig config = new MainPackageConfig.Builder().build();
        MYNReactPackage reactPackage = new MYNReactPackage(config);

        List<String> names = new ArrayList<>();
        for (ModuleHolder holder : reactPackage.getNativeModuleIterator(context)) {
            names.add(holder.getName());
        }
        // If this name were absent, indexOf would give -1 and the Networking check below could not
        // hold, since no index is below -1.
        int firstAppModule = names.indexOf("MYNJSNavigatorAndroid");
        assertTrue(names.indexOf("Networking") >= 0 && names.indexOf("Networking") < firstAppModule);
        // The difference counts this module and every name after it: with the first app module at,
        // say, index 40 of 102 names, 102 - 40 = 62.
        assertEquals(62, names.size() - firstAppModule);
        assertTrue(names.containsAll(Arrays.asList("SharedPreferenceModule", "APIRequest", "Device",
                "GlobalEventEmitter", "Mqtt", "Notification", "ProfilerModule")));

        // The stock package is built from the same config, so the test expects exactly ten more
        // view managers, whatever the stock count is.
        assertEquals(new MainReactPackage(config).createViewManagers(context).size() + 10,
                reactPackage.createViewManagers(context).size());
    }
}
