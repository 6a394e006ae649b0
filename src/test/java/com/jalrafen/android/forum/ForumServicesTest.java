/*
 * Drives the forum services end to end against a StubServer and checks what a later load reports.
 * Each test signs in, then issues its requests through answer, which hands a RequestListener to
 * the service call and pumps Robolectric's main looper until one of the listener's callbacks
 * fires. Every call therefore returns its result or its failure Exception before the next call
 * starts. The question test feeds the id from one reply into the next request. The poll test
 * relies on the server keeping vote state between calls, and on the second signIn switching the
 * user for the requests after it.
 */
package com.jalrafen.android.forum;

import static com.jalrafen.android.TestHelpers.signIn;
import static com.jalrafen.android.TestHelpers.useWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.android.forum.services.AnswerService;
import com.jalrafen.android.forum.services.CommentService;
import com.jalrafen.android.forum.services.PollService;
import com.jalrafen.android.forum.services.QuestionService;
import com.jalrafen.android.forum.services.VoteService;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The forum's jobs through the app's forum services on the stand-in server: ask a question, answer
 * it and comment on it (the question then counts both); vote in a poll (the counts move, the
 * option is marked) and the rules of a vote (once per user, never in one's own poll).
 */
@RunWith(RobolectricTestRunner.class)
public class ForumServicesTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        useWifi();
    }

    @After
    public void stop() {
        server.stop();
        // stopKoin clears Koin's global context, which would otherwise outlive the test inside the
        // same JVM and clash with the next test's setup.
        DefaultContextExtKt.stopKoin();
    }

    /** What the listener got: the result, or the Exception. */
    private static <T> Object answer(Consumer<RequestListener<T>> request) {
        // Set by whichever callback fires; null means no answer yet, so a success carrying a null
        // output would look like no answer and fail the assert below.
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new RequestListener<T>() {
            @Override
            public void onRequestSuccess(T output) {
                answer.set(output);
            }

            @Override
            public void onRequestFailure(Exception exception) {
                answer.set(exception);
            }
        });
        // A 15000 ms wall-clock deadline. Each idle() runs the tasks queued on the main looper,
        // letting callbacks posted there reach the listener, and the loop stops as soon as either
        // callback has set answer.
        long end = System.currentTimeMillis() + 15000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timeout fails here with "no answer" rather than handing null back to the caller's
        // cast.
        assertTrue("no answer", answer.get() != null);
        return answer.get();
    }

    /**
     * Builds a non-anonymous item whose description is a single TEXT entry holding value; the same
     * shape serves as the body of a question, an answer and a comment.
     */
    private static FeedItem text(String value) {
        FeedItem item = new FeedItem();
        item.isAnonymous = false;
        DescriptionItem description = new DescriptionItem();
        description.type = "TEXT";
        description.value = value;
        item.description.add(description);
        return item;
    }

    @Test
    public void aQuestionIsAskedAnsweredAndCommentedOn() {
        signIn("ravi@example.com", "ravi@123");
        // The explicit type argument fixes T for the lambda's listener. The returned Object is
        // cast, so a failed request, which returns an Exception, would throw ClassCastException
        // here.
        FeedItem question = (FeedItem) ForumServicesTest.<FeedItem>answer(l -> new QuestionService().askQuestion(text("Sneakers for a wedding?"), l));
        FeedItem answer = (FeedItem) ForumServicesTest.<FeedItem>answer(l -> new AnswerService().answerQuestion(question.id, text("White leather ones"), l));
        assertEquals(question.id, answer.questionId);
        // The comment's reply is not checked; the call only has to finish before the question is
        // reloaded.
        ForumServicesTest.<FeedItem>answer(l -> new CommentService().askComment("question", question.id, text("Following this"), l));

        // Reloaded so that the counts come from the server: one answer and one comment give
        // answerCount 1 and commentCount 1, and the answer's text comes back unchanged.
        FeedItem loaded = (FeedItem) ForumServicesTest.<FeedItem>answer(l -> new QuestionService().loadQuestion(question.id, l));
        assertEquals(1, loaded.answerCount.intValue());
        assertEquals(1, loaded.commentCount.intValue());
        assertEquals("White leather ones", loaded.answers.get(0).description.get(0).value);
    }

    @Test
    public void aVoteCountsOnceAndNeverInOnesOwnPoll() {
        signIn("ravi@example.com", "ravi@123");
        // This user's first vote on poll-4, for its first option; a success arrives as a raw
        // JsonObject and a failure as an Exception.
        Object voted = ForumServicesTest.<JsonObject>answer(l -> new VoteService().vote("poll-4", "poll-4-o1", l));
        assertTrue(voted instanceof JsonObject);
        FeedItem poll = (FeedItem) ForumServicesTest.<FeedItem>answer(l -> new PollService().loadPoll("poll-4", l));
        // A total of 2 with only 1 on option 0 means the poll already held one vote elsewhere
        // before this one was added.
        assertEquals(2, poll.totalVotes.intValue());
        assertTrue(poll.options.get(0).isVoted);
        assertEquals(1, poll.options.get(0).votes.intValue());
        // A second vote by the same user must fail even though it is for a different option.
        assertTrue(ForumServicesTest.<JsonObject>answer(l -> new VoteService().vote("poll-4", "poll-4-o2", l)) instanceof Exception);

        // After this the requests run as the other user. This vote is refused as well, which the
        // class comment gives as the poll owner voting in their own poll.
        signIn("asha@example.com", "asha@123");
        assertTrue(ForumServicesTest.<JsonObject>answer(l -> new VoteService().vote("poll-4", "poll-4-o2", l)) instanceof Exception);
        FeedItem after = (FeedItem) ForumServicesTest.<FeedItem>answer(l -> new PollService().loadPoll("poll-4", l));
        // Still 2, and hasVoted false for this user: the refused vote left no trace.
        assertEquals(2, after.totalVotes.intValue());
        assertFalse(after.hasVoted);
    }
}
