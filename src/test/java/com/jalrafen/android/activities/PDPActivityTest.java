/*
 * Opens the product screen with a PDP_STYLE_ID against a StubServer and checks what each style
 * shows and how the size picker, buy and save bars, pincode check and dialogs behave. Some tests
 * first change the server's catalogue by reflection. open() waits until the content switcher shows
 * its second child, the loaded page, while start() returns at once so tests can watch the retry
 * view of a failed load. Several tests fetch a detail with PDPHelper, clear one field, and hand it
 * to a page whose first load failed, to show the page renders without that field. Signed-in tests
 * use trySignIn, and bag counts come from the cart service before and after an action.
 */
package com.jalrafen.android.activities;

import static com.jalrafen.android.TestHelpers.trySignIn;
import static com.jalrafen.android.activities.SearchInitiatorActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.fragments.BestPriceFragment;
import com.jalrafen.android.fragments.PincodeAvailabilityDialogFragment;
import com.jalrafen.android.fragments.SkuSimilarDialogFragment;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.PDPHelper;
import com.jalrafen.android.helpers.WishlistCacheHelper;
import com.jalrafen.android.intentservices.WishListCartCacheUpdateService;
import com.jalrafen.android.listadapters.PDPSizesAdapter;
import com.jalrafen.android.utils.startup.FrescoInitializer;
import com.jalrafen.retail.sdk.model.CartCount;
import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.model.pdp.PincodeAvailabilityInfo;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.CartService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServer;

