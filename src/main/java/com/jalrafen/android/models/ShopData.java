/*
 * Wraps one shop page URL, the entry type kept in ShopDataHistory stacks.
 */
package com.jalrafen.android.models;

public class ShopData {
    public String shopUrl;

    public ShopData(final String shopUrl) {
        this.shopUrl = shopUrl;
    }
}
