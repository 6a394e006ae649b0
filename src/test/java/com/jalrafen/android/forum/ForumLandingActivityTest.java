/*
 * Exercises the forum landing, moderation, style forum and ask screens under Robolectric against a
 * stub server, which is started signed in before each test and stopped after it. Tests build an
 * activity, poll with waitFor until an expected text is found on screen, then click or touch views
 * and check either the screen's new state or the intent the shadow activity recorded. Some tests
 * sign in as another account first, and landing(), moderationQueue() and ashasStyleForum() each
 * return only once a known post is on screen. Several tests change data on the server before
 * reading it back through a freshly built screen.
 */
package com.jalrafen.android.forum;

import static com.jalrafen.android.TestHelpers.find;
import static com.jalrafen.android.TestHelpers.signIn;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.android.forum.services.AnswerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.StubServer;

/**
 * The forum landing and the style forum: the Ask button over the feed, each feed type's
 * posts and its last page, a style forum's posts without its empty words and a card's comment
 * count opening its comments, where one posted counts on the card, the post-as dialog's
 * words, opened by a finger on the question and poll forms' "Posting as ...", the
 * question card's Add answer, and the moderator's queue of reported posts with its Delete and
 * Unflag; an unanswered card without the answer its recycled holder last showed; an
 * answer's readable "+N" and a style forum's title sliding under its toolbar.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumLandingActivityTest {

    /**
     * Holds the stub server; the picture-count test also reads its base URL to build image links.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // startSignedIn returns a server with a session already open, so tests that need another
        // account call signIn on top of it.
        server = TestHelpers.startSignedIn("ravi@example.com", "ravi@123");
    }

    @After
    public void stop() {
        server.stop();
        // Koin's global context is stopped along with the server, so the next test starts from no
        // Koin context.
        DefaultContextExtKt.stopKoin();
    }

    private static ForumLandingActivity landing() {
        // setup() drives the activity through create, start and resume before the feed is polled.
        ForumLandingActivity landing = Robolectric.buildActivity(ForumLandingActivity.class).setup().get();
        // The wait ends only once the first served question is on screen, so callers always get a
        // loaded first page.
        waitFor(() -> find(landing.getWindow().getDecorView(), "How do I pick the right kurta length?") != null);
        return landing;
    }

    @Test
    public void theAskButtonFloatsOverTheFeedAndOpensTheAskScreen() {
        ForumLandingActivity landing = landing();
        View fab = landing.findViewById(R.id.fp_icon);
        Rect shown = new Rect(), feed = new Rect();
        // getGlobalVisibleRect returns false for a button that is fully hidden, so this also
        // checks that it is on screen.
        assertTrue(fab.getGlobalVisibleRect(shown));
        landing.findViewById(R.id.forum_feed).getGlobalVisibleRect(feed);
        // The button's visible area must lie wholly inside the feed's, meaning it sits over the
        // list rather than beside it.
        assertTrue(feed.contains(shown));
        fab.performClick();
        // getNextStartedActivity returns the intent passed to startActivity, so this checks which
        // screen opens without launching it.
        assertEquals(AskQuestionActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unansweredListsOnlyUnansweredQuestionsAndTheLastPageAddsNothing() {
        ForumLandingActivity landing = landing();
        View screen = landing.getWindow().getDecorView();
        // Called before the selection, as a real touch would be.
        landing.onUserInteraction();
        ((Spinner) landing.findViewById(R.id.spinner_trending)).setSelection(2);
        // Both conditions are needed: the first page's question must be gone and an unanswered one
        // shown, so the list was replaced rather than extended.
        waitFor(() -> find(screen, "How do I pick the right kurta length?") == null && find(screen, "Are trail shoes fine for road runs?") != null);
        RecyclerView feed = landing.findViewById(R.id.forum_feed);
        int cards = feed.getAdapter().getItemCount();
        feed.scrollToPosition(cards - 1);
        // Scrolling 10 pixels past the last card is what would trigger loading another page.
        feed.scrollBy(0, 10);
        // 50 steps of 20 ms advance the main looper by one second of fake time, long enough for
        // any page request to land.
        for (int i = 0; i < 50; i++) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        assertEquals(cards, feed.getAdapter().getItemCount());
    }

    @Test
    public void anUnansweredCardShowsNoAnswerThoughItsHolderShowedOne() {
        ForumLandingActivity landing = landing();
        View screen = landing.getWindow().getDecorView();
        // The first page shows an answered card, so a holder has bound an answer's name and words
        // before the switch.
        assertTrue(find(screen, "Asha Rao answered").isShown());
        landing.onUserInteraction();
        ((Spinner) landing.findViewById(R.id.spinner_trending)).setSelection(2);
        waitFor(() -> find(screen, "How do I pick the right kurta length?") == null && find(screen, "Are trail shoes fine for road runs?") != null);
        // The question text's parent is the card, so the lookups below stay within that card.
        View card = (View) find(screen, "Are trail shoes fine for road runs?").getParent();
        // A holder reused for an unanswered question must hide the answer views it showed before,
        // or the previous answer would leak onto this card.
        assertFalse(card.findViewById(R.id.answer_user_name).isShown());
        assertFalse(card.findViewById(R.id.answer_description).isShown());
    }

    /** An answer opened on its card shows its words alone, no empty copy of the card around them. */
    @Test
    public void anAnswerOpenedOnItsCardShowsOnlyItsWords() {
        View screen = landing().getWindow().getDecorView();
        ((View) find(screen, "How do I pick the right kurta length?").getParent()).findViewById(R.id.answer_container).performClick();
        String words = "Knee length suits most heights: it works with churidars and straight pants alike. If you are petite, go a little shorter, and pair longer kurtas with slim bottoms.";
        waitFor(() -> find(screen, words) != null);
        // The full answer text must sit in a view without a menu, i.e. not inside another copy of
        // the card.
        assertNull(((View) find(screen, words).getParent()).findViewById(R.id.menu));
    }

    /** The welcome card over the first landing's feed goes on a finger on its Close. */
    @Test
    public void theWelcomeCardGoesOnItsClose() {
        RecyclerView feed = landing().findViewById(R.id.forum_feed);
        int cards = feed.getAdapter().getItemCount();
        TestHelpers.touch(find(feed, "Close"));
        shadowOf(Looper.getMainLooper()).idle();
        // Closing removes exactly one item from the adapter, e.g. 6 cards become 5.
        assertEquals(cards - 1, feed.getAdapter().getItemCount());
    }

    @Test
    public void addAnswerOnAQuestionCardOpensTheAnswerScreen() {
        ForumLandingActivity landing = landing();
        ((View) find(landing.getWindow().getDecorView(), "Add answer").getParent()).performClick();
        // The answer screen is started for a result, so it is read through
        // getNextStartedActivityForResult.
        assertEquals(AnswerActivity.class.getName(), shadowOf(landing).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** An answer's "+N" over its picture: light words on a dark band, readable on any picture. */
    @Test
    public void anAnswerCardsPictureCountIsLightOnADarkBand() {
        // Single quotes are accepted because Gson's fromJson reads leniently.
        String photo = "{'url':'" + server.baseUrl() + "/images/style/10001/default.jpg'}";
        // An answer with text and two photos; the card is expected to show one picture and count
        // the other as "+1".
        FeedItem answer = new Gson().fromJson("{'description':[{'type':'TEXT','value':'" + "Trail shoes grip fine on roads. ".repeat(4)
                + "'},{'type':'PHOTOS','images':[" + photo + "," + photo + "]}]}", FeedItem.class);
        AtomicBoolean posted = new AtomicBoolean();
        new AnswerService().answerQuestion("question-9", answer, new RequestListener<FeedItem>() {
            public void onRequestSuccess(FeedItem output) { posted.set(true); }
            // A failed post throws at once instead of leaving waitFor to time out silently.
            public void onRequestFailure(Exception exception) { throw new AssertionError(exception); }
        });
        waitFor(posted::get);
        // The landing is built directly because the check waits for the unanswered question's card
        // rather than the first page's.
        View screen = Robolectric.buildActivity(ForumLandingActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> find(screen, "Are trail shoes fine for road runs?") != null);
        View card = (View) find(screen, "Are trail shoes fine for road runs?").getParent();
        TextView count = card.findViewById(R.id.answer_image_count);
        assertEquals("+1", count.getText().toString());
        int band = ((ColorDrawable) count.getBackground()).getColor();
        // Alpha above 0x80 means the band is more than half opaque; luminance runs from 0 to 1, so
        // white text on black gives 1.0 - 0.0 = 1.0, above 0.5.
        assertTrue(Color.alpha(band) > 0x80 && Color.luminance(count.getCurrentTextColor()) - Color.luminance(band) > 0.5f);
    }

    /** The served cards: the carousel of unanswered questions opens its own; the moderator's Feature on an answer card features the answer. */
    @Test
    public void aCarouselQuestionOpensAndAnAnswerCardsFeatureFeaturesItsAnswer() {
        // The moderator account sees the Feature item in the card menu that the second half of
        // this test uses.
        signIn("meera@example.com", "meera@123");
        ForumLandingActivity landing = landing();
        RecyclerView feed = landing.findViewById(R.id.forum_feed);
        // Scrolling to position 3 makes the feed bind the carousel so its list can be found.
        feed.scrollToPosition(3);
        waitFor(() -> feed.findViewById(R.id.carousel_list) != null);
        ((RecyclerView) feed.findViewById(R.id.carousel_list)).getChildAt(0).performClick();
        // The carousel card must carry the tapped question's id in the FEED_ID extra.
        assertEquals("question-9", shadowOf(landing).getNextStartedActivityForResult().intent.getStringExtra("FEED_ID"));
        feed.scrollToPosition(0);
        waitFor(() -> find(feed, "How do I pick the right kurta length?") != null);
        ((View) find(feed, "How do I pick the right kurta length?").getParent()).findViewById(R.id.menu).performClick();
        // The popup shadow lets the Feature item be triggered without drawing the menu.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.feature, 0);
        waitFor(() -> find(landing.getWindow().getDecorView(), "Answer featured") != null);
        // A fresh landing reloads from the server, so Unfeature being visible there shows the
        // feature was saved, not just shown locally.
        View again = landing().getWindow().getDecorView();
        ((View) find(again, "How do I pick the right kurta length?").getParent()).findViewById(R.id.menu).performClick();
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.unfeature).isVisible());
    }

    /** Meera's queue of reported posts, opened from the landing's bar, with Ravi's reported question on top. */
    private static View moderationQueue() {
        signIn("meera@example.com", "meera@123");
        ForumLandingActivity landing = landing();
        // The bar is expected to be visible for the moderator account; its click opens the queue.
        View bar = landing.findViewById(R.id.filter_forums_container);
        assertTrue(bar.isShown());
        bar.performClick();
        Intent queue = shadowOf(landing).getNextStartedActivity();
        // The queue is built from the very intent the bar started, so it gets the same extras.
        View moderation = Robolectric.buildActivity(ModerationActivity.class, queue).setup().get().getWindow().getDecorView();
        waitFor(() -> find(moderation, "How do I pick the right kurta length?") != null);
        return moderation;
    }

    /** Taps that action on the queue's first card, waits for the app's words, and lets the card's removal finish. */
    private static void moderate(View queue, String action, String words) {
        // The action is found by its label, which in this queue belongs to the first card.
        find(queue, action).performClick();
        waitFor(() -> find(queue, words) != null);
        // One second of fake time lets the card's removal animation finish before the list is
        // checked.
        for (int i = 0; i < 50; i++) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        assertNull(find(queue, "How do I pick the right kurta length?"));
        // The next reported post must remain, so the action removed only the card it was tapped
        // on.
        assertNotNull(find(queue, "Which print for a beach holiday?"));
    }

    @Test
    public void theModeratorOpensTheQueueOfReportedPosts() {
        // A loaded queue must hide its empty-state view.
        assertFalse(moderationQueue().findViewById(R.id.moderation_empty).isShown());
    }

    @Test
    public void theModeratorsDeleteTakesThePostOffTheQueueAndTheFeed() {
        moderate(moderationQueue(), "Delete", "Post deleted");
        View feed = Robolectric.buildActivity(ForumLandingActivity.class).setup().get().getWindow().getDecorView();
        // Another question is awaited as the sign of a loaded feed, since the deleted one can no
        // longer signal it.
        waitFor(() -> find(feed, "Which shirt for the office?") != null);
        assertNull(find(feed, "How do I pick the right kurta length?"));
    }

    @Test
    public void theModeratorsUnflagTakesThePostOffTheQueueAndLeavesItInTheFeed() {
        moderate(moderationQueue(), "Unflag", "Flag removed");
        // landing() only returns once the unflagged question shows, so this line itself checks
        // that the post is still in the feed.
        landing();
        // The queue is rebuilt from the server without the bar's intent, so the unflag must have
        // been saved there.
        View queue = Robolectric.buildActivity(ModerationActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> find(queue, "Which print for a beach holiday?") != null);
        assertNull(find(queue, "How do I pick the right kurta length?"));
    }

    /** Asha's own style forum, once her poll is in. */
    private static UserStyleForum ashasStyleForum() {
        signIn("asha@example.com", "asha@123");
        // The is-me extra opens the signed-in user's own style forum.
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), UserStyleForum.class).putExtra("is-me", true);
        UserStyleForum forum = Robolectric.buildActivity(UserStyleForum.class, mine).setup().get();
        waitFor(() -> find(forum.getWindow().getDecorView(), "Which colour for a summer shirt?") != null);
        return forum;
    }

    @Test
    public void aStyleForumShowsItsPostsWithoutItsEmptyWords() {
        // With posts loaded, the empty-forum header must be hidden.
        assertFalse(ashasStyleForum().findViewById(R.id.tv_empty_forum_header).isShown());
    }

    /** The title slid up as the list scrolls goes under the toolbar, not over its icons. */
    @Test
    public void aStyleForumsTitleSlidesUnderTheToolbar() {
        UserStyleForum forum = ashasStyleForum();
        View title = forum.findViewById(R.id.title_layout);
        ((RecyclerView) forum.findViewById(R.id.forum_feed)).scrollBy(0, 2 * title.getHeight());
        // The title stops at exactly its own height, e.g. 120 pixels tall gives a translation of
        // -120, with no tolerance.
        assertEquals(-title.getHeight(), title.getTranslationY(), 0f);
        Rect shown = new Rect(), bar = new Rect();
        forum.findViewById(R.id.toolbar).getGlobalVisibleRect(bar);
        // Passes if the title is fully hidden (no visible rect) or its visible part does not
        // overlap the toolbar.
        assertFalse(title.getGlobalVisibleRect(shown) && Rect.intersects(shown, bar));
    }

    /** A poll card names its author above its words, as its page does. */
    @Test
    public void aPollCardNamesItsAuthorAboveItsWords() {
        View words = find(ashasStyleForum().getWindow().getDecorView(), "Which colour for a summer shirt?");
        int[] author = new int[2], text = new int[2];
        ((View) words.getParent()).findViewById(R.id.user).getLocationOnScreen(author);
        words.getLocationOnScreen(text);
        // Index 1 is the y coordinate, so a smaller value means the author sits above the words.
        assertTrue(author[1] < text[1]);
    }

    @Test
    public void aStyleForumCardsCommentCountOpensItsCommentsAndCountsOnePostedThere() {
        UserStyleForum forum = ashasStyleForum();
        forum.findViewById(R.id.comment_container).performClick();
        // Idling lets the comments dialog fragment commit before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View comments = ((DialogFragment) forum.getSupportFragmentManager().findFragmentByTag("show-comments")).requireView();
        ((EditText) comments.findViewById(R.id.ask_comment_text)).setText("The white one suits a Monday.");
        comments.findViewById(R.id.ask_comment_submit).performClick();
        // The dialog's header updates its count once the posted comment comes back.
        waitFor(() -> find(comments, "Comments (1)") != null);
        comments.findViewById(R.id.close_comments).performClick();
        // The card's count is waited on after closing, so the card must pick up the new comment.
        waitFor(() -> "1".contentEquals(((TextView) forum.findViewById(R.id.comment_count)).getText()));
    }

    @Test
    public void thePostAsDialogNamesBothChoices() {
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        // a finger on the words "Posting as ..."
        TestHelpers.touch(find(ask.getWindow().getDecorView(), "Posting as Ravi Kumar"));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling above commits the post-as dialog, which is found by its tag.
        View dialog = ((DialogFragment) ask.getSupportFragmentManager().findFragmentByTag("user_type")).requireView();
        assertNotNull(find(dialog, "Post as Ravi Kumar"));
        ((View) find(dialog, "Post anonymously").getParent()).performClick();
        // Choosing the anonymous row must change the form's label to match.
        waitFor(() -> find(ask.getWindow().getDecorView(), "Posting anonymously") != null);
    }

    @Test
    public void thePollFormsPostingAsWordsOpenThePostAsDialog() {
        AskPollActivity ask = Robolectric.buildActivity(AskPollActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) ask.getSupportFragmentManager().findFragmentByTag("select_poll_type")).requireView().findViewById(R.id.poll_type_text).performClick();
        TestHelpers.touch(find(ask.getWindow().getDecorView(), "Posting as Ravi Kumar"));
        shadowOf(Looper.getMainLooper()).idle();
        // The post-as dialog must be added under the same tag the question form uses.
        assertNotNull(ask.getSupportFragmentManager().findFragmentByTag("user_type"));
    }
}
