/*
 * Carries one screen view hit in public, mutable fields. Unlike the ecommerce event hit, it has no
 * category, action, label or value, and instead adds content groups and custom dimensions to the
 * screen name.
 */
package com.jalrafen.mynaco.builders.resultset;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Enhanced ecommerce screen view hit for GA: content groups, custom dimensions, products,
 * impressions, the product action and promotions.
 */
public class GAECommerceScreenEventResultSet extends EventResultset implements Serializable {
    public String screenName;
    public Map<String, String> mContentGroupMap;
    /**
     * Only this map starts out empty, so dimensions can be put without a null check; every other
     * field stays null until it is set.
     */
    public Map<Integer, String> mCustomDimensionsMap = new HashMap<Integer, String>();

    public List<Product> productList;
    public List<Product> impressionList;
    public String productListName;
    public String impressionListName;
    public ProductAction productAction;
    public List<Promotion> promotionList;
    public String promotionAction;
}
