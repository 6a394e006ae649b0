/*
 * Signs in with a test account, adds style 10014 to its wishlist through WishListService, then
 * fetches the wishlist summary and checks the full set of style IDs it reports.
 */
package com.jalrafen.retail.sdk.server;

import static org.junit.Assert.assertEquals;

import com.jalrafen.retail.sdk.model.WishListSummary;
import com.jalrafen.retail.sdk.model.collections.WishListActionRequestBody;
import com.jalrafen.retail.sdk.service.WishListService;

import java.util.Set;

import org.junit.Test;

public class WishListTest extends ServerTest {

    @Test
    public void addedStyleShowsInTheWishlistSummary() {
        signIn("ravi@example.com", "ravi@123");
        WishListActionRequestBody.Style style = new WishListActionRequestBody.Style.Builder().setStyleId("10014").build();

        // The add's result is typed as Object and discarded, and the summary call comes after it
        // so that it reads the wishlist with the new style.
        ServerTest.<Object>result(callback -> new WishListService().performWishlistAction(
                new WishListActionRequestBody(java.util.List.of(style)), null, WishListService.WISHLIST_ACTION_ADD, callback));
        WishListSummary summary = ServerTest.<WishListSummary>result(callback -> new WishListService().getSummary(callback));

        // The expected set also holds 10001, so the test expects that style in the account's
        // wishlist before this add.
        assertEquals(Set.of("10001", "10014"), summary.getWishlistStyles(null));
    }
}
