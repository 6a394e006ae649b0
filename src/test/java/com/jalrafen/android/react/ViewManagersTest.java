/*
 * Each test takes one manager from viewManagers, which walks every package of the Host, and checks
 * the resulting Android view through Robolectric shadows. Covered are the drawer's open command,
 * the web view's source loading with headers, its two ways of posting a message, HTML loading on
 * the right view when there are several, and the share view's list of share targets.
 */
package com.jalrafen.android.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.jalrafen.android.misc.CustomActivityInfo;
import com.jalrafen.android.react.nativemodules.share.ShareView;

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
        // Stops the global Koin context after each test, so state from one test does not reach the
        // next.
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void theDrawerOpensAtItsSideOnTheOpenCommand() {
        Application app = RuntimeEnvironment.getApplication();
        ViewGroupManager manager = (ViewGroupManager) viewManagers(app).get("AndroidDrawerLayout");
        ThemedReactContext context = new ThemedReactContext(new ReactApplicationContext(app), app);
        // drawerPosition is END here, so the assertions below can tell the side that opened from
        // the side that stayed shut.
        DrawerLayout drawer = (DrawerLayout) manager.createView(11, context,
                new ReactStylesDiffMap(JavaOnlyMap.of("drawerPosition", Gravity.END)), null, null);
        // Content goes at index 0 and a second view at index 1. The test expects the END side, set
        // by the prop, to be the one that opens.
        manager.addView(drawer, new View(app), 0);
        manager.addView(drawer, new View(app), 1);

        // The command id is looked up by name in getCommandsMap rather than written as a number,
        // and the command gets null arguments.
        manager.receiveCommand(drawer, (int) manager.getCommandsMap().get("openDrawer"), null);

        assertTrue(drawer.isDrawerOpen(Gravity.END));
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void theWebViewLoadsItsSourceWithHeadersAndPostsMessagesToThePage() {
        Application app = RuntimeEnvironment.getApplication();
        ViewManager manager = viewManagers(app).get("MYNWebView");
        ThemedReactContext context = new ThemedReactContext(new ReactApplicationContext(app), app);
        // The source carries both a uri and headers. The shadow records the last URL and the extra
        // headers passed with it.
        WebView web = (WebView) manager.createView(12, context, new ReactStylesDiffMap(JavaOnlyMap.of("source",
                JavaOnlyMap.of("uri", "http://localhost/p/10001", "headers", JavaOnlyMap.of("x-app", "1")))), null, null);
        assertEquals("http://localhost/p/10001", shadowOf(web).getLastLoadedUrl());
        assertEquals(Map.of("x-app", "1"), shadowOf(web).getLastAdditionalHttpHeaders());

        // Command 13 is sent by number. Its single argument holds a double quote, so the escaping
        // can be checked.
        manager.receiveCommand(web, 13, Arguments.fromList(List.of("a\"b")));

        // The message a"b reaches the page as javascript:window.postMessage("a\"b"): wrapped in
        // double quotes with its own quote escaped, so it stays one string literal.
        assertEquals("javascript:window.postMessage(\"a\\\"b\")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theSendDataCommandJavaScriptLooksUpByNamePostsToThePage() {
        Application app = RuntimeEnvironment.getApplication();
        ViewManager manager = viewManagers(app).get("MYNWebView");
        // Created with no props; only the load made by the command is checked afterwards.
        WebView web = (WebView) manager.createView(12, new ThemedReactContext(new ReactApplicationContext(app), app),
                new ReactStylesDiffMap(JavaOnlyMap.of()), null, null);

        // sendDataWebview is resolved through the commands map, as JavaScript would resolve it.
        // The expected URL has the same form as the numbered command in the test above.
        manager.receiveCommand(web, (int) manager.getCommandsMap().get("sendDataWebview"), Arguments.fromList(List.of("cart")));

        assertEquals("javascript:window.postMessage(\"cart\")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aWebViewsHtmlSourceLoadsInThatViewWhenAnotherWasMadeAfterIt() {
        Application app = RuntimeEnvironment.getApplication();
        ViewManager manager = viewManagers(app).get("MYNWebView");
        ThemedReactContext context = new ThemedReactContext(new ReactApplicationContext(app), app);
        // Two views from the same manager, with tags 12 and 14, the second made after the first.
        WebView first = (WebView) manager.createView(12, context, new ReactStylesDiffMap(JavaOnlyMap.of()), null, null);
        WebView second = (WebView) manager.createView(14, context, new ReactStylesDiffMap(JavaOnlyMap.of()), null, null);

        // Only the first view gets the HTML source. The test expects the HTML to load there even
        // though another view was made later, and the second view's shadow to record no loadData
        // at all.
        manager.updateProperties(first, new ReactStylesDiffMap(JavaOnlyMap.of("source", JavaOnlyMap.of("html", "<p>Offers</p>"))));

        assertEquals("<p>Offers</p>", shadowOf(first).getLastLoadData().data);
        assertEquals(null, shadowOf(second).getLastLoadData());
    }

    @Test
    public void theShareViewListsTheKeptShareAppsTopOnesFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Three packages each get an activity answering ACTION_SEND for text/plain, so the package
        // manager reports each as a share target.
        for (String pkg : List.of("com.google.android.gm", "com.example.notes", "com.whatsapp")) {
            ComponentName send = new ComponentName(pkg, pkg + ".Share");
            // Robolectric's addIntentFilterForActivity needs the activity registered first and
            // declares a checked exception, which is why the test declares throws Exception.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(send);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("text/plain");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(send, filter);
        }
        ViewManager manager = viewManagers(app).get("RNTShareView");

        // shareMessage is the text to share. The view comes back as a RecyclerView whose adapter
        // holds the listed apps.
        RecyclerView share = (RecyclerView) manager.createView(13, new ThemedReactContext(new ReactApplicationContext(app), app),
                new ReactStylesDiffMap(JavaOnlyMap.of("shareMessage", "Look: http://localhost/p/10001")), null, null);

        // items is read straight from the adapter's field.
        List<?> apps = ((ShareView.ShareAppsAdapter) share.getAdapter()).items;
        // Of the three registered targets, the test expects only two back: the second one
        // registered is left out, and the third comes before the first, as the test's name says
        // (kept apps only, top ones first).
        assertEquals(2, apps.size());
        assertEquals("com.whatsapp", ((CustomActivityInfo) apps.get(0)).componentName.getPackageName());
        assertEquals("com.google.android.gm", ((CustomActivityInfo) apps.get(1)).componentName.getPackageName());
    }

    /** The view managers as the UI manager's registry keeps them: the last of a name. */
    private static Map<String, ViewManager> viewManagers(Application app) {
        Map<String, ViewManager> managers = new HashMap<>();
        for (ReactPackage reactPackage : new Host(app, null).getPackages()) {
            // Each package gets a fresh context; the managers are only collected here, not
            // attached to any view hierarchy.
            for (ViewManager manager : reactPackage.createViewManagers(new ReactApplicationContext(app))) {
                // put replaces an earlier manager of the same name, so a package later in Host's
                // list wins.
                managers.put(manager.getName(), manager);
            }
        }
        return managers;
    }
}
