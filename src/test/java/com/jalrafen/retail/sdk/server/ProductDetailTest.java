/*
 * Fetches style 10007 through PDPService from the stub server and checks the parsed id and display
 * name.
 */
package com.jalrafen.retail.sdk.server;

import static org.junit.Assert.assertEquals;

import com.jalrafen.retail.sdk.model.ProductDetail;
import com.jalrafen.retail.sdk.service.impl.PDPService;

import org.junit.Test;

public class ProductDetailTest extends ServerTest {

    @Test
    public void productDetailByStyleId() {
        ProductDetail detail = ServerTest.<ProductDetail>result(callback -> new PDPService().findByStyleId("10007", null, callback));

        // The id is compared as an Integer because the model field holds a boxed value.
        assertEquals(Integer.valueOf(10007), detail.id);
        assertEquals("Men Maroon Checked Casual Shirt", detail.productDisplayName);
    }
}
