/*
 * Sorts share-app entries by ascending displayOrder, casting both arguments to ShareAppInfo, so
 * any other type throws ClassCastException.
 */
package com.jalrafen.android.views;

import com.jalrafen.android.viewmodels.sharehalfcard.ShareAppInfo;

import java.util.Comparator;

public class ShareAppDisplayOrderComparator implements Comparator {

    final ShareManager manager;

    public ShareAppDisplayOrderComparator(ShareManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(Object shareAppInfoOne, Object shareAppInfoTwo) {
        final ShareAppInfo one = (ShareAppInfo) shareAppInfoOne;
        final ShareAppInfo two = (ShareAppInfo) shareAppInfoTwo;
        // Negative when one sorts first, e.g. 2 - 5 = -3.
        return one.displayOrder - two.displayOrder;
    }
}
