/*
 * Carries one product's details for an AppsFlyer event. The constants name attribute keys, and the
 * public fields hold the values that AppsflyerHelper copies into the event map.
 */
package com.jalrafen.android.misc;

public class AppsflyerEventItem {
    public static final String ITEM = "item";
    public static final String BRAND = "brand";
    public static final String REVENUE = "revenue";
    public static final String CATEGORY = "category";
    public static final String SUB_CATEGORY = "subCategory";
    public static final String QUANTITY = "quantity";
    public static final String UNIT_PRICE = "unit_price";
    public static final String UNIT_PRICE_CAMEL = "unitPrice";
    public static final String PRODUCT = "product";
    public static final String CONTENT_GENDER = "contentGender";

    public String itemname;
    public String brand;
    public int quantity;
    public double unitPrice;
    public double revenue;
    public String category;
    public String subCategory;
    public String product;
    public String gender;
    /**
     * contentGender, not gender, selects the add-to-cart event in AppsflyerHelper and is sent as
     * af_content_gender.
     */
    public String contentGender;

    public AppsflyerEventItem(String itemname) {
        this.itemname = itemname;
    }
}
