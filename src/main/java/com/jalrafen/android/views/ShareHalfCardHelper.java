/*
 * Opens a share sheet. It finds the screen's BottomSheetLayout and builds a plain-text ACTION_SEND
 * intent, and lets ShareManager fill the list of apps for it. It then turns the JavaScript group
 * entries into ShareGroupInfo objects and shows a ShareHalfCardView with all of these in the
 * sheet.
 */
package com.jalrafen.android.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.jalrafen.android.R;
import com.jalrafen.android.viewmodels.sharehalfcard.ShareAppInfo;
import com.jalrafen.android.viewmodels.sharehalfcard.ShareGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the custom share half card in the screen's bottom sheet: the groups JavaScript sends
 * above the apps that can share text.
 */
public class ShareHalfCardHelper {

    /**
     * Does nothing on a screen without a bottom sheet. Each group entry carries name, groupId,
     * type, iconType, icon and iconArray.
     */
    public final void showCustomHalfCard(Activity activity, ReadableMap shareData, ReadableArray groupData) {
        BottomSheetLayout bottomSheetLayout = activity.findViewById(R.id.bottomsheet);
        if (bottomSheetLayout == null) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ShareAppInfo> apps = new ArrayList<>();
        // collectShareApps adds its results to the apps list that is passed in.
        new ShareManager().collectShareApps(activity, apps, shareIntent);

        List<ShareGroupInfo> groups = new ArrayList<>();
        // A null groupData gives an empty group list, and entries that are not maps are skipped.
        for (int i = 0; groupData != null && i < groupData.size(); i++) {
            if (groupData.getType(i) != ReadableType.Map) {
                continue;
            }
            ReadableMap group = groupData.getMap(i);
            // A missing key, or one with the wrong type, becomes null instead of throwing.
            // iconArray is passed only when it is an array.
            groups.add(new ShareGroupInfo(string(group, "name"), string(group, "groupId"), string(group, "type"),
                    string(group, "iconType"), string(group, "icon"),
                    group.hasKey("iconArray") && group.getType("iconArray") == ReadableType.Array ? group.getArray("iconArray") : null));
        }

        bottomSheetLayout.setVisibility(View.VISIBLE);
        bottomSheetLayout.showWithSheetView(new ShareHalfCardView(shareIntent, shareData, apps, groups, bottomSheetLayout));
    }

    private static String string(ReadableMap map, String key) {
        // For example, a name sent as the number 5 yields null.
        return map.hasKey(key) && map.getType(key) == ReadableType.String ? map.getString(key) : null;
    }
}
