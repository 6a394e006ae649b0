/*
 * Process-wide holder of analytics mapping tables: one lazily created instance carries event-ID
 * lists and two string maps that translate internal event and attribute names into Facebook-style
 * names. Both maps stay empty until initFbEventMaps fills them, so callers must run it before any
 * lookup.
 */
package com.jalrafen.mynaco.data.provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MynacoDataProvider {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static MynacoDataProvider mInstance;

    public ArrayList<String> GAEventIDList = new ArrayList<>();
    public ArrayList<String> MAEventIDList = new ArrayList<>();
    public ArrayList<String> FBEventIDList = new ArrayList<>();
    public ArrayList<String> FBAEventIDList = new ArrayList<>();
    public HashMap<String, String> FBAEventIDMapList = new HashMap<>();


    public Map<String, String> FBEventAttributeMap = new HashMap<>();

    /**
     * Keys are internal event names and values are target event names; pdp-add-to-wishlist and
     * add-to-wishlist share one value.
     */
    public Map<String, String> FBEventMap = new HashMap<String, String>();

    public static MynacoDataProvider getInstance() {
        if (mInstance == null)
            mInstance = new MynacoDataProvider();
        return (mInstance);
    }
    /**
     * Repeated calls put the same pairs again, so each map keeps the same contents.
     */
    public final void initFbEventMaps() {
        FBEventMap.put("ecommerce-pdp-add-to-cart","fb_mobile_add_to_cart");
        FBEventMap.put("pdp-view","fb_mobile_content_view");
        FBEventMap.put("pdp-add-to-wishlist","fb_mobile_add_to_wishlist");
        FBEventMap.put("add-to-wishlist","fb_mobile_add_to_wishlist");
        FBEventMap.put("product-list-loaded","fb_mobile_search");
        FBEventMap.put("order-purchase","fb_mobile_purchase");

        // Three source keys, styleId, product-styleId and purchased-order-style-ids, all map to
        // fb_content_id.
        FBEventAttributeMap.put("styleId","fb_content_id");
        FBEventAttributeMap.put("product-styleId","fb_content_id");
        FBEventAttributeMap.put("purchased-order-style-ids","fb_content_id");
        FBEventAttributeMap.put("currency","fb_currency");
        FBEventAttributeMap.put("content-type","fb_content_type");
        FBEventAttributeMap.put("searchText","fb_search_string");
        FBEventAttributeMap.put("success","fb_success");
        FBEventAttributeMap.put("price-mrp","MRP_PRICE");
        FBEventAttributeMap.put("screenName","SCREEN_NAME");
        FBEventAttributeMap.put("category-subcategory-article_type","CATEGORY");
        FBEventAttributeMap.put("brand","BRAND");
        FBEventAttributeMap.put("num-items-purchased","fb_num_items");


    }
}
