/*
 * Robolectric tests that open ProductListActivity with a "query" extra against a test server
 * started for each test. Setup waits until the list's SearchState holds three styles; shown()
 * reads the style ids from the fragment tagged "search-fragment", and every test asserts on those
 * ids or on views filled from them. The tests cover the count label, the picture drawn in a card,
 * a re-sort picked from the sort dialog, and a brand filter applied on SearchFiltersActivity whose
 * result is handed back to the list. Teardown stops the server and Koin so the next test can start
 * both again.
 */
package com.jalrafen.android.activities;

import static com.jalrafen.android.activities.SearchInitiatorActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fragments.ProductListFragment;
import com.jalrafen.android.fragments.SearchSortDialogFragment;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.model.search.filter.GenericFilter;
import com.jalrafen.retail.sdk.service.search.SearchState;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

/**
 * The product list as its callers open it (a "query" extra): the stand-in server's results
 * listed, re-sorted from the sort dialog, and narrowed by a filter chosen on the filters screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    private StubServer server;
    private ProductListActivity activity;

    @Before
    public void openMenShirts() throws Exception {
        // The image pipeline is set up once per JVM, and before the activity is built, because the
        // cards load their pictures through the Drawee views.
        if (!ImagePipelineFactory.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestHelpers.startServer();
        // Every test relies on the server answering "men-shirts" with exactly the styles 10005,
        // 10006 and 10007.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("query", "men-shirts");
        activity = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        // The await shared from SearchInitiatorActivityTest fails setup with "timed out" if the
        // first page never reaches three styles within its 15 seconds.
        await(() -> shown().size() == 3);
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    private ProductListFragment list() {
        // If the tag changes, this returns null and shown() throws instead of letting await keep
        // polling.
        return (ProductListFragment) activity.getSupportFragmentManager().findFragmentByTag("search-fragment");
    }

    /** The styles of the list's current first page, as the screen got them. */
    private List<Integer> shown() {
        SearchState state = list().getSearchState();
        // Before the first result arrives it returns an empty list rather than throwing, so await
        // conditions can poll safely from the start.
        return state == null || state.baseSearchResult == null ? List.of()
                : state.baseSearchResult.getProducts().getProductGistList().stream()
                        .map(g -> g.styleId.intValue()).collect(Collectors.toList());
    }

    @Test
    public void listsTheServersResults() throws Exception {
        RecyclerView recycler = activity.findViewById(R.id.recyclerView);
        // This waits on the adapter before reading the label, so the count text has been filled by
        // the time it is compared with "3 items".
        await(() -> recycler.getAdapter().getItemCount() >= 3);
        assertEquals("3 items", ((android.widget.TextView) activity.findViewById(R.id.search_count)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCardShowsTheProductsPictureFromTheServer() throws Exception {
        RecyclerView recycler = activity.findViewById(R.id.recyclerView);
        // Children exist only after the RecyclerView lays out its cards, and getChildAt(1) needs
        // at least two of them.
        await(() -> recycler.getChildCount() >= 3);
        // the second card is 10007, a maroon shirt; the app asks for its picture over https
        MYNDraweeView picture = recycler.getChildAt(1).findViewById(R.id.productItemImage);
        // Polls until the pipeline has delivered an image to the hierarchy, so the draws below
        // have something to render.
        await(() -> picture.getHierarchy().hasImage());
        Bitmap shown = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        // the picture fades in from the first frame that draws it
        picture.draw(new Canvas(shown));
        // The first draw starts the fade; advancing the main looper a second lets it finish, so
        // the second draw captures the settled picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        picture.draw(new Canvas(shown));

        // The controller's toString carries the request uri, and it is also the failure message,
        // so a wrong scheme shows what was asked.
        assertTrue(picture.getController().toString(), picture.getController().toString().contains("uri=https://"));
        // The pixel is taken at the horizontal middle and a quarter of the way down the view, for
        // example (150, 100) on a 300×400 view.
        assertEquals(0xFF7A1F2B, shown.getPixel(picture.getWidth() / 2, picture.getHeight() / 4));
    }

    @Test
    public void sortByPriceLowToHighReordersTheList() throws Exception {
        activity.findViewById(R.id.action_bar_sort).performClick();
        // Idling lets the dialog fragment's transaction commit before it is looked up by its
        // class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SearchSortDialogFragment.class.getName());
        dialog.getDialog().findViewById(R.id.sort_price_asc_layout).performClick();

        // Price low to high puts 10007 first; a list still in the original order would never
        // match, and await would fail.
        await(() -> shown().equals(List.of(10007, 10005, 10006)));
        // The sort request is also kept in the state, with "low" as its sort-by value.
        assertEquals("low", list().getSearchState().searchSort.getSortBy());
    }

    @Test
    public void aBrandChosenOnTheFiltersScreenNarrowsTheList() throws Exception {
        activity.findViewById(R.id.action_bar_filter).performClick();
        // Robolectric records the started filters screen without running it, so the test builds
        // SearchFiltersActivity itself from the recorded intent.
        Intent filtersIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SearchFiltersActivity filters = Robolectric.buildActivity(SearchFiltersActivity.class, filtersIntent).setup().get();
        // The filter list arrives from the server asynchronously; reading it earlier would see
        // null.
        await(() -> filters.getFilteredSearchOrchestrator().getCurrentFilters() != null);
        GenericFilter brand = filters.getFilteredSearchOrchestrator().getCurrentFilters().getFilterList().stream()
                .filter(f -> f.getTitle().equalsIgnoreCase("brand")).findFirst().get();
        filters.onSearchFilterQuickAdd(brand, "Denimco");
        filters.findViewById(R.id.filter_apply).performClick();

        // This delivers the filters screen's result back to the list, as the framework would on
        // return, using the same request intent.
        shadowOf(activity).receiveResult(filtersIntent, Activity.RESULT_OK, shadowOf(filters).getResultIntent());
        // Either order of the two remaining styles is accepted; only which styles are shown is
        // being checked.
        await(() -> shown().equals(List.of(10005, 10006)) || shown().equals(List.of(10006, 10005)));
        for (ProductGist gist : list().getSearchState().baseSearchResult.getProducts().getProductGistList()) {
            assertEquals("Denimco", gist.brandsFilterFacet);
        }
    }
}
