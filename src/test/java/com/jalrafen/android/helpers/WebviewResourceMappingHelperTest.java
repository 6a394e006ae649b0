/*
 * Checks how WebviewResourceMappingHelper reads a URL: the name is the last path segment without
 * the query, the extension follows its last dot, and a mapped name yields a MIME type while
 * favicon.ico yields an empty string. The plain Application config runs the test without the app's
 * own application class.
 */
package com.jalrafen.android.helpers;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebviewResourceMappingHelperTest {

    @Test
    public void matchesAResourceByTheFileNameOfItsUrl() {
        WebviewResourceMappingHelper helper = WebviewResourceMappingHelper.getInstance();
        String url = "https://static.shop.example/checkout/js/app.min.js?v=12";
        assertEquals("app.min.js", helper.getResourceName(url));
        assertEquals("js", helper.getExtension(url));
        assertEquals("application/javascript", helper.getMimeType(helper.getResourceName(url)));
        assertEquals("", helper.getMimeType("favicon.ico"));
    }
}
