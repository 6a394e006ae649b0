/*
 * Plain JUnit tests of ObjectCache in a temporary directory. A put through one open call is read
 * back through a new open with the same name and version, is hidden when version 2 is opened, and
 * is not returned once its lifetime has passed.
 */
package com.jalrafen.objectcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ObjectCacheTest {

    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so the tests share no
     * files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anEntryOutlivesReopeningButNotANewVersion() throws Exception {
        File dir = folder.getRoot();
        // The lifetime of 60_000 is far longer than the immediate read below.
        ObjectCache.open(dir, "eventCache", 1, 1024 * 1024).put("k", "events", 60_000);

        assertEquals("events", ObjectCache.open(dir, "eventCache", 1, 1024 * 1024).get("k", String.class));
        // Only the version differs from the open above, so a version change hides existing
        // entries.
        assertNull(ObjectCache.open(dir, "eventCache", 2, 1024 * 1024).get("k", String.class));
    }

    @Test
    public void anExpiredEntryIsNotReturned() throws Exception {
        ObjectCache cache = ObjectCache.open(folder.getRoot(), "reactUpdater", 1, 1024 * 1024);
        cache.put("k", "map", 1);
        // Sleeping 5 ms outlasts the lifetime of 1 set just before.
        Thread.sleep(5);

        assertTrue(cache.isExpired("k"));
        assertNull(cache.get("k", String.class));
    }
}
