/*
 * Keeps one stack of visited product pages per key, in a static map created on first use. pushPDP
 * skips any page whose styleID is already stacked. getPDPData returns the stored object itself, so
 * the update methods change its flags in place, and later readers of the stack see those changes.
 */
package com.jalrafen.android.models;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * bean class to keep track of PDP products
 */
public class PDPDataHistory {
    // one history instance per key
    private static Map<String, PDPDataHistory> pdpDataHistoryMap = null;
    private Stack<PDPData> mPDPDataStack = null;

    private PDPDataHistory() {
        mPDPDataStack = new Stack<>();
    }

    /**
     * The same key always returns the same history object, and a new key creates an empty one.
     */
    public static PDPDataHistory getInstance(final String search_ctx) {
        if (pdpDataHistoryMap == null) {
            pdpDataHistoryMap = new HashMap<>();
        }

        if (!pdpDataHistoryMap.containsKey(search_ctx)) {
            pdpDataHistoryMap.put(search_ctx, new PDPDataHistory());
        }

        return pdpDataHistoryMap.get(search_ctx);
    }

    public void clear() {
        if (!mPDPDataStack.isEmpty()) {
            mPDPDataStack.clear();
        }
    }

    public void pushPDP(PDPData pdpData) {
        if (!isItemAlreadyPresentInStack(pdpData)) {
            mPDPDataStack.push(pdpData);
        }
    }

    private boolean isItemAlreadyPresentInStack(PDPData pdpData) {
        // Stack.search returns the 1-based distance from the top, or -1 when the item is absent.
        return mPDPDataStack.search(pdpData) > 0;
    }

    /**
     * Converts the distance from search into an index from the bottom. With stack [A, B, C], C on
     * top, search(A) returns 3 and size is 3, so elementAt(0) gives A. A missing id gives -1 and
     * the result is null.
     */
    public PDPData getPDPData(String styleID) {
        int index = mPDPDataStack.search(new PDPData(styleID, null));
        int size = mPDPDataStack.size();
        PDPData pdpData = null;
        /*
        * if falls, stack is empty or styleID does not exists in the stack
        * */
        if (index > 0 && index <= size)
            pdpData = mPDPDataStack.elementAt(size - index);
        return pdpData;
    }

    /**
     * When shouldPeek is true, the top entry is removed and the one beneath it is returned without
     * being removed. Either path throws EmptyStackException if no entry is left to peek.
     */
    public PDPData getTopElement(boolean shouldPeek) {
        if (shouldPeek) {
            mPDPDataStack.pop();
        }
        return mPDPDataStack.peek();
    }

    /**
     * Removes and returns the top entry, and throws on an empty stack.
     */
    public PDPData getTopElement() {
        return mPDPDataStack.pop();
    }

    public int getSize() {
        return mPDPDataStack.isEmpty() ? 0 : mPDPDataStack.size();
    }

    /**
     * Unknown style ids are ignored.
     */
    public void updateSocialExpand(String styleID) {
        PDPData pdpData = getPDPData(styleID);
        if (pdpData != null) {
            pdpData.isSocialExpanded = true;
        }
    }

    public void updateXploreExpand(String styleID) {
        PDPData pdpData = getPDPData(styleID);
        if (pdpData != null) {
            pdpData.isXploreExpanded = true;
        }
    }

    public void updateHasRelatedStyleIds(String styleID){
        PDPData pdpData = getPDPData(styleID);
        if (pdpData != null) {
            pdpData.hasRelatedStyleId = true;
        }
    }
}
