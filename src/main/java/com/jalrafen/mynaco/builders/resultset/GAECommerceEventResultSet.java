package com.jalrafen.mynaco.builders.resultset;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.io.Serializable;
import java.util.List;

/**
 * Enhanced ecommerce event hit for GA: the event values plus products, impressions, the product
 * action and promotions.
 */
public class GAECommerceEventResultSet extends EventResultset implements Serializable {
    public String category;
    public String action;
    public String label;
    public Long value;
    public String screenName;

    public List<Product> productList;
    public List<Product> impressionList;
    public String productListName;
    public String impressionListName;
    public ProductAction productAction;
    public List<Promotion> promotionList;
    public String promotionAction;
}
