/*
 * Builds one MynacoEcommerce by writing straight into the object created in the constructor. Every
 * setter and short form changes that same instance, and build hands back the instance itself, not
 * a copy. A product list can be set whole or grown one item at a time. The type, impression list,
 * checkout and store front are plain replacements.
 */
package com.jalrafen.mynaco.builders;

import com.jalrafen.mynaco.data.MynacoCheckout;
import com.jalrafen.mynaco.data.MynacoEcommerce;
import com.jalrafen.mynaco.data.MynacoProduct;

import java.util.ArrayList;
import java.util.List;

public class MynacoEcommerceBuilder {

    public MynacoEcommerce ecommerceEvent;

    public MynacoEcommerceBuilder() {
        ecommerceEvent = new MynacoEcommerce();
    }

    public static MynacoEcommerceBuilder create() {
        return new MynacoEcommerceBuilder();
    }

    // The short forms of the older screens (PDP): each does the job of the member named.
    public static MynacoEcommerceBuilder with() { return create(); }
    /**
     * Calls made after build still change the returned object, since it is the builder's own
     * field.
     */
    public final MynacoEcommerce build() { return ecommerceEvent; }
    public final MynacoEcommerceBuilder type(final String type) { return setType(type); }
    public final MynacoEcommerceBuilder addProducts(final String productListName, final List<MynacoProduct> products) { return setProductList(productListName, products); }
    public final MynacoEcommerceBuilder addImpressions(final String impressionListName, final List<MynacoProduct> impressions) {
        return setImpressionList(impressionListName, impressions);
    }

    public final MynacoEcommerceBuilder setType(final String type) {
        ecommerceEvent.type = type;
        return this;
    }

    /**
     * Replaces any list built up by addProduct; a copy of the caller's list is kept, so later
     * addProduct calls leave that caller's list untouched.
     */
    public final MynacoEcommerceBuilder setProductList(final String productListName, final List<MynacoProduct> mProductList) {
        ecommerceEvent.mProductList = mProductList == null ? null : new ArrayList<>(mProductList);
        ecommerceEvent.productListName = productListName;
        return this;
    }

    /**
     * Each call appends one product and overwrites the list name, so addProduct("a", p1) followed
     * by addProduct("b", p2) leaves the list holding p1 and p2 under the name "b".
     */
    public final MynacoEcommerceBuilder addProduct(final String productListName, final MynacoProduct product) {
        if (ecommerceEvent.mProductList == null) {
            ecommerceEvent.mProductList = new ArrayList<MynacoProduct>();
        }
        ecommerceEvent.mProductList.add(product);
        ecommerceEvent.productListName = productListName;
        return this;
    }

    /**
     * Unlike setProductList, this stores the caller's list as given, so later changes to that list
     * show up in the event.
     */
    public final MynacoEcommerceBuilder setImpressionList(final String impressionListName, final List<MynacoProduct> mImpressionList) {
        ecommerceEvent.mImpressionList = mImpressionList;
        ecommerceEvent.impressionListName = impressionListName;
        return this;
    }

    /**
     * Each call builds a new MynacoCheckout, replacing any earlier step and options.
     */
    public final MynacoEcommerceBuilder setCheckout(final int step, final String options) {
        ecommerceEvent.checkout = new MynacoCheckout(step, options);
        return this;
    }

    public final MynacoEcommerceBuilder setStoreFrontId(final String storeFrontId) {
        ecommerceEvent.storeFrontId = storeFrontId;
        return this;
    }


}
