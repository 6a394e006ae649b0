/*
 * Sends one analytics event about a permission prompt, labelled with how many times that
 * permission has been requested, the permission itself and the flow it came from. The event
 * carries a screen built from the same flow and count, and is handed to AnalyticsHelper.sendEvent.
 */
package com.jalrafen.android.utils.permission;

import androidx.annotation.NonNull;

import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;

import java.util.HashMap;

public class Analytics {

    public static void sendPermissionEvent(@NonNull String permission, @NonNull String flow, @NonNull String pageName, @NonNull String eventName) {

        // Expects permissionRequestCountMap to already hold an entry for this permission, since
        // the count is unboxed; with permission "camera", flow "feed" and count 2 the label reads
        // "count: 2|permission: camera|flow: feed".
        String featureName = "count: " +
                PermissionUtils.permissionRequestCountMap.get(permission).intValue() + "|permission: " + permission +
                "|flow: " + flow;

        String screenName = "flow: " +
                flow;

        int permissionCount = PermissionUtils.permissionRequestCountMap.get(permission);

        HashMap<String, Object> screenData = new HashMap<>();
        screenData.put("permission", permission);
        screenData.put("count", permissionCount);

        //Screen
        MynacoScreenBuilder screenBuilder = new MynacoScreenBuilder();
        screenBuilder.setScreenName(screenName);
        screenBuilder.setData(null, screenData);
        Screen screen = screenBuilder.build();
        MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
        eventBuilder.setCategory("permissions");
        eventBuilder.setAction(pageName);
        eventBuilder.setLabel(featureName);
        eventBuilder.setType("widgetClick");
        eventBuilder.setScreen(screen);
        eventBuilder.setScreenName(screen.screenName);
        eventBuilder.addCustomData(eventName, "eventName");
        eventBuilder.addCustomData("widgetClick", "eventType");

        AnalyticsHelper.sendEvent(eventBuilder.build());
    }

}
