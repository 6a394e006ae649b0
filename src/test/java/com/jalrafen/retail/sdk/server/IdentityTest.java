/*
 * Signs in to two accounts in turn on the stub server; CartService is expected to report the bag
 * count of whichever account signed in last.
 */
package com.jalrafen.retail.sdk.server;

import static org.junit.Assert.assertEquals;

import com.jalrafen.retail.sdk.model.CartCount;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.impl.CartService;

import org.junit.Test;

public class IdentityTest extends ServerTest {

    @Test
    public void signedInUserGetsTheCountOfTheirBag() {
        User user = signIn("ravi@example.com", "ravi@123");
        assertEquals("u-1002", user.uidx);
        // The type witness tells result which T the lambda's callback uses.
        assertEquals(0, ServerTest.<CartCount>result(callback -> new CartService().fetchCartCount(callback)).count);

        signIn("asha@example.com", "asha@123");
        // The second sign-in replaces the first session, so the count changes to 2.
        assertEquals(2, ServerTest.<CartCount>result(callback -> new CartService().fetchCartCount(callback)).count);
    }
}
