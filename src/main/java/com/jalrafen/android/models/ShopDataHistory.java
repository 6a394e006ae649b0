/*
 * Keeps one stack of visited shop pages per key, in a static map created on first use. The same
 * key returns the same instance. A push is skipped when an entry with the same URL, ignoring case,
 * is already on the stack. The stack is public, so callers read and pop it directly.
 */
package com.jalrafen.android.models;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class ShopDataHistory {
    // one history instance per key
    private static Map<String, ShopDataHistory> shopDataHistoryMap = null;
    public Stack<ShopData> mShopDataStack = null;

    private ShopDataHistory() {
        mShopDataStack = new Stack<>();
    }

    public static ShopDataHistory getInstance(final String search_ctx) {
        if (shopDataHistoryMap == null) {
            shopDataHistoryMap = new HashMap<>();
        }

        if (!shopDataHistoryMap.containsKey(search_ctx)) {
            shopDataHistoryMap.put(search_ctx, new ShopDataHistory());
        }

        return shopDataHistoryMap.get(search_ctx);
    }

    public void pushShopScreenData(ShopData shopData) {
        if (!isItemAlreadyPresentInStack(shopData)) {
            mShopDataStack.push(shopData);
        }
    }

    /**
     * Scans the stack from bottom to top. "Shop/Men" and "shop/men" count as the same page. Every
     * stored entry needs a non-null shopUrl, while a null URL in the argument simply never
     * matches.
     */
    private boolean isItemAlreadyPresentInStack(ShopData shopData) {
        boolean isPresent = false;
        Iterator<ShopData> shopDataHistoryIterator = mShopDataStack.iterator();

        while (shopDataHistoryIterator.hasNext()) {
            ShopData shopDataFromStack = shopDataHistoryIterator.next();

            if (shopDataFromStack.shopUrl.equalsIgnoreCase(shopData.shopUrl)) {
                isPresent = true;
                break;
            }
        }
        return isPresent;
    }
}
