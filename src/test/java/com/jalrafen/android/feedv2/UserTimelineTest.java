/*
 * Runs the signed-in timeline and profile screens under Robolectric against a local StubServer.
 * Each test signs in through TestHelpers, may post an action through the feed services, then
 * builds an activity and polls with waitFor until the asynchronously loaded views hold the
 * expected data. Setup starts the server, starts Fresco again on the test application and switches
 * the network to Wi-Fi. Teardown stops the server and Koin. A guest test checks that the sign-in
 * panel shows and that the screen can be paused and stopped.
 */
package com.jalrafen.android.feedv2;

import static com.jalrafen.android.TestHelpers.signIn;
import static com.jalrafen.android.TestHelpers.useWifi;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.activities.PrivateTimelineActivity;
import com.jalrafen.android.activities.UserProfileActivity;
import com.jalrafen.android.feedv2.adapters.ComponentFeedAdapter;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.service.ActionService;
import com.jalrafen.android.feedv2.service.feed.FeedService;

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
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

/**
 * The signed-in user's timeline (PrivateTimelineActivity) shows the cards the user liked; the own
 * profile shows the follower counts the public one does.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTimelineTest {

    /**
     * Created in startServer before each test and stopped in stop after it, so no test sees
     * another's server state.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        // Fresco keeps one pipeline for the process, so it is shut down before being initialized
        // again on this test's application.
        Fresco.shutDown();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        useWifi();
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void myTimelineShowsTheCardILiked() {
        signIn("asha@example.com", "asha@123");
        // The card is fetched from the server by id and liked before the timeline opens, so the
        // timeline's first load already includes it.
        Component card = FeedService.fetchCard("look-2").toBlocking().first().cards.get(0);
        ActionService.postLike(card).toBlocking().first();

        PrivateTimelineActivity activity = Robolectric.buildActivity(PrivateTimelineActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.feed_recycler_view);
        // The adapter is attached only once the timeline has loaded, so the condition checks for
        // it before cardIds reads the adapter's cards.
        waitFor(() -> list.getAdapter() != null && cardIds(list).contains("look-2"));
        // look-3 was never liked, so its absence shows the timeline lists liked cards and not the
        // whole feed.
        assertTrue(!cardIds(list).contains("look-3"));
    }

    @Test
    public void myProfileShowsTheFollowerCountsOthersSee() {
        signIn("asha@example.com", "asha@123");
        // The uidx extra "me" opens the signed-in user's own profile and not another user's.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("uidx", "me");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        // The count view exists only after the profile layout is in place, so the test waits for
        // it before reading its text.
        waitFor(() -> profile.findViewById(R.id.prof_followers_cnt) != null);
        assertEquals("Meera follows Asha", "1", ((TextView) profile.findViewById(R.id.prof_followers_cnt)).getText().toString());
        assertEquals("Asha follows Meera", "1", ((TextView) profile.findViewById(R.id.prof_following_cnt)).getText().toString());
    }

    @Test
    public void aGuestLeavingThePrivateTimelinesSignInPanelStopsIt() {
        // a guest gets the sign-in panel in place of the timeline, then leaves the screen
        ActivityController<PrivateTimelineActivity> screen = Robolectric.buildActivity(PrivateTimelineActivity.class).setup();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.login_container).getVisibility());
        // The test passes if pausing and stopping the screen while the sign-in panel shows raises
        // nothing.
        screen.pause().stop();
    }

    /**
     * Collects the ids of card components in adapter order. Components whose props are not
     * ComponentCardProps add no id, so other kinds of rows never show up in the result.
     */
    private static List<String> cardIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Object card : ((ComponentFeedAdapter) list.getAdapter()).getCards()) {
            Object props = ((Component) card).props;
            if (props instanceof ComponentCardProps) ids.add(((ComponentCardProps) props).id);
        }
        return ids;
    }

}
