/*
 * Runs the profile and user-list screens against the stub server with a signed-in viewer. start
 * sets up Fresco if needed, starts the server and signs in one seeded user; a test may then sign
 * in as another. follow calls UserProfileHelper directly and blocks until its callback reports.
 * openProfile builds the profile screen and waits for the user's name to show. Counts are read
 * from TextViews, and await comes first wherever a count arrives after a later load. stop shuts
 * down the server and Koin after each test.
 */
package com.jalrafen.android.activities;

import static com.jalrafen.android.TestHelpers.trySignIn;
import static com.jalrafen.android.lists.CollectionScreensTest.await;
import static com.jalrafen.android.lists.CollectionScreensTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.google.gson.JsonObject;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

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
 * A public profile opened by its public profile id shows the user's name and counts, and its
 * Follow raises the follower count (kept on the server); the followers list of a user shows who
 * follows them (Meera, seeded, and Ravi after he follows Asha); the Likes and Collections counts are
 * what those tabs list for the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestHelpers.startServer();
        trySignIn("ravi@example.com", "ravi@123");
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    private static void follow(String uidx) throws Exception {
        // The reference holds either the Boolean result or the exception, so null means no
        // callback has come yet. Both callbacks set it, so await ends on success as well as on
        // error.
        AtomicReference<Object> followed = new AtomicReference<>();
        new UserProfileHelper().followUser(uidx, new ServiceCallback<Boolean>() {
            @Override public void onSuccess(Boolean following) { followed.set(following); }
            @Override public void onError(MyntraException e) { followed.set(e); }
        });
        await(() -> followed.get() != null);
        // Comparing with true fails both when the server answers false and when an exception was
        // stored.
        assertEquals(true, followed.get());
    }

    private static Activity openProfile(String publicProfileId) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("public-profile-id", publicProfileId);
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class, open).setup().get();
        // Waits until the profile's name text is found anywhere in the window. Every caller opens
        // the same public profile, whose name this checks.
        await(() -> find(profile.getWindow().getDecorView(), "Asha Rao") != null);
        return profile;
    }

    @Test
    public void publicProfileShowsNameAndCountsAndFollowRaisesFollowers() throws Exception {
        Activity first = openProfile("asha.rao");
        assertNotNull("the user's name", find(first.getWindow().getDecorView(), "Asha Rao"));
        assertEquals("Meera follows Asha", "1", ((TextView) first.findViewById(R.id.prof_followers_cnt)).getText().toString());

        // Ravi taps Follow: the card's count rises, and the server holds it on a second look
        first.findViewById(R.id.user_profile_follow_btn).performClick();
        // The button's progress bar hides once the follow call has returned, and only then are the
        // count and the button label read.
        await(() -> first.findViewById(R.id.user_profile_follow_btn_pb).getVisibility() != View.VISIBLE);
        assertEquals("2", ((TextView) first.findViewById(R.id.prof_followers_cnt)).getText().toString());
        assertEquals("FOLLOWING", ((TextView) first.findViewById(R.id.user_profile_follow_btn_text)).getText().toString());
        // A second screen is built so the counts are read again from the server, not from the
        // first screen's updated state.
        Activity profile = openProfile("asha.rao");
        assertEquals("Meera and Ravi follow Asha", "2", ((TextView) profile.findViewById(R.id.prof_followers_cnt)).getText().toString());
        assertEquals("Asha follows Meera", "1", ((TextView) profile.findViewById(R.id.prof_following_cnt)).getText().toString());
        // The collections count fills in after the other counts, so it is awaited before it is
        // checked.
        await(() -> "1".contentEquals(((TextView) profile.findViewById(R.id.prof_collections_cnt)).getText()));
        assertEquals("her collection, from the timeline counts", "1", ((TextView) profile.findViewById(R.id.prof_collections_cnt)).getText().toString());
        assertEquals("her question and poll", "2", ((TextView) profile.findViewById(R.id.prof_forum_cnt)).getText().toString());
    }

    @Test
    public void aUserWhoFollowsTheViewerSaysSo() throws Exception {
        // Signing in here replaces start's viewer for this test, so the status text is about the
        // new viewer.
        trySignIn("asha@example.com", "asha@123");
        Activity meera = Robolectric.buildActivity(UserProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserProfileActivity.class).putExtra("public-profile-id", "meera.s")).setup().get();
        TextView status = meera.findViewById(R.id.user_profile_follow_status);
        // The status view only becomes visible once the profile's relation to the viewer has
        // loaded.
        await(() -> status.getVisibility() == View.VISIBLE);
        assertEquals("Meera follows Asha", "Follows you", status.getText().toString());
    }

    @Test
    public void countsAreWhatTheTabsListForTheViewer() throws Exception {
        // Meera likes one product; her one collection is private, so Ravi's Collections tab lists none
        Activity meera = Robolectric.buildActivity(UserProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserProfileActivity.class).putExtra("public-profile-id", "meera.s")).setup().get();
        // Waiting on the likes count only; the collections count right after is read without a
        // wait.
        await(() -> "1".equals(count(meera, R.id.prof_likes_cnt)));
        assertEquals("1", count(meera, R.id.prof_likes_cnt));
        assertEquals("0", count(meera, R.id.prof_collections_cnt));

        // Ravi's own profile: his two liked products; his wishlist and the collection he makes now
        AtomicReference<Object> created = new AtomicReference<>();
        // Creates a collection named "Weekend wear" with an empty second argument, type
        // "collection" and "private" visibility, and nulls for the rest. Both callbacks set the
        // reference, so the wait ends either way.
        new ListHelper().createCollection("Weekend wear", "", "collection", "private", null, null, null, new ServiceCallback<JsonObject>() {
            @Override public void onSuccess(JsonObject json) { created.set(json); }
            @Override public void onError(MyntraException e) { created.set(e); }
        });
        await(() -> created.get() != null);
        Activity mine = Robolectric.buildActivity(UserProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserProfileActivity.class).putExtra("uidx", "me")).setup().get();
        // The new private collection is counted on the viewer's own profile, while the other
        // user's private one counts 0 for this viewer above.
        await(() -> "2".equals(count(mine, R.id.prof_collections_cnt)));
        assertEquals("2", count(mine, R.id.prof_collections_cnt));
        assertEquals("2", count(mine, R.id.prof_likes_cnt));
    }

    private static String count(Activity profile, int id) {
        TextView view = profile.findViewById(id);
        // Returns null when the view isn't in the layout yet, so the equals check inside await
        // gets false instead of throwing.
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void followersListShowsFollowers() throws Exception {
        // The follow is made before the list is built, so the list's first load already includes
        // the new follower.
        follow("u-1001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class)
                .putExtra("type", "followers").putExtra("uidx", "u-1001").putExtra("user-name", "Asha");
        Activity list = Robolectric.buildActivity(UserListActivity.class, open).setup().get();
        View root = list.getWindow().getDecorView();
        // Waits for the new follower first; the seeded follower is then expected to be in the same
        // loaded list.
        await(() -> find(root, "Ravi") != null);
        assertNotNull("Ravi follows Asha", find(root, "Ravi"));
        assertNotNull("so does Meera", find(root, "Meera"));
    }

    @Test
    public void aUserWithoutFollowersGetsTheEmptyMessage() throws Exception {
        // Opens the followers list for the signed-in viewer's own uidx, who has no followers, so
        // the empty-state text is shown.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class)
                .putExtra("type", "followers").putExtra("uidx", "u-1002").putExtra("user-name", "Ravi");
        Activity list = Robolectric.buildActivity(UserListActivity.class, open).setup().get();
        View root = list.getWindow().getDecorView();
        await(() -> find(root, "You have no followers yet") != null);
        assertNotNull("Ravi, signed in, has no followers", find(root, "You have no followers yet"));
    }
}
