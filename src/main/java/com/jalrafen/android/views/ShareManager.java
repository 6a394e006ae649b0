package com.jalrafen.android.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.jalrafen.android.R;
import com.jalrafen.android.viewmodels.sharehalfcard.ShareAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Collects the apps that can handle a share intent and sorts them by display order.
 */

public class ShareManager {

    //  Contains all the intent that we want to remove
    private String[] mRemovableResolveInfos;
    //  Contains all the intent that we want to keep
    private String[] mRemovableResolveInfosKeep;

    /**
     * Appends the matching apps to apps and then re-sorts the whole list, including any entries it
     * already held. All list matching is by substring of the package name, so an entry also
     * matches longer package names that contain it.
     */
    public final void collectShareApps(Context baseContextWrapper, List<ShareAppInfo> apps, Intent Eintent) {
        PackageManager packageManager = baseContextWrapper.getPackageManager();

        // Contains all the intent that we want to remove
        mRemovableResolveInfos = baseContextWrapper.getResources().getStringArray(R.array.shareintent_remove);
        // Contains all the intent that we want to keep
        mRemovableResolveInfosKeep = baseContextWrapper.getResources().getStringArray(R.array.shareintent_keep);
        List<ResolveInfo> resolveInfos = baseContextWrapper.getPackageManager().queryIntentActivities(Eintent, 0);

        //  Skip all packages in the remove list
        //  Collects the apps to keep
        ArrayList<ResolveInfo> resolveInfoListToRemove = new ArrayList<ResolveInfo>();
        // Entries that pass both checks end up in resolveInfoListToRemove. With an empty keep
        // list, nothing passes.
        for (ResolveInfo resolveInfo : resolveInfos) {
            boolean bRemoved = false;
            for (String removableResolveInfo : mRemovableResolveInfos) {
                // The remove list wins: a package that matches it is dropped even if it also
                // matches the keep list.
                if (resolveInfo.activityInfo.packageName.contains(removableResolveInfo)) {
                    bRemoved = true;
                    break;
                }
            }

            //  Here only add the apps that we want to handle manually
            if (bRemoved == false) {
                // Only keep packages matching the keep list
                boolean bKept = false;
                for (String removableResolveInfoToKeep : mRemovableResolveInfosKeep) {
                    if (resolveInfo.activityInfo.packageName.contains(removableResolveInfoToKeep)) {
                        bKept = true;
                        break;
                    }
                }
                // Collect the objects to keep
                if (bKept)
                    resolveInfoListToRemove.add(resolveInfo);
            }
        }

        //  Build the app entries for the kept apps
        for (ResolveInfo resolveInfo : resolveInfoListToRemove) {
            ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name);

            int displayOrder;
            // Apps in the top order list come first, in that list's order
            String packageName = componentName.getPackageName();
            String[] shareAppOrderInTop = baseContextWrapper.getResources().getStringArray(R.array.share_toporder);
            // The first matching top-order entry gives the index. For example, a match at index 2
            // gives order 2.
            for (displayOrder = 0; displayOrder < shareAppOrderInTop.length; displayOrder++) {
                if (packageName.contains(shareAppOrderInTop[displayOrder]))
                    break;
            }
            // Package not found, set display order to 7 so it is placed after the top order apps when sorting
            if (displayOrder == shareAppOrderInTop.length)    displayOrder = 7;

            // Create a holder
            ShareAppInfo app = new ShareAppInfo(resolveInfo.loadIcon(packageManager), resolveInfo.loadLabel(packageManager), componentName, displayOrder);
            apps.add(app);
        }

        // Sort the objects on the basis of their respective values
        Collections.sort(apps, new Comparator<ShareAppInfo>() {
            // Orders are small non-negative ints (an index in the top list, or 7), so the
            // subtraction cannot overflow. Collections.sort is stable, so apps with equal orders
            // keep the order of the package query.
            public int compare(ShareAppInfo a1, ShareAppInfo a2) {
                return (a1.displayOrder - a2.displayOrder);
            }
        });
    }
}
