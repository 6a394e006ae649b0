/*
 * Exercises SearchOrchestrator in three ways. The first test uses the getInstance singleton
 * against the StubServer, calling initiateSearch and then searchNext; fetch turns each
 * ServiceCallback into a return value or a thrown exception. The second builds a SearchState by
 * hand, passes it to getSharedInstance, and watches addFilter and removeFilter change that same
 * state's filter list and isFiltersApplied. The third needs no server:
 * SearchQueryBuilder.deconstructQuery splits a list path into base query, filters and sort.
 */
package com.jalrafen.android.helpers;

import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.retail.sdk.model.SearchResult;
import com.jalrafen.retail.sdk.network.dto.search.FilterDTO;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.search.SearchState;
import com.jalrafen.retail.sdk.service.search.utils.SearchQueryBuilder;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The search state the product list keeps: paging on from the server's first page, filters added
 * once and the department not counted as a filter, and a list URL read back into base query,
 * filters and sort.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchOrchestratorTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // the search results' image addresses are worked out against Fresco's cache
        if (!ImagePipelineFactory.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication());
        server = TestHelpers.startServer();
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    private static SearchResult fetch(java.util.function.Consumer<ServiceCallback<SearchResult>> request) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new ServiceCallback<SearchResult>() {
            @Override public void onSuccess(SearchResult result) { answer.set(result); }
            @Override public void onError(MyntraException e) { answer.set(e); }
        });
        waitFor(() -> answer.get() != null);
        // An error is rethrown so that a failed call fails the test with the service's own
        // exception instead of a ClassCastException on the next line.
        if (answer.get() instanceof MyntraException) throw (MyntraException) answer.get();
        return (SearchResult) answer.get();
    }

    @Test
    public void theNextPageIsAskedAfterTheFirst() throws Exception {
        SearchOrchestrator orchestrator = SearchOrchestrator.getInstance();
        // initiateSearch sets up the state that searchNext pages from, so the two calls cannot
        // swap order.
        SearchResult first = fetch(cb -> orchestrator.initiateSearch("men", true, "https://www.shop.example/men", cb));
        assertEquals(1, first.getCurrentPage().intValue());

        SearchResult next = fetch(cb -> orchestrator.searchNext(true, "https://www.shop.example/men", "request-1", cb));
        // Page 2 on both the result and the orchestrator's state shows that searchNext moved the
        // shared state on by one page.
        assertEquals(2, next.getCurrentPage().intValue());
        assertEquals(2, orchestrator.getSearchState().currentPage.intValue());
        // The total product count stays the same from one page to the next.
        assertEquals(first.getTotalProductsCount(), next.getTotalProductsCount());
    }

    @Test
    public void aFilterIsKeptOnceAndTheDepartmentIsNoFilter() {
        SearchState state = new SearchState();
        state.baseQuery = "men";
        // Wrapped in an ArrayList because the orchestrator adds to and removes from this list, and
        // a List.of list would throw UnsupportedOperationException.
        state.filters = new java.util.ArrayList<>(List.of(new FilterDTO("global_attr_gender_string", "Men")));
        SearchOrchestrator orchestrator = SearchOrchestrator.getSharedInstance(state);
        // With only the gender filter present, nothing counts as applied, since that filter stands
        // for the department.
        assertFalse(orchestrator.isFiltersApplied());

        orchestrator.addFilter("brand", "Roadline");
        orchestrator.addFilter("brand", "Roadline");
        // Two, not three: the gender filter plus a single brand entry, because the repeated add of
        // the same pair is not stored again.
        assertEquals(2, state.filters.size());
        assertTrue(orchestrator.isFiltersApplied());

        orchestrator.removeFilter("brand", "Roadline");
        // With the brand removed, only the department filter remains, so nothing counts as applied
        // again.
        assertFalse(orchestrator.isFiltersApplied());
    }

    @Test
    public void aListUrlGivesItsQueryFiltersAndSort() {
        // In f, :: separates filter groups and each group is key:values with the values split on
        // commas, so brand:Denimco,Roadline gives two filters; a value may contain spaces, as the
        // price range does.
        SearchQueryBuilder query = SearchQueryBuilder.deconstructQuery("/men-shirts?f=brand:Denimco,Roadline::price:500 TO 1000&sort=low");
        // The leading slash is dropped from the base query.
        assertEquals("men-shirts", query.getBaseQuery());
        // The lists are compared element by element, in order, using FilterDTO's equals.
        assertEquals(List.of(new FilterDTO("brand", "Denimco"), new FilterDTO("brand", "Roadline"), new FilterDTO("price", "500 TO 1000")),
                query.getFilters());
        assertEquals("low", query.getSearchSort().getSortBy());
    }
}
