/*
 * Builds every package the Host returns and passes each native module through the bridge's own
 * wrappers, so a module the bridge cannot describe makes the test throw. MYNReactPackage's modules
 * come from its holder iterator, and the other packages' modules from createNativeModules. Each
 * module's name is collected, and a few expected names are checked at the end.
 */
package com.jalrafen.android.react;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaMethodWrapper;
import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules the bridge holds every native module and view manager to, over all that Host
 * registers: a module has one method of a name, its arguments of kinds JavaScript can pass.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesRegisterTest {

    @After
    public void stopKoin() {
        // Stops the global Koin context after each test, so nothing started during one test
        // carries into the next.
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void everyModuleOfTheHostRegistersItsMethodsWithTheBridge() {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        List<String> names = new ArrayList<>();
        // Host gets a null second argument; only its package list is used here.
        for (ReactPackage reactPackage : new Host(app, null).getPackages()) {
            List<NativeModule> modules = new ArrayList<>();
            // MYNReactPackage is read through its holder iterator, as in the package test, rather
            // than through createNativeModules.
            if (reactPackage instanceof MYNReactPackage) {
                for (ModuleHolder holder : ((MYNReactPackage) reactPackage).getNativeModuleIterator(context)) {
                    modules.add(holder.getModule());
                }
            } else {
                modules.addAll(reactPackage.createNativeModules(context));
            }
            for (NativeModule module : modules) {
                // No JavaScript instance is needed because nothing is called. Asking for the
                // method descriptors makes the wrapper inspect the module, so anything the bridge
                // rejects surfaces here as an exception.
                JavaModuleWrapper wrapper = new JavaModuleWrapper(null, new ModuleHolder(module));
                wrapper.getMethodDescriptors();
                // getDeclaredMethods sees only methods the module's own class declares, not
                // inherited ones. Each annotated method gets its signature built, which maps each
                // parameter type to one JavaScript can pass.
                for (Method method : module.getClass().getDeclaredMethods()) {
                    if (method.getAnnotation(ReactMethod.class) != null) {
                        new JavaMethodWrapper(wrapper, method, false).getSignature();
                    }
                }
                names.add(module.getName());
            }
        }
        // containsAll ignores order and extra names, so only these five must appear somewhere
        // among all packages' modules.
        assertTrue(names.containsAll(List.of("Device", "Mqtt", "ImagePickDialog", "SourceModule", "AppUpdateModule")));
    }
}
