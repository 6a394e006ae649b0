/*
 * Drives each screen's share control in Robolectric against a stub server, then checks the share
 * sheet's title and the text handed to the app picked in it. startServer starts the server, sets
 * up Fresco, switches to Wi-Fi and registers one app that answers ACTION_SEND with text/plain, so
 * the sheet's grid can list exactly one entry. Each test builds a screen with open, and
 * assertShares taps the control through tap and passes on to assertPicked. assertPicked waits for
 * the sheet, checks its title, clicks the one listed app and reads EXTRA_TEXT from the activity
 * that click started. stop shuts down the server and Koin after every test.
 */
package com.jalrafen.android.activities;

import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.feedv2.FilteredFeedActivity;
import com.jalrafen.android.feedv2.share.CardDetailV2Activity;
import com.jalrafen.android.forum.PollActivity;
import com.jalrafen.android.forum.QuestionActivity;
import com.jalrafen.android.lists.activities.CollectionDetailActivity;
import com.jalrafen.android.shots.activities.ShotsDetailsActivity;
import com.jalrafen.android.shots.activities.ShotsScreensTest;
import com.jalrafen.android.shots.models.Shot;
import com.jalrafen.android.utils.startup.FrescoInitializer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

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
 * Each screen's share button opens the share sheet over the screen (its BottomSheetLayout) with the
 * share's title, and an app picked in it gets the text built from the item: a product, a product
 * list, a feed card and the shared card, a poll card, a question (its card and its toolbar), a poll (its toolbar), a profile, a collection, a shot.
 * An image shared with a type that names no package list goes to the picked app as the text.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    /**
     * Started anew for each test; its baseUrl forms the expected links in the tests that use the
     * server's own host.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        new FrescoInitializer().create(RuntimeEnvironment.getApplication());
        TestHelpers.useWifi();
        // one app on the phone takes shared text
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.ShareActivity";
        chat.activityInfo.exported = true;
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        chat.nonLocalizedLabel = "Chat";
        // The entry is registered for ACTION_SEND with type text/plain. assertPicked waits for a
        // grid count of exactly 1, so registering a second matching app here would keep that wait
        // from ever succeeding.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
    }

    @After
    public void stop() {
        server.stop();
        // Koin's global context is stopped after each test, so no module state from one screen
        // carries into the next test.
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void aProductIsShared() {
        // The expected text ends at "/s/". assertPicked accepts any sent text that starts with it,
        // so the short code the server adds after "/s/" is not checked.
        assertShares(open(PDPActivity.class, "PDP_STYLE_ID", "10007"), R.id.ibtn_share,
                "Share via", "Check out Men Maroon Checked Casual Shirt: " + server.baseUrl() + "/s/");
    }

    @Test
    public void aProductListIsShared() {
        assertShares(open(ProductListActivity.class, "query", "men-shirts"), R.id.share,
                "Share via", "Check out this list: " + server.baseUrl() + "/s/");
    }

    @Test
    public void aFeedCardAndTheSharedCardAreShared() {
        // The feed screen and the card screen share the same card, look-1, but each gives its own
        // sheet title and leading line.
        assertShares(open(FilteredFeedActivity.class, "feed-type", "topic", "feed-name", "denim"), R.id.share,
                "Share", "A look from the style feed\n\nFive ways to wear blue denim\n" + server.baseUrl() + "/feedcard/look-1");
        assertShares(open(CardDetailV2Activity.class, "objectId", "look-1"), R.id.nav_share_card,
                "Five ways to wear blue denim", "Shared from the style feed\n\nFive ways to wear blue denim\n" + server.baseUrl() + "/feedcard/look-1");
    }

    @Test
    public void aPollCardIsShared() {
        assertShares(open(FilteredFeedActivity.class, "feed-type", "topic", "feed-name", "polls"), R.id.share,
                "Share this poll", "Share\n\nWhich colour for a summer shirt?\n" + server.baseUrl() + "/feedcard/poll-card-4");
    }

    @Test
    public void aQuestionIsShared() {
        // Question and poll links use a fixed host rather than the stub server's baseUrl, so the
        // id at the end is part of the compared prefix.
        assertShares(open(QuestionActivity.class, "FEED_ID", "question-1"), R.id.share_question, "Share",
                "Asha Rao asked: What should I wear to a daytime wedding? See the answers: http://www.forumshop.example/mailers/forum/question/question-1");
    }

    @Test
    public void aQuestionIsSharedFromTheToolbar() {
        assertShares(open(QuestionActivity.class, "FEED_ID", "question-3"), R.id.iv_share, "Share",
                "Meera Shah asked: Which running shoes are good for beginners? See the answers: http://www.forumshop.example/mailers/forum/question/question-3");
    }

    @Test
    public void aPollIsSharedFromTheToolbar() {
        assertShares(open(PollActivity.class, "FEED_ID", "poll-4"), R.id.button_share_action_bar, "Share",
                "Asha Rao asked: Which colour for a summer shirt? Vote here: http://www.shop.example/mailers/forum/poll/poll-4");
    }

    @Test
    public void aProfileIsShared() {
        assertShares(open(UserProfileActivity.class, "public-profile-id", "asha.rao"), R.id.menuActionbarButton,
                "Share with", "See what Asha Rao likes: http://www.shop.example/u/asha.rao");
    }

    @Test
    public void aCollectionIsShared() {
        // The extras are given as key, value pairs and put in that order: list id, owner id, then
        // public profile id.
        assertShares(open(CollectionDetailActivity.class, "LIST_ID", "c-1001", "LIST_OWNER_ID", "u-1001", "public-profile-id", "asha.rao"),
                R.id.share_action, "Share via", "Check out the collection Festive picks by Asha: http://www.shop.example/mailers/u/asha.rao/collection/c-1001");
    }

    @Test
    public void aShotIsShared() throws Exception {
        // The shot is posted while signed in and passed whole as the SHOT extra, so the expected
        // link ends in the objectId that came back from the post.
        TestHelpers.trySignIn("asha@example.com", "asha@123");
        Shot shot = ShotsScreensTest.post("Sunday brunch look");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShotsDetailsActivity.class).putExtra("SHOT", shot);
        assertShares(Robolectric.buildActivity(ShotsDetailsActivity.class, intent).setup().get(), R.id.share_item,
                "Share", "See this shot by Asha Rao\nhttp://www.shop.example/mailers/shot/" + shot.objectId);
    }

    @Test
    public void anAppPickedForAnImageShareOfAnotherTypeGetsTheText() {
        Activity screen = open(PDPActivity.class, "PDP_STYLE_ID", "10007");
        // Map.of alone is immutable, so the HashMap copy lets share write to the payload without
        // throwing. The type image_share comes with a content Uri, while the registered app takes
        // only text/plain; the test expects that app still to be listed and to get the body as
        // text.
        Map<String, String> payload = new HashMap<>(Map.of("shareTitle", "Share via", "shareBody", "Look at this", "shareType", "image_share"));
        ((AbstractBaseActivity) screen).share(payload, Uri.parse("content://media/external/images/media/1"));
        assertPicked(screen, "Share via", "Look at this");
    }

    /**
     * Extras come as key, value pairs: ("FEED_ID", "poll-4") gives i = 0 and puts FEED_ID =
     * poll-4. setup() brings the activity to its resumed, visible state before it is returned.
     */
    private static Activity open(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the view of that id once it shows (scrolling a list to it), as a finger does: the view or the parent that takes the click. */
    private static void tap(Activity screen, int id) {
        // Each poll looks up the first RecyclerView in the window. If the target isn't there yet
        // and the list can still scroll down, it scrolls 200 px and checks again, so items below
        // the fold come into view one step at a time.
        waitFor(() -> {
            RecyclerView list = find(screen.getWindow().getDecorView(), RecyclerView.class);
            if (list != null && list.canScrollVertically(1) && screen.findViewById(id) == null) list.scrollBy(0, 200);
            return screen.findViewById(id) != null;
        });
        View view = screen.findViewById(id);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /**
     * Depth-first, in pre-order. It returns the view itself when it matches, otherwise the first
     * match among the children in child order, or null. The loop checks for ViewGroup on every
     * pass, so a leaf view ends the loop at once.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The button's tap shows the sheet with the title; the app picked in it gets the text (its
     * start, where the link is the server's short one).
     */
    private static void assertShares(Activity screen, int button, String title, String text) {
        tap(screen, button);
        assertPicked(screen, title, text);
    }

    /** The open sheet shows the title; the app picked in it gets the text. */
    private static void assertPicked(Activity screen, String title, String text) {
        View sheet = screen.findViewById(R.id.bottomsheet);
        // Each poll runs the main looper ahead by 300 ms. It succeeds only when the sheet is
        // visible and its grid exists with an adapter holding exactly one app.
        waitFor(() -> {
            // the sheet lists the apps a moment after it opens
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            GridView shown = sheet.findViewById(R.id.grid);
            return sheet.getVisibility() == View.VISIBLE && shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() == 1;
        });
        // Looked up again here because the grid found inside the lambda is local to it.
        GridView apps = sheet.findViewById(R.id.grid);
        assertEquals(title, ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        // Clicks position 0 with id 0, passing the adapter's own view for that position as the
        // clicked view; the grid's item listener then starts the picked app.
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        String sent = shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // When sent starts with text, text is compared with itself and passes. Otherwise text is
        // compared with the whole sent string, so a failure prints both in full.
        assertEquals(text, sent.startsWith(text) ? text : sent);
    }
}
