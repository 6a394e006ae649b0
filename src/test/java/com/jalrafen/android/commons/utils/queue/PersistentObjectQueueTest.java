package com.jalrafen.android.commons.utils.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersistentObjectQueueTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Type type = new TypeToken<ArrayList<String>>() {}.getType();

    @Test
    public void aBatchSurvivesANewInstance() {
        new PersistentObjectQueue<String>(context, "events", type).addBatch(Arrays.asList("a", "b"));

        PersistentObjectQueue<String> reopened = new PersistentObjectQueue<>(context, "events", type);

        assertEquals(Arrays.asList("a", "b"), reopened.getQueue());
    }

    @Test
    public void removingMoreThanIsQueuedTakesOnlyWhatIsThere() {
        PersistentObjectQueue<String> queue = new PersistentObjectQueue<>(context, "failed", type);
        queue.addBatch(Arrays.asList("a", "b"));

        List<String> taken = queue.removeBatch(5);

        assertEquals(Arrays.asList("a", "b"), taken);
        assertTrue(new PersistentObjectQueue<String>(context, "failed", type).isEmpty());
    }
}
