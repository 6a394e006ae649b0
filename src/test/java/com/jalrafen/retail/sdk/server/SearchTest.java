/*
 * Runs one sorted search with a brand filter on the stub server and checks which styles came back,
 * their order, their brand and the total count.
 */
package com.jalrafen.retail.sdk.server;

import static org.junit.Assert.assertEquals;

import com.jalrafen.retail.sdk.model.SearchResult;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.network.dto.search.FilterDTO;
import com.jalrafen.retail.sdk.network.dto.search.SearchSort;
import com.jalrafen.retail.sdk.service.impl.SearchService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class SearchTest extends ServerTest {

    @Test
    public void filteredSearchReturnsOnlyMatchingStylesInTheAskedOrder() {
        // The query uses the sort key "price_desc" and a single filter, brand "Roadline".
        SearchResult result = ServerTest.<SearchResult>result(callback -> new SearchService().sort("men", true, 48,
                new SearchSort("price_desc"), null, List.of(new FilterDTO("brand", "Roadline")), null, callback));

        List<ProductGist> gists = result.getProducts().getProductGistList();
        // Comparing whole lists checks membership and the price-descending order together.
        assertEquals(List.of(10014, 10010, 10007, 10002, 10001),
                gists.stream().map(g -> g.styleId.intValue()).collect(Collectors.toList()));
        // distinct collapses the brand facets, so a single "Roadline" means every returned style
        // has that brand.
        assertEquals(List.of("Roadline"), gists.stream().map(g -> g.brandsFilterFacet).distinct().collect(Collectors.toList()));
        // A total of 5 equal to the list length means every match came back in this one response.
        assertEquals(5, result.getTotalProductsCount().intValue());
    }
}
