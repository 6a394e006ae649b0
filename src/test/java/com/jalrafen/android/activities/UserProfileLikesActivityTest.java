/*
 * Exercises UserProfileLikesActivity against the stub server. It covers a profile's likes and
 * their count, where the home button leads under an A/B flag, an item's options, adding to a
 * collection, unliking, liking another user's item, and LikeHelper's summary fetch. ownLikes signs
 * in and waits until both liked cards are laid out. brands reads the brand text from each laid-out
 * card, and the tests compare those as ordered lists. stop also clears LikeHelper's static
 * summaries and the right-nav count cache, since these outlive the activity.
 */
package com.jalrafen.android.activities;

import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.helpers.LikeHelper;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.viewmodels.nav.RightNavModelGenerator;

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

import stubs.server.StubServer;

/**
 * A public profile's likes, as opened for a profile id: the liked products of the stand-in's
 * user, latest like first, with their count.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileLikesActivityTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        // Fresco is set up once per process by its startup initializer; an earlier test's app shut it down
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestHelpers.startServer();
    }

    @After
    public void stop() {
        server.stop();
        // Both summaries are static fields, so they last across tests in one process; the chained
        // assignment sets both to null.
        LikeHelper.LIKE_SUMMARY = LikeHelper.PREVIOUS_LIKE_SUMMARY = null;
        // a like made here counts on the signed-in user's cached profile counts
        RightNavModelGenerator.getInstance().clearUserCountData();
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void aProfilesLikesAreListedWithTheirCount() throws Exception {
        Intent likes = new Intent(RuntimeEnvironment.getApplication(), UserProfileLikesActivity.class)
                .putExtra("public-profile-id", "asha.rao");
        UserProfileLikesActivity activity = Robolectric.buildActivity(UserProfileLikesActivity.class, likes).setup().get();
        TextView count = activity.findViewById(R.id.count);
        // The count is filled in after a load; contentEquals compares the CharSequence directly,
        // without toString.
        waitFor(() -> "2".contentEquals(count.getText()));
        assertEquals("2", count.getText().toString());

        RecyclerView grid = activity.findViewById(R.id.rv_user_likes);
        // RecyclerView children are only the cards laid out so far, so this wait also needs both
        // cards to fit on screen.
        waitFor(() -> brands(grid).size() == 2);
        // asha liked 10017 (Bela) and then 10005 (Denimco)
        assertEquals(java.util.Arrays.asList("Denimco", "Bela"), brands(grid));
    }

    @Test
    public void theHomeButtonOpensTheNativeFeedOrUnderItsTestTheReactOne() {
        Intent likes = new Intent(RuntimeEnvironment.getApplication(), UserProfileLikesActivity.class)
                .putExtra("public-profile-id", "asha.rao");
        UserProfileLikesActivity activity = Robolectric.buildActivity(UserProfileLikesActivity.class, likes).setup().get();
        // Drains every intent the screen started by itself, so the next getNextStartedActivity
        // returns only the one the click started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the screen started by itself
        }
        activity.findViewById(R.id.home_icon_view).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MYNABTest.Tests tests = new MYNABTest.Tests();
        tests.data.homeScreenAB = "enabled";
        // The flag is set only for the second click and cleared right after it, before any
        // assertion, so a failing assertion below can't leave it set for other tests.
        MYNABTest.setTestData(tests);
        activity.findViewById(R.id.home_icon_view).performClick();
        MYNABTest.setTestData(null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReactActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("/feed", home.getStringExtra("K_URL"));
    }

    @Test
    public void onesOwnLikedItemShowsItsOptionsAndOpensItsProduct() {
        UserProfileLikesActivity activity = ownLikes();
        // The card is taken as the view two levels above the one holding the brand text; its child
        // ids are then looked up on that card.
        View item = (View) TestHelpers.find(activity.findViewById(R.id.rv_user_likes), "Denimco").getParent().getParent();
        // Tapping the options container shows the row of like, wishlist and similar-product
        // buttons.
        item.findViewById(R.id.favlikeOptionsContainer).performClick();
        assertEquals(View.VISIBLE, item.findViewById(R.id.ll_search_result_buttons).getVisibility());
        assertEquals("Liked", ((TextView) item.findViewById(R.id.tv_like_button)).getText().toString());

        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the screen started by itself
        }
        // A click on the card itself opens the PDP for that card's style id, 10005.
        item.performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDPActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("10005", product.getStringExtra("PDP_STYLE_ID"));
    }

    @Test
    public void aLikedItemsLongPressAddsItToACollection() {
        UserProfileLikesActivity activity = ownLikes();
        View item = (View) TestHelpers.find(activity.findViewById(R.id.rv_user_likes), "Denimco").getParent().getParent();
        // The long press comes before the wishlist tap; TestHelpers.addToCollection then completes
        // picking the named collection.
        item.performLongClick();
        item.findViewById(R.id.iv_add_to_wishlist_button).performClick();
        TestHelpers.addToCollection(activity, "Festive picks");
    }

    @Test
    public void unlikingOnesOwnItemTakesItOffOnesLikes() {
        UserProfileLikesActivity activity = ownLikes();
        View item = (View) TestHelpers.find(activity.findViewById(R.id.rv_user_likes), "Denimco").getParent().getParent();
        item.findViewById(R.id.favlikeOptionsContainer).performClick();
        // The like button on an item already liked unlikes it, and the count falls from 2 to 1.
        item.findViewById(R.id.iv_like_button).performClick();
        waitFor(() -> "1".contentEquals(((TextView) activity.findViewById(R.id.count)).getText()));
        // read back from the server
        UserProfileLikesActivity again = Robolectric.buildActivity(UserProfileLikesActivity.class, activity.getIntent()).setup().get();
        waitFor(() -> brands(again.findViewById(R.id.rv_user_likes)).equals(java.util.Arrays.asList("Bela")));
        assertEquals("1", ((TextView) again.findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void anothersLikedItemIsLikedAndShowsItsSimilarProducts() {
        TestHelpers.signIn("ravi@example.com", "ravi@123");
        Intent ashas = new Intent(RuntimeEnvironment.getApplication(), UserProfileLikesActivity.class).putExtra("public-profile-id", "asha.rao");
        UserProfileLikesActivity activity = Robolectric.buildActivity(UserProfileLikesActivity.class, ashas).setup().get();
        waitFor(() -> brands(activity.findViewById(R.id.rv_user_likes)).size() == 2);
        View item = (View) TestHelpers.find(activity.findViewById(R.id.rv_user_likes), "Denimco").getParent().getParent();
        item.findViewById(R.id.favlikeOptionsContainer).performClick();
        // A tap on another user's item likes it for the signed-in viewer; the label changes at
        // once.
        item.findViewById(R.id.iv_like_button).performClick();
        assertEquals("Liked", ((TextView) item.findViewById(R.id.tv_like_button)).getText().toString());
        // Ravi's own likes, as the server has them: his two and Denimco
        Intent his = new Intent(RuntimeEnvironment.getApplication(), UserProfileLikesActivity.class).putExtra("uidx", "me").putExtra("is-me", true);
        UserProfileLikesActivity mine = Robolectric.buildActivity(UserProfileLikesActivity.class, his).setup().get();
        waitFor(() -> brands(mine.findViewById(R.id.rv_user_likes)).contains("Denimco"));

        item.findViewById(R.id.iv_similar_product_button).performClick();
        // Idling runs the pending fragment transaction, so findFragmentByTag can see the fragment
        // the tap added.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment similar = activity.getSupportFragmentManager().findFragmentByTag("similar_products_fragment");
        assertEquals("10005", similar.getArguments().getString("PDP_STYLE_ID"));
    }

    @Test
    public void aLikeBeforeTheFirstSummaryStillGetsTheServersLikes() {
        TestHelpers.signIn("ravi@example.com", "ravi@123");
        LikeHelper likes = new LikeHelper();
        // Both the helper's cache and the static summaries are cleared, so the like below happens
        // while no summary is held at all.
        likes.clearSummaryCache();
        LikeHelper.LIKE_SUMMARY = LikeHelper.PREVIOUS_LIKE_SUMMARY = null;
        java.util.concurrent.atomic.AtomicBoolean liked = new java.util.concurrent.atomic.AtomicBoolean();
        likes.likeProduct("10005", null, answer -> liked.set(true));
        waitFor(liked::get);
        java.util.concurrent.atomic.AtomicBoolean fetched = new java.util.concurrent.atomic.AtomicBoolean();
        likes.fetchLikeSummary(summary -> fetched.set(true));
        waitFor(fetched::get);
        // his earlier like, as the server has it
        assertTrue(likes.isProductLiked("10001"));
    }

    /** One's own likes, signed in as Asha, once both liked products are laid out. */
    private static UserProfileLikesActivity ownLikes() {
        TestHelpers.signIn("asha@example.com", "asha@123");
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), UserProfileLikesActivity.class)
                .putExtra("uidx", "me").putExtra("is-me", true);
        UserProfileLikesActivity activity = Robolectric.buildActivity(UserProfileLikesActivity.class, mine).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_user_likes);
        waitFor(() -> brands(grid).size() == 2);
        return activity;
    }

    /** The brands shown on the product cards laid out in the grid. */
    private static List<String> brands(RecyclerView grid) {
        List<String> brands = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Cards without the brand view are skipped, so only product cards add to the list.
            TextView brand = grid.getChildAt(i).findViewById(R.id.sl_category_row_text2);
            if (brand != null) brands.add(brand.getText().toString());
        }
        return brands;
    }
}
