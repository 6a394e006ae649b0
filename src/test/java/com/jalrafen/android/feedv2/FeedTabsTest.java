/*
 * Opens HomeActivity on a chosen tab with a StubServer serving the feed and checks what its
 * RecyclerViews hold, reading card ids from the ComponentFeedAdapter and finding views by their
 * text. Before each test Fresco is shut down and initialized again and Wi-Fi is set up; after each
 * test the server and Koin are stopped. The feed pages by scrolling, or on a mobile network by a
 * Load more tap. Other tests follow a header's topic link, check the stream's carousel and, after
 * signIn, check the drawer's counts and rows and the toolbar title's layout. Asynchronous results
 * are awaited through TestHelpers.waitFor.
 */
package com.jalrafen.android.feedv2;

import static com.jalrafen.android.TestHelpers.find;
import static com.jalrafen.android.TestHelpers.signIn;
import static com.jalrafen.android.TestHelpers.useWifi;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.activities.HomeActivity;
import com.jalrafen.android.activities.PrivateTimelineActivity;
import com.jalrafen.android.shots.activities.ShotNudgeActivity;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Feed;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;

/**
 * The home tabs (HomeActivity): the card feed (tab 500) pages through the stand-in feed server with
 * its hot list, the stream (tab 515) shows its cards under the navigation pills, and signed in the
 * right drawer shows the user.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTabsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        // Shutting down before initializing lets each test's Fresco start over this test's
        // application.
        Fresco.shutDown();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // Wi-Fi is the default network for every test; one test replaces it with the mobile
        // network afterwards.
        useWifi();
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void feedTabShowsTheFirstPageWithTheHotListThenTheOlderPage() {
        // look-1 marks the first page as loaded; hot-1 comes with it, and look-5 from the older
        // page is not there yet.
        RecyclerView list = home(HomeActivity.TAB_FEED).findViewById(R.id.feedv2_recyclerview);
        waitFor(() -> cardIds(list).contains("look-1"));
        assertTrue(cardIds(list).contains("hot-1"));
        assertFalse(cardIds(list).contains("look-5"));
        // scrollTo gives up after 40 steps or at the list's end and returns null, so waitFor keeps
        // calling it until the title is shown.
        waitFor(() -> scrollTo(list, "Five ways to wear blue denim") != null);

        // Small steps, as a finger drags: paging starts after 100 px of scrolling with the end shown.
        waitFor(() -> {
            // At 60 px per step, two steps (120 px) pass the 100 px threshold; each idle lets the
            // page load and the adapter update run.
            list.scrollBy(0, 60);
            shadowOf(Looper.getMainLooper()).idle();
            return cardIds(list).contains("look-5");
        });
    }

    @Test
    public void onTheHostsSlowMobileNetworkTheFeedPagesByItsLoadMoreButton() {
        // Robolectric's mobile network (EDGE), as the start command runs on: the app counts it bad
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Making the mobile NetworkInfo the active one gives the app this network when it checks
        // connectivity.
        shadowOf(network).setActiveNetworkInfo(network.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
        RecyclerView list = home(HomeActivity.TAB_FEED).findViewById(R.id.feedv2_recyclerview);
        waitFor(() -> cardIds(list).contains("look-1"));
        // On this network the list ends in a Load more view, and its click fetches the older page
        // that holds look-5.
        waitFor(() -> scrollTo(list, "Load more") != null);
        scrollTo(list, "Load more").performClick();
        waitFor(() -> cardIds(list).contains("look-5"));
    }

    @Test
    public void theCardHeadersTopicLinkOpensTheTopicsFeed() {
        // a new process: the feed kept in memory (LocalFeedSP) holds no card bound to an earlier screen
        ReflectionHelpers.setStaticField(LocalFeedSP.class, "localFeed", new Feed());
        HomeActivity activity = home(HomeActivity.TAB_FEED);
        RecyclerView list = activity.findViewById(R.id.feedv2_recyclerview);
        waitFor(() -> find(list, "Trending in denim") != null);
        // The header text is a Spanned whose first ClickableSpan is the topic link, clicked here
        // with the header view as its widget.
        Spanned header = (Spanned) find(list, "Trending in denim").getText();
        header.getSpans(0, header.length(), ClickableSpan.class)[0].onClick(find(list, "Trending in denim"));
        // Idling runs the click's work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilteredFeedActivity.class.getName(), topic.getComponent().getClassName());
        // The topic, denim, is passed as the feed-name extra.
        assertEquals("denim", topic.getStringExtra("feed-name"));
    }

    @Test
    public void streamTabShowsItsCardsUnderTheNavigation() {
        HomeActivity activity = home(HomeActivity.TAB_STREAM);
        RecyclerView list = activity.findViewById(R.id.rv_stream);
        waitFor(() -> cardIds(list).contains("look-1"));
        // the banners of its carousel sit side by side, the next one beside the first
        waitFor(() -> activity.findViewById(R.id.carouselBanners) != null);
        RecyclerView banners = activity.findViewById(R.id.carouselBanners);
        waitFor(() -> banners.getChildCount() > 0);
        // More than one child shows that the next banner was laid out beside the first one.
        assertTrue("banners laid out: " + banners.getChildCount(), banners.getChildCount() > 1);
        waitFor(() -> scrollTo(list, "Five ways to wear blue denim") != null);
    }

    @Test
    public void signedInTheDrawerShowsTheUserOverTheFeed() {
        // Signs in as asha, so the drawer and its counts come from her account on the server.
        signIn("asha@example.com", "asha@123");
        HomeActivity activity = home(HomeActivity.TAB_FEED);
        RecyclerView list = activity.findViewById(R.id.feedv2_recyclerview);
        waitFor(() -> cardIds(list).contains("look-1"));
        waitFor(() -> activity.findViewById(R.id.user_profile_name) != null);
        // Each count is 1 in the server's data; the assertion messages say who follows whom.
        assertEquals("Meera follows Asha", "1", ((TextView) activity.findViewById(R.id.user_followers_count)).getText().toString());
        assertEquals("Asha follows Meera", "1", ((TextView) activity.findViewById(R.id.user_following_count)).getText().toString());
    }

    /**
     * Native graphics mode measures text for real, so the title's line count and ellipsis reflect
     * its actual width.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signedInTheToolbarsTitleStandsOnOneLineBesideItsIcons() {
        signIn("asha@example.com", "asha@123");
        HomeActivity activity = home(HomeActivity.TAB_FEED);
        // the bag's count, shown once signed in, takes its room in the toolbar
        waitFor(() -> "2".contentEquals(((TextView) activity.findViewById(R.id.cart_count)).getText()));
        TextView title = activity.findViewById(R.id.myntra_text);
        assertEquals(1, title.getLineCount());
        assertEquals("the whole word, none of it cut", 0, title.getLayout().getEllipsisCount(0));
    }

    @Test
    public void theDrawersRowsOpenTheirScreens() {
        signIn("asha@example.com", "asha@123");
        HomeActivity activity = home(HomeActivity.TAB_FEED);
        waitFor(() -> "Asha".contentEquals(((TextView) activity.findViewById(R.id.user_profile_name)).getText()));
        // Empties the queue of started activities so that each opened call below reads only the
        // intent its own click started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the screen started by itself
        }
        assertEquals("followers", opened(activity, R.id.followers_container).getStringExtra("type"));
        assertEquals("followings", opened(activity, R.id.following_container).getStringExtra("type"));
        assertEquals(PrivateTimelineActivity.class.getName(), opened(activity, R.id.profile_top_content).getComponent().getClassName());
        // The create menu is opened first, and its rows are tapped only after menu_layout is
        // visible.
        activity.findViewById(R.id.create_text_container).performClick();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.menu_layout).getVisibility());
        assertTrue(opened(activity, R.id.container_create_ask_a_question).getStringExtra("URL").endsWith("/forum/ask"));
        assertEquals(ShotNudgeActivity.class.getName(), opened(activity, R.id.container_create_shot).getComponent().getClassName());
        activity.findViewById(R.id.container_create_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The collection row shows a fragment under create_collection_fragment instead of starting
        // an activity.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("create_collection_fragment") != null);
    }

    /** What a tap on the drawer's row starts. */
    private static Intent opened(HomeActivity activity, int row) {
        // Clicks the row, then reads the next started intent, which is null if the tap started
        // nothing.
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * setup takes the activity through create, start and resume, with the tab number passed under
     * TAB_ID.
     */
    private static HomeActivity home(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(HomeActivity.TAB_ID, tab);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** Scrolls down until a view shows the text (or the end is reached); the view or null. */
    private static TextView scrollTo(RecyclerView list, String text) {
        TextView found = find(list, text);
        // At most 40 steps of 200 px (8000 px), stopping early once the text is found or the list
        // can scroll no further down.
        for (int i = 0; found == null && i < 40 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 200);
            shadowOf(Looper.getMainLooper()).idle();
            found = find(list, text);
        }
        return found;
    }

    private static List<String> cardIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Each card is cast to Component and its props to ComponentCardProps, so an adapter
        // holding any other card type throws ClassCastException.
        for (Object card : ((com.jalrafen.android.feedv2.adapters.ComponentFeedAdapter) list.getAdapter()).getCards()) {
            ids.add(((ComponentCardProps) ((com.jalrafen.android.feedv2.models.Component) card).props).id);
        }
        return ids;
    }

}
