/*
 * Holds the currently selected main and sub navigation items in one lazily created, process-wide
 * instance that other code reads and writes directly.
 */
package com.jalrafen.android.helpers;

import com.jalrafen.retail.sdk.model.nav.NavItem;

public class NavSync {
    private static NavSync ourInstance;
    /**
     * -1 means no sub item has been clicked.
     */
    public int mClickedSubItemPosition = -1;
    public NavItem mMainNavItem, mSubNavItem;

    private NavSync() {
    }

    public static NavSync getInstance() {
        if (ourInstance == null) {
            ourInstance = new NavSync();
        }
        return ourInstance;
    }

    /**
     * Clears only the sub-item selection; mMainNavItem is kept.
     */
    public void resetSubNav() {
        getInstance().mClickedSubItemPosition = -1;
        getInstance().mSubNavItem = null;
    }
}
