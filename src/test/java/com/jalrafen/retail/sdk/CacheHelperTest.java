/*
 * Writes one JSON entry for CacheDuration.SECOND and checks the read methods before and after it
 * expires. fetch then gives null and requiresFetch turns true, while fetchEvenIfExpired still
 * returns the stale value.
 */
package com.jalrafen.retail.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.constants.CacheDuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheHelperTest {

    @Test
    public void entryExpiresAfterItsDurationButStaysForStaleReads() throws InterruptedException {
        CacheHelper cache = CacheHelper.defaultCache();
        JsonObject nav = new JsonObject();
        nav.addProperty("title", "Men");
        cache.write("left-nav", nav, CacheDuration.SECOND);

        // The entry is written through defaultCache() and read through getInstance(), so both are
        // expected to reach the same store.
        assertEquals(nav, CacheHelper.getInstance().get("left-nav"));
        assertFalse(cache.requiresFetch("left-nav"));

        // Thread.sleep takes milliseconds, so this waits CacheDuration.SECOND plus a 100 ms margin
        // past expiry.
        Thread.sleep(CacheDuration.SECOND + 100);
        assertNull(cache.fetch("left-nav"));
        assertTrue(cache.requiresFetch("left-nav"));
        assertEquals(nav, cache.fetchEvenIfExpired("left-nav"));
    }
}
