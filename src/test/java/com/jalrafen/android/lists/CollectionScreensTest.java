/*
 * Opens the collection list and detail activities with Robolectric against the StubServer and
 * checks what they render and start. Views are located by text with find, and await idles the main
 * looper until a condition holds or 15000 ms pass. card climbs from a matched text up to the
 * product's container. detail builds the detail screen from a list id and an owner id, then waits
 * for a named product to show. Started activities are not launched; their intents are read from
 * the shadow and the activities are built by hand.
 */
package com.jalrafen.android.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.activities.CartActivity;
import com.jalrafen.android.fragments.QuickViewDialogFragment;
import com.jalrafen.android.fragments.SizePickerHalfCardDialogFragment;
import com.jalrafen.android.helpers.WishlistCacheHelper;
import com.jalrafen.android.lists.activities.CollectionDetailActivity;
import com.jalrafen.android.lists.activities.CollectionListActivity;
import com.jalrafen.retail.sdk.model.WishListSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
 * A public profile's collection list shows its collections from the stand-in server; a tap on one
 * opens its detail screen, which lists the collection's products.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionScreensTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        // Set up before the server and the screens so their image views find it running; the check
        // skips a second initialize.
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestHelpers.startServer();
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    /**
     * await does not fail on timeout, it simply returns, so each caller checks its condition again
     * afterwards. The 5 ms sleep gives background threads time to post their results between
     * idles.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The first shown view whose text contains text, or null. */
    public static TextView find(View v, String text) {
        // isShown skips views that are hidden themselves or sit under a hidden parent, and
        // contains lets a partial text match.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            // Depth-first in child order, so the first match is the first in tree order, which
            // need not be the topmost on screen.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void listShowsTheProfilesCollectionsAndTheDetailItsProducts() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CollectionListActivity.class)
                .putExtra("public-profile-id", "asha.rao");
        Activity list = Robolectric.buildActivity(CollectionListActivity.class, open).setup().get();
        View root = list.getWindow().getDecorView();
        await(() -> find(root, "Festive picks") != null);
        View pill = find(root, "Festive picks");
        // If await timed out, this assert is the one that fails.
        assertNotNull("the profile's public collection is listed", pill);

        while (pill.getTag(R.id.tag_object) == null) pill = (View) pill.getParent();
        pill.findViewById(R.id.collection_images).performClick();
        // The tap only records the start; the detail screen is built from this intent next, so its
        // extras decide which list is shown.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CollectionDetailActivity.class.getName(), detail.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(CollectionDetailActivity.class, detail).setup().get();
        View detailRoot = screen.getWindow().getDecorView();
        await(() -> find(detailRoot, "Anarkali") != null);
        assertNotNull(find(detailRoot, "Anarkali"));
        assertNotNull(find(detailRoot, "Straight Kurta"));
    }

    @Test
    public void aProductsAddToBagAsksItsSizeAndItsTapOpensItsQuickView() throws Exception {
        CollectionDetailActivity screen = detail("u-1001");
        View kurta = card(screen, "Anarkali");
        kurta.findViewById(R.id.moveToBag_vs_similarButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The size picker is found under its class name, the tag it is shown with.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(SizePickerHalfCardDialogFragment.class.getName()));

        // A tap on the card itself, not on a button, must open the quick view for this product's
        // style id, 10020.
        kurta.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        QuickViewDialogFragment product = (QuickViewDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(QuickViewDialogFragment.class.getName());
        assertEquals("10020", product.getArguments().getString("PDP_STYLE_ID"));
    }

    @Test
    public void theOwnersRemoveTakesTheProductOffTheCollection() throws Exception {
        TestHelpers.signIn("asha@example.com", "asha@123");
        CollectionDetailActivity screen = detail("me");
        // The count label follows the server's reply, so it changes from 2 Items to 1 Item only
        // once the remove has succeeded.
        card(screen, "Anarkali").findViewById(R.id.removeButton).performClick();
        TextView count = screen.findViewById(R.id.list_count_text_view);
        await(() -> "1 Item".contentEquals(count.getText()));
        assertEquals("1 Item", count.getText().toString());
        // as the server has it on a second look
        View again = detail("me").getWindow().getDecorView();
        assertEquals(null, find(again, "Anarkali"));
        assertEquals("1 Item", ((TextView) again.findViewById(R.id.list_count_text_view)).getText().toString());
    }

    @Test
    public void aRemoveTheServerNeverTakesLeavesTheProductListed() throws Exception {
        TestHelpers.signIn("asha@example.com", "asha@123");
        CollectionDetailActivity screen = detail("me");
        // Stopping the server before the tap makes the remove request fail; the card and the 2
        // Items count must then stay as they were.
        server.stop();
        card(screen, "Anarkali").findViewById(R.id.removeButton).performClick();
        TestHelpers.waitFor(() -> true);
        assertNotNull(find(screen.getWindow().getDecorView(), "Anarkali"));
        assertEquals("2 Items", ((TextView) screen.findViewById(R.id.list_count_text_view)).getText().toString());
    }

    @Test
    public void theOwnersWishlistEmptiedElsewhereOpensAndTheCacheFollowsIt() throws Exception {
        TestHelpers.signIn("ravi@example.com", "ravi@123");
        CollectionDetailActivity screen = detail("default", "me", "Navy Solid");
        card(screen, "Navy Solid").findViewById(R.id.removeButton).performClick();
        // Removing the list's only product leaves the server list at 0 Items; this is the state
        // reached from elsewhere.
        await(() -> "0 Items".contentEquals(((TextView) screen.findViewById(R.id.list_count_text_view)).getText()));
        // this phone's cache as it stood before the wishlist was emptied elsewhere
        WishListSummary stale = new WishListSummary(new ArrayList<>());
        // The cache is then overwritten to list product 10001, as if this phone had missed the
        // removal.
        stale.products = new ArrayList<>(List.of("10001"));
        WishlistCacheHelper.saveWishlistSummary(stale);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CollectionDetailActivity.class)
                .putExtra("LIST_ID", "default").putExtra("LIST_OWNER_ID", "me");
        // Opening the list again must replace that cache with the server's empty list.
        Robolectric.buildActivity(CollectionDetailActivity.class, open).setup();
        await(() -> WishlistCacheHelper.getWishlistProducts().isEmpty());
        assertEquals(List.of(), WishlistCacheHelper.getWishlistProducts());
    }

    @Test
    public void aFingerOnTheToolbarsBagOpensTheBag() throws Exception {
        CollectionDetailActivity screen = detail("u-1001");
        // Sent as a touch rather than performClick, so the toolbar action is reached through a
        // touch event.
        TestHelpers.touch(screen.findViewById(R.id.action_cart));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** Asha's "Festive picks" as its detail screen opens it, once its products are in. */
    private static CollectionDetailActivity detail(String owner) throws Exception {
        return detail("c-1001", owner, "Straight Kurta");
    }

    /**
     * shown must name a product in the list; waiting for it means later card lookups find that
     * product's view.
     */
    private static CollectionDetailActivity detail(String list, String owner, String shown) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CollectionDetailActivity.class)
                .putExtra("LIST_ID", list).putExtra("LIST_OWNER_ID", owner);
        CollectionDetailActivity screen = Robolectric.buildActivity(CollectionDetailActivity.class, open).setup().get();
        await(() -> find(screen.getWindow().getDecorView(), shown) != null);
        return screen;
    }

    /** The product's card: the container its buttons and its tap read the product from. */
    private static View card(Activity screen, String name) {
        View v = find(screen.getWindow().getDecorView(), name);
        while (v.getId() != R.id.container) v = (View) v.getParent();
        return v;
    }
}
