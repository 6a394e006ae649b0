package com.jalrafen.android.forum;

import static com.jalrafen.android.TestHelpers.find;
import static com.jalrafen.android.TestHelpers.signIn;
import static com.jalrafen.android.TestHelpers.useWifi;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.forum.models.FeedItem;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * Asking from the ask screen: the question typed there is posted to the stand-in server and the
 * question screen opens on the posted question; the question and poll screens open on the
 * stand-in's posts.
 */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        Fresco.shutDown();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        useWifi();
        signIn("ravi@example.com", "ravi@123");
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void aPostedQuestionOpensOnTheQuestionScreen() {
        AskQuestionActivity activity = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editDescription)).setText("Which sneakers go with a linen suit?");
        activity.findViewById(R.id.post_button).performClick();

        AtomicReference<Intent> started = new AtomicReference<>();
        long end = System.currentTimeMillis() + 15000;
        while (started.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started.set(shadowOf(activity).getNextStartedActivity());
        }
        assertEquals(QuestionActivity.class.getName(), started.get().getComponent().getClassName());
        FeedItem posted = (FeedItem) started.get().getSerializableExtra("FEED_DATA");
        assertEquals("Which sneakers go with a linen suit?", posted.description.get(0).value);
        assertTrue(posted.id.startsWith("question-"));
    }

    @Test
    public void theQuestionAndPollScreensOpenOnStandInPosts() {
        Intent question = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("FEED_ID", "question-1");
        View asked = Robolectric.buildActivity(QuestionActivity.class, question).setup().get().getWindow().getDecorView();
        waitFor(() -> find(asked, "What should I wear to a daytime wedding?") != null);
        assertNotNull(find(asked, "1 answer"));
        ((RecyclerView) asked.findViewById(R.id.question_details_widget)).scrollToPosition(1);
        waitFor(() -> find(asked, "A pastel kurta set with light juttis works well.") != null);

        Intent poll = new Intent(RuntimeEnvironment.getApplication(), PollActivity.class).putExtra("FEED_ID", "poll-4");
        View polled = Robolectric.buildActivity(PollActivity.class, poll).setup().get().getWindow().getDecorView();
        waitFor(() -> find(polled, "Sky blue") != null);
        // the poll's timer draws too
        polled.draw(new Canvas(Bitmap.createBitmap(polled.getWidth(), polled.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
