package com.jalrafen.android.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's view managers, as the UI manager uses them: found by name, the view made with
 * JavaScript's props, then children and commands.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewManagersTest {

    @After
    public void stopKoin() {
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void theDrawerOpensAtItsSideOnTheOpenCommand() {
        Application app = RuntimeEnvironment.getApplication();
        ViewGroupManager manager = (ViewGroupManager) viewManagers(app).get("AndroidDrawerLayout");
        ThemedReactContext context = new ThemedReactContext(new ReactApplicationContext(app), app);
        DrawerLayout drawer = (DrawerLayout) manager.createView(11, context,
                new ReactStylesDiffMap(JavaOnlyMap.of("drawerPosition", Gravity.END)), null, null);
        manager.addView(drawer, new View(app), 0);
        manager.addView(drawer, new View(app), 1);

        manager.receiveCommand(drawer, (int) manager.getCommandsMap().get("openDrawer"), null);

        assertTrue(drawer.isDrawerOpen(Gravity.END));
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void theWebViewLoadsItsSourceWithHeadersAndPostsMessagesToThePage() {
        Application app = RuntimeEnvironment.getApplication();
        ViewManager manager = viewManagers(app).get("MYNWebView");
        ThemedReactContext context = new ThemedReactContext(new ReactApplicationContext(app), app);
        WebView web = (WebView) manager.createView(12, context, new ReactStylesDiffMap(JavaOnlyMap.of("source",
                JavaOnlyMap.of("uri", "http://localhost/p/10001", "headers", JavaOnlyMap.of("x-app", "1")))), null, null);
        assertEquals("http://localhost/p/10001", shadowOf(web).getLastLoadedUrl());
        assertEquals(Map.of("x-app", "1"), shadowOf(web).getLastAdditionalHttpHeaders());

        manager.receiveCommand(web, 13, Arguments.fromList(List.of("a\"b")));

        assertEquals("javascript:window.postMessage(\"a\\\"b\")", shadowOf(web).getLastLoadedUrl());
    }

    /** The view managers as the UI manager's registry keeps them: the last of a name. */
    private static Map<String, ViewManager> viewManagers(Application app) {
        Map<String, ViewManager> managers = new HashMap<>();
        for (ReactPackage reactPackage : new Host(app, null).getPackages()) {
            for (ViewManager manager : reactPackage.createViewManagers(new ReactApplicationContext(app))) {
                managers.put(manager.getName(), manager);
            }
        }
        return managers;
    }
}
