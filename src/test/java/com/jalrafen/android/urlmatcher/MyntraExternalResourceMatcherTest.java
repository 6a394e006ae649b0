/*
 * Checks the route table by resolving app paths into intents in a Robolectric application context
 * and comparing each intent's target activity and extras. One test walks through a path per
 * screen, including a web-view route that builds its URL from the configured base URL. The other
 * checks that a percent-encoded title query parameter is decoded before it goes into the intent,
 * for both a bare path and a full URL.
 */
package com.jalrafen.android.urlmatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.jalrafen.android.activities.BarcodeCaptureActivity;
import com.jalrafen.android.activities.CartActivity;
import com.jalrafen.android.activities.LoginRegisterActivity;
import com.jalrafen.android.activities.MyAccountActivity;
import com.jalrafen.android.activities.ProfileSettingsActivity;
import com.jalrafen.android.activities.WebViewActivity;
import com.jalrafen.android.activities.YouTubePlayerActivity;
import com.jalrafen.android.base.config.Configurator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The route table of the native screens: each app path opens its screen with the extras that
 * screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MyntraExternalResourceMatcherTest {

    private static Intent route(String path) {
        Context context = RuntimeEnvironment.getApplication();
        // The third argument is null in every route resolved here.
        return MyntraResourceMatcher.resolveIntent(context, path, null);
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Compares class names, since the intent names its target component by class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachPathOpensItsScreenWithItsExtras() {
        assertOpens(CartActivity.class, route("/checkout/cart"));

        Intent orders = route("/my/orders");
        assertOpens(WebViewActivity.class, orders);
        // This route opens the web view on the configured base URL with the path appended.
        assertEquals(Configurator.getInstance().baseMyntraUrl + "/my/orders", orders.getStringExtra("URL"));

        Intent barcode = route("/barcode");
        assertOpens(BarcodeCaptureActivity.class, barcode);
        assertTrue(barcode.getBooleanExtra("isNaticeCall", false));
        assertTrue(route("/qrcode").getBooleanExtra("isOpenedFromQRCode", false));

        Intent login = route("/login");
        assertOpens(LoginRegisterActivity.class, login);
        assertTrue(login.getBooleanExtra("showLogin", false));

        assertOpens(ProfileSettingsActivity.class, route("/settings"));

        Intent more = route("/more");
        assertOpens(MyAccountActivity.class, more);
        assertEquals("more", more.getStringExtra("fragment_type"));

        Intent video = route("/youtube/abc123");
        assertOpens(YouTubePlayerActivity.class, video);
        // The video id is taken from the path segment after /youtube.
        assertEquals("abc123", video.getStringExtra("VIDEO_ID"));
    }

    @Test
    public void aTitleWithAPercentSignReadsAsSent() {
        // %25 decodes to a percent sign and %20 to a space, so the title must be decoded exactly
        // once to read "50% off".
        assertEquals("50% off", route("/my/orders?title=50%25%20off").getStringExtra("TITLE"));
        assertEquals("50% off", route("https://blog.example.org/sale?title=50%25%20off").getStringExtra("TITLE"));
    }
}
