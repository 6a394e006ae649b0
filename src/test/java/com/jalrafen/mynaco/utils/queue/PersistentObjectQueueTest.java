/*
 * A batch added through one PersistentObjectQueue named "events" is expected back, in order, from
 * a new instance built with the same context, name and Gson type, so the contents outlive the
 * instance that wrote them.
 */
package com.jalrafen.mynaco.utils.queue;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersistentObjectQueueTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The anonymous TypeToken subclass keeps the ArrayList<String> type argument that erasure
     * would drop, so Gson can read the stored list back as strings.
     */
    private final Type type = new TypeToken<ArrayList<String>>() {}.getType();

    @Test
    public void aBatchSurvivesANewInstance() {
        new PersistentObjectQueue<String>(context, "events", type).addBatch(new ArrayList<>(Arrays.asList("a", "b")));

        // Only the shared name "events" links this instance to the one that wrote.
        PersistentObjectQueue<String> reopened = new PersistentObjectQueue<>(context, "events", type);

        assertEquals(Arrays.asList("a", "b"), reopened.getQueue());
    }
}