/**
 * The product detail screen as its callers open it (PDP_STYLE_ID), on the stand-in server's
 * catalogue: the product is shown; a tapped size is picked; a picked size bought goes to the bag;
 * the product is saved to the wishlist; the pincode check answers for the style. Then the rules: the
 * buy button follows whether the picked size is in the bag, a sold-out size is not picked and buy
 * adds nothing, an out-of-stock product cannot be bought, a pincode not served or malformed shows
 * no delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class PDPActivityTest {

    /**
     * Some tests reach into its private store by reflection; a new server is started for each
     * test.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        // What the app's start-up provider does on a device (Robolectric runs no manifest
        // providers): the image views need Fresco.
        new FrescoInitializer().create(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
        // Stops the Koin context the app started, so the next test's start-up can start it again.
        DefaultContextExtKt.stopKoin();
    }

    /**
     * Returns right after setup, before the product's load has answered.
     */
    private static PDPActivity start(String styleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDPActivity.class)
                .putExtra("PDP_STYLE_ID", styleId);
        return Robolectric.buildActivity(PDPActivity.class, intent).setup().get();
    }

    /**
     * Package-private so other tests reuse it. Child 1 of the switcher is the loaded page, so this
     * returns only after the product has loaded.
     */
    static PDPActivity open(String styleId) throws Exception {
        PDPActivity activity = start(styleId);
        ViewSwitcher content = activity.findViewById(R.id.content_view_switcher);
        await(() -> content.getDisplayedChild() == 1);
        return activity;
    }

    /**
     * If sign-in gave back an exception, the test fails with its text.
     */
    static void signIn() throws Exception {
        Object signedIn = trySignIn("asha@example.com", "asha@123");
        assertFalse(String.valueOf(signedIn), signedIn instanceof MyntraException);
    }

    /**
     * The view's text as a plain string, without any spans.
     */
    private static String text(PDPActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProduct() throws Exception {
        PDPActivity activity = open("10007");

        // The shown text is the assertion message, so a failure reports what the page displays.
        assertTrue(text(activity, R.id.brand_description), text(activity, R.id.brand_description).contains("Maroon Checked Casual Shirt"));
        assertTrue(text(activity, R.id.price), text(activity, R.id.price).contains("749"));
        // Style 10007 shows the default offer text from resources.
        assertEquals(activity.getString(R.string.single_product_offer_text_default), text(activity, R.id.offer_text));
    }

    @Test
    public void anUnknownStyleShowsNoRowThatNeedsTheProduct() throws Exception {
        // 99999 fails to load, so the page stays on its retry row.
        PDPActivity activity = start("99999");
        View retry = activity.findViewById(R.id.ll_retry);
        await(() -> retry.getVisibility() == View.VISIBLE);

        // each of these taps reads the product, so the error page must not show them
        assertEquals(View.GONE, activity.findViewById(R.id.pdp_social_component_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pdp_female_similar_component_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.center_offer_layout).getVisibility());
    }

    /** The style's detail as the product page's helper gets it from the server. */
    private static ProductDetail detail(String styleId) throws Exception {
        AtomicReference<ProductDetail> detail = new AtomicReference<>();
        // The null second argument is passed as given. With the empty onError, a failed fetch
        // leaves the reference null until await gives up.
        new PDPHelper().findByStyleId(styleId, null, new ServiceCallback<ProductDetail>() {
            @Override public void onSuccess(ProductDetail d) { detail.set(d); }
            @Override public void onError(MyntraException e) { }
        });
        await(() -> detail.get() != null);
        return detail.get();
    }

    /** A page whose first load failed shows the detail a retry brings. */
    private static PDPActivity retriedWith(ProductDetail detail) throws Exception {
        PDPActivity activity = start("99999");
        View retry = activity.findViewById(R.id.ll_retry);
        await(() -> retry.getVisibility() == View.VISIBLE);
        // Hands the detail to the page's own success callback, as a retry would. onSuccess runs on
        // the test thread, so the switcher must show the page right after, with no wait.
        activity.onSuccess(detail);
        assertEquals(1, ((ViewSwitcher) activity.findViewById(R.id.content_view_switcher)).getDisplayedChild());
        return activity;
    }

    @Test
    public void aDetailWithoutCardAttributesShowsThePage() throws Exception {
        ProductDetail detail = detail("10007");
        // The field is private and is cleared by reflection on the fetched detail; the price check
        // below shows the page got past it.
        ReflectionHelpers.setField(detail, "articleDisplayAttr", null);

        PDPActivity activity = retriedWith(detail);

        assertTrue(text(activity, R.id.price), text(activity, R.id.price).contains("749"));
    }

    @Test
    public void aSocialCardPlacedWithoutAnExploreCardKeepsTheDefaultOrder() throws Exception {
        ProductDetail detail = detail("10007");
        ReflectionHelpers.setField(detail.getArticleDisplayAttr().social, "attrOrder", 2);
        // Places the social card at 2 while removing the explore card. The social card must stay
        // at index 1 of its parent.
        detail.getArticleDisplayAttr().xplore = null;

        PDPActivity activity = retriedWith(detail);

        ViewGroup page = (ViewGroup) activity.findViewById(R.id.pdp_social_component_layout).getParent();
        assertEquals(1, page.indexOfChild(activity.findViewById(R.id.pdp_social_component_layout)));
    }

    @Test
    public void aDiscountWithoutTooltipShowsItsPrice() throws Exception {
        ProductDetail detail = detail("10007");
        // With the tooltip text cleared, the discount must still read as the percentage in
        // brackets.
        ReflectionHelpers.setField(detail.getDiscountData(), "discountToolTipText", null);

        PDPActivity activity = retriedWith(detail);

        assertEquals("(50% OFF)", text(activity, R.id.discount_amount_value));
    }

    @Test
    public void aProductWithout360ImagesShowsItsPictures() throws Exception {
        ProductDetail detail = detail("10007");
        ReflectionHelpers.setField(detail, "style360Images", null);
        TestHelpers.useWifi(); // the 360 view is added on a good connection

        PDPActivity activity = retriedWith(detail);

        // The picture gallery is added under the image-swipe-fragment tag, and its appearance
        // shows the page got past the missing 360 images.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("image-swipe-fragment") != null);
    }

    @Test
    public void anOfferThatComesAfterThePageStoppedShowsOnItsReturn() throws Exception {
        // The controller is kept so the test can move the page through pause, stop, start and
        // resume itself.
        ActivityController<PDPActivity> page = Robolectric.buildActivity(PDPActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PDPActivity.class).putExtra("PDP_STYLE_ID", "10004")).setup();
        View offer = page.get().findViewById(R.id.offer_relativelayout);
        // isShown is true only once the view and all its ancestors are visible.
        await(offer::isShown);

        offer.performClick();
        page.pause().stop();
        // The tap starts the best-price fetch and the page is stopped at once. The fragment must
        // still be added when the answer comes while the page is stopped.
        await(() -> page.get().getSupportFragmentManager().findFragmentByTag(BestPriceFragment.class.getName()) != null);

        page.start().resume();
        // After start and resume, the fragment must be visible, not just present.
        assertTrue(page.get().getSupportFragmentManager().findFragmentByTag(BestPriceFragment.class.getName()).isVisible());
    }

    @Test
    public void theSlotCountdownStopsWithThePage() throws Exception {
        signIn();
        // the login's slot fetch: the server assigns the first open slot
        AdmissionControl.fetchSlots("eors");
        // The countdown needs the fetched slot, so the page is built only after shouldShowTimer
        // turns true.
        await(AdmissionControl::shouldShowTimer);
        ActivityController<PDPActivity> page = Robolectric.buildActivity(PDPActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PDPActivity.class).putExtra("PDP_STYLE_ID", "10005")).setup();
        TextView countdown = page.get().findViewById(R.id.like_timer);
        // Advances the main looper's clock two seconds, running the countdown's posted ticks; once
        // it shows time, its text holds a colon.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(countdown.getText().toString(), countdown.getText().toString().contains(":"));

        page.pause().stop().destroy();
        // The text is read after destroy, so a last tick during teardown does not fail the test;
        // three more seconds of looper time must leave it unchanged.
        String last = countdown.getText().toString();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(last, countdown.getText().toString());
    }

    /** The signed-in user's bag count, from the app's cart service. */
    public static int bagCount() throws Exception {
        // Public so other test classes read the bag the same way. The empty onError means a failed
        // fetch is seen only when await gives up.
        AtomicReference<CartCount> bag = new AtomicReference<>();
        new CartService().getCartCount(new ServiceCallback<CartCount>() {
            @Override public void onSuccess(CartCount count) { bag.set(count); }
            @Override public void onError(MyntraException e) { }
        });
        await(() -> bag.get() != null);
        return bag.get().count;
    }

    @Test
    public void aPickedSizeBoughtGoesToTheBag() throws Exception {
        signIn();
        int before = bagCount();
        PDPActivity activity = open("10007");
        RecyclerView sizes = activity.findViewById(R.id.rv_pdp_sizeselector);
        // 10007 has four sizes, and the rows are awaited because the adapter fills them after the
        // page shows.
        await(() -> sizes.getChildCount() == 4);

        sizes.getChildAt(0).performClick();
        assertEquals("Size: S", text(activity, R.id.tv_select_size_text));
        activity.findViewById(R.id.buy_button_fixed_bar).performClick();

        // The middle bar's label turning to GO TO BAG marks the add as done, and only then is the
        // bag count read.
        await(() -> text(activity, R.id.buy_button_text_middle_bar).equals("GO TO BAG"));
        assertEquals(before + 1, bagCount());

        // the bottom bar, shown once the page scrolls, opens the bag too
        activity.findViewById(R.id.buy_button_bottom_bar).performClick();
        // With the size already in the bag, the bottom bar opens the cart instead of adding again,
        // so the count stays one above the start.
        assertEquals(CartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before + 1, bagCount());
    }

    @Test
    public void thePincodeCheckAnswersForTheStyle() throws Exception {
        PDPActivity activity = open("10007");
        AtomicReference<Object> answer = new AtomicReference<>();
        // Calls the page's pincode handler directly with the test's own callback, which stores
        // either the info or the error.
        activity.onProcessPincodeAvailability("560001", new ServiceCallback<PincodeAvailabilityInfo>() {
            @Override public void onSuccess(PincodeAvailabilityInfo info) { answer.set(info); }
            @Override public void onError(MyntraException e) { answer.set(e); }
        });
        await(() -> answer.get() != null);

        assertTrue(((PincodeAvailabilityInfo) answer.get()).serviceable);
        // Besides answering the callback, the page shows the pincode and the delivery info row.
        assertEquals("560001", text(activity, R.id.pincode_info_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pincode_serviceability_info_view).getVisibility());
    }
    @Test
    public void aTappedSizeIsPicked() throws Exception {
        PDPActivity activity = open("10007");
        RecyclerView sizes = activity.findViewById(R.id.rv_pdp_sizeselector);
        await(() -> sizes.getChildCount() == 4);

        sizes.getChildAt(2).performClick();

        assertEquals("Size: L", text(activity, R.id.tv_select_size_text));
        // Child 2 is L, and the adapter's selectedIndex follows the tapped position.
        assertEquals(2, ((PDPSizesAdapter) sizes.getAdapter()).selectedIndex);
    }

    @Test
    public void aLongPressOnTheSaveBarAddsTheProductToACollection() throws Exception {
        signIn();
        PDPActivity activity = open("10005");
        activity.findViewById(R.id.collect_button_fixed_bar).performLongClick();
        // The helper works the collection picker the long press opened and adds to the named
        // collection.
        TestHelpers.addToCollection(activity, "Festive picks");
    }

    @Test
    public void aUserWithNoListsSeesTheEmptyListInsteadOfTheLoader() throws Exception {
        signIn();
        // asha with no lists on the server, and none cached on the phone
        Object asha = ReflectionHelpers.<java.util.Map<?, ?>>getField(ReflectionHelpers.getField(server, "store"), "users").get("u-1001");
        ReflectionHelpers.<java.util.Map<?, ?>>getField(asha, "lists").clear();
        com.jalrafen.android.lists.helpers.ListHelper.COLLECTION_SUMMARY = null;
        PDPActivity activity = open("10005");
        activity.findViewById(R.id.collect_button_fixed_bar).performLongClick();
        TestHelpers.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("add_to_list_fragment") != null);
        ViewSwitcher lists = activity.getSupportFragmentManager().findFragmentByTag("add_to_list_fragment").getView().findViewById(R.id.vs_lists_switch);
        // Child 1 of the switcher is the empty-list view; child 0 would mean the loader is still
        // shown.
        assertEquals(1, lists.getDisplayedChild());
    }

    @Test
    public void savingToTheWishlistMarksTheProductSaved() throws Exception {
        signIn();
        PDPActivity activity = open("10001");
        assertEquals("SAVE", text(activity, R.id.collect_button_text_bottom_bar));

        activity.findViewById(R.id.collect_button_bottom_bar).performClick();

        // The label changes only after the server answers, and the local wishlist cache must then
        // hold the style too.
        await(() -> text(activity, R.id.collect_button_text_bottom_bar).equals("SAVED"));
        assertTrue(WishlistCacheHelper.isInWishlist("10001"));
    }

    @Test
    public void aStyleAlreadyInTheWishlistShowsSaved() throws Exception {
        signIn();
        // what a sign-in starts: the wishlist summary fetched and cached
        Robolectric.buildIntentService(WishListCartCacheUpdateService.class).get().onHandleIntent(null);
        await(() -> WishlistCacheHelper.isInWishlist("10021"));

        assertEquals("SAVED", text(open("10021"), R.id.collect_button_text_middle_bar));
    }

    @Test
    public void aSoldOutSizeIsNotPickedAndBuyAddsNothing() throws Exception {
        signIn();
        int before = bagCount();
        PDPActivity activity = open("10007");
        RecyclerView sizes = activity.findViewById(R.id.rv_pdp_sizeselector);
        await(() -> sizes.getChildCount() == 4);

        // M has no stock
        sizes.getChildAt(1).performClick();
        // Tapping M, which has no stock, shows the not-available message instead of selecting it.
        assertEquals(activity.getString(R.string.size_not_available_msg), text(activity, R.id.tv_item_remaining_text));
        activity.findViewById(R.id.buy_button_fixed_bar).performClick();

        // With no size picked, buy leaves the size prompt and the button text as they were and
        // adds nothing to the bag.
        assertEquals("Select size", text(activity, R.id.tv_select_size_text));
        assertEquals("ADD TO BAG", text(activity, R.id.buy_button_text_middle_bar));
        assertEquals(before, bagCount());
    }

    @Test
    public void theBuyButtonFollowsWhetherThePickedSizeIsInTheBag() throws Exception {
        signIn();
        PDPActivity activity = open("10007");
        RecyclerView sizes = activity.findViewById(R.id.rv_pdp_sizeselector);
        await(() -> sizes.getChildCount() == 4);
        sizes.getChildAt(0).performClick();
        activity.findViewById(R.id.buy_button_fixed_bar).performClick();
        await(() -> text(activity, R.id.buy_button_text_middle_bar).equals("GO TO BAG"));

        // Moving to L, which is not in the bag, turns the label back to ADD TO BAG. Returning to S
        // restores GO TO BAG, so the label is worked out again for each pick.
        sizes.getChildAt(2).performClick();
        await(() -> text(activity, R.id.buy_button_text_middle_bar).equals("ADD TO BAG"));
        sizes.getChildAt(0).performClick();
        await(() -> text(activity, R.id.buy_button_text_middle_bar).equals("GO TO BAG"));
    }

    @Test
    public void anOutOfStockProductCannotBeBought() throws Exception {
        PDPActivity activity = open("10033");

        assertEquals(activity.getString(R.string.product_out_of_stock_text), text(activity, R.id.buy_button_text_middle_bar));
        // Besides the text, the buy bar is made unclickable and the pincode row is hidden.
        assertFalse(activity.findViewById(R.id.buy_button_fixed_bar).isClickable());
        assertEquals(View.GONE, activity.findViewById(R.id.pincode_pdp).getVisibility());
    }

    @Test
    public void aPincodeNotServedOrMalformedShowsNoDelivery() throws Exception {
        PDPActivity activity = open("10007");
        AtomicReference<Object> notServed = new AtomicReference<>();
        AtomicReference<Object> malformed = new AtomicReference<>();
        // Both requests go out before the wait. The unserved pincode answers with serviceable
        // false, while the two-digit one reaches onError.
        activity.onProcessPincodeAvailability("900001", callback(notServed));
        activity.onProcessPincodeAvailability("12", callback(malformed));
        await(() -> notServed.get() != null && malformed.get() != null);

        assertFalse(((PincodeAvailabilityInfo) notServed.get()).serviceable);
        assertTrue(malformed.get() instanceof MyntraException);
        // Neither answer shows the delivery info row.
        assertEquals(View.GONE, activity.findViewById(R.id.pincode_serviceability_info_view).getVisibility());
    }

    /** The view of the fragment with that tag, once it is shown. */
    private static View shown(PDPActivity activity, String tag) throws Exception {
        AtomicReference<Fragment> shown = new AtomicReference<>();
        // The lookup is repeated on each poll because the fragment is added later, and its view
        // exists only once it has been created.
        await(() -> {
            shown.set(activity.getSupportFragmentManager().findFragmentByTag(tag));
            return shown.get() != null && shown.get().getView() != null;
        });
        return shown.get().getView();
    }

    private static Intent started(PDPActivity activity) {
        // Removes and returns the next intent the page started, so each call sees a later one.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aProductTappedInTheSimilarDialogOpensItsPage() throws Exception {
        PDPActivity activity = open("10001");
        activity.findViewById(R.id.iv_similar_pdt).performClick();
        RecyclerView similar = shown(activity, "similar_products_fragment").findViewById(R.id.rv_similar_products);
        AtomicReference<View> roadline = new AtomicReference<>();
        // Each poll scans the visible rows for the one that shows Roadline, since the test does
        // not fix the row order.
        await(() -> {
            for (int i = 0; i < similar.getChildCount(); i++) {
                if (TestHelpers.find(similar.getChildAt(i), "Roadline") != null) roadline.set(similar.getChildAt(i));
            }
            return roadline.get() != null;
        });

        roadline.get().performClick();

        Intent page = started(activity);
        assertEquals(PDPActivity.class.getName(), page.getComponent().getClassName());
        // The tapped row's page is style 10002.
        assertEquals("10002", page.getStringExtra("PDP_STYLE_ID"));
    }

    @Test
    public void aSoldOutSizePickedInTheSkuSimilarDialogListsOnlyProductsInStockInIt() throws Exception {
        // Denimco's blue shirt, the nearest in price to 10007, has sold out in M too
        Object store = ReflectionHelpers.getField(server, "store");
        Object blue = ReflectionHelpers.<java.util.Map<Integer, ?>>getField(store, "products").get(10005);
        // Products are keyed by style id and sizes map a size label to its stock; 0 makes M sold
        // out in 10005.
        ReflectionHelpers.<java.util.Map<String, Integer>>getField(blue, "sizes").put("M", 0);
        PDPActivity activity = open("10007");
        activity.onClickSkuSimilar();
        View dialog = shown(activity, SkuSimilarDialogFragment.class.getName());
        RecyclerView sizes = dialog.findViewById(R.id.rv_pdp_sizeselector);
        await(() -> sizes.getChildCount() == 1);

        sizes.getChildAt(0).performClick();
        ViewSwitcher similar = dialog.findViewById(R.id.vs_similar_products);
        // Child 1 of the switcher is the loaded product list.
        await(() -> similar.getDisplayedChild() == 1);
        RecyclerView products = dialog.findViewById(R.id.rv_similar_products);
        await(() -> products.getChildCount() > 0);

        // Only one product is left, 10006, the one in stock in the picked size.
        assertEquals(1, products.getChildCount());
        products.getChildAt(0).performClick();
        assertEquals("10006", started(activity).getStringExtra("PDP_STYLE_ID"));
    }

    @Test
    public void aTappedPictureOpensTheViewerAtThatPicture() throws Exception {
        PDPActivity activity = open("10001");
        List<View> pictures = new ArrayList<>();
        await(() -> {
            // The list is cleared on each poll so repeated scans don't add duplicates, and two
            // pictures are needed to tap the second.
            pictures.clear();
            collect(activity.getWindow().getDecorView(), R.id.pdp_image, pictures);
            return pictures.size() >= 2;
        });

        pictures.get(1).performClick();

        Intent viewer = started(activity);
        assertEquals(FullScreenPDPImagesActivity.class.getName(), viewer.getComponent().getClassName());
        // Positions are zero-based, so the second picture opens the viewer at 1; -1 is what the
        // missing extra would read as.
        assertEquals(1, viewer.getIntExtra("position", -1));
    }

    /**
     * Depth-first, adding a view before its children, so found follows layout order.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    @Test
    public void theDeliveryCheckShowsTheRowsForAServedPincodeAndRefusesAnother() throws Exception {
        PDPActivity activity = open("10001");
        activity.findViewById(R.id.check_serviceability_pincode_view).performClick();
        View dialog = shown(activity, PincodeAvailabilityDialogFragment.class.getName());

        ((EditText) dialog.findViewById(R.id.pdpa_pincode_et)).setText("560001");
        dialog.findViewById(R.id.pdpa_get_pincode_response).performClick();
        // The first row is awaited and the other two are then checked at once.
        await(() -> TestHelpers.find(dialog, "Cash on delivery available") != null);
        assertTrue(TestHelpers.find(dialog, "Delivery in 6 days") != null);
        assertTrue(TestHelpers.find(dialog, "Easy 30 days return and exchange") != null);

        ((EditText) dialog.findViewById(R.id.pdpa_pincode_et)).setText("900001");
        // The same dialog then takes an unserved pincode and must show the refusal.
        dialog.findViewById(R.id.pdpa_get_pincode_response).performClick();
        await(() -> TestHelpers.find(dialog, "We do not deliver to this pincode yet") != null);
    }

    @Test
    public void theHeartOpensTheConfiguredWishlistPage() throws Exception {
        signIn();
        PDPActivity activity = open("10005");
        // The wishlist button may be added after the page loads, so it is awaited before the tap
        // on its parent.
        await(() -> activity.findViewById(R.id.ibtn_wishlist) != null);

        ((View) activity.findViewById(R.id.ibtn_wishlist).getParent()).performClick();

        Intent wishlist = started(activity);
        assertEquals(WebViewActivity.class.getName(), wishlist.getComponent().getClassName());
        // The URL is the server's base URL followed by the signed-in account's id.
        assertEquals(server.baseUrl() + "/wishlist/u-1001", wishlist.getStringExtra("URL"));
    }

    @Test
    public void likedByListsTheUsersWhoLikeTheStyle() throws Exception {
        PDPActivity activity = open("10005");
        activity.findViewById(R.id.tv_pdp_social).performClick();

        View screen = activity.getWindow().getDecorView();
        await(() -> TestHelpers.find(screen, "Asha") != null);
        // Once the liker's name shows, the label must count one person.
        assertEquals("Liked by 1 person", text(activity, R.id.user_likes_label));
        // the style note comes as an HTML paragraph and reads as its words
        TextView note = activity.findViewById(R.id.style_notes_layout).findViewById(R.id.tv_desc);
        assertEquals("Pair this blue shirts with neutral basics.", note.getText().toString());
    }

    /**
     * Stores whichever comes back, the info or the error, so a test can wait on either and tell
     * them apart by type.
     */
    private static ServiceCallback<PincodeAvailabilityInfo> callback(AtomicReference<Object> answer) {
        return new ServiceCallback<PincodeAvailabilityInfo>() {
            @Override public void onSuccess(PincodeAvailabilityInfo info) { answer.set(info); }
            @Override public void onError(MyntraException e) { answer.set(e); }
        };
    }
}
