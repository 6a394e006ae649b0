/*
 * Contract a rich notification uses to get pending intents, open deep links, show login, set the
 * format and report tracking and display events. The four default methods turn rich-layer events
 * into calls on the abstract methods, so an implementer only has to supply those.
 */
package com.jalrafen.android.notifications.interfaces;

import android.app.PendingIntent;

import java.util.HashMap;
import java.util.Map;

public interface IRichNotificationCallback {

    PendingIntent getPendingIntent(String query);

    void openDeepLink(String uri);

    PendingIntent getActionPendingIntent(String title, String query);

    void showLogin();

    void setNotificationFormat(String notifFormat);

    void trackActionEvent(HashMap<?, ?> data);

    void onNotificationShown();

    void onImagesFailed();

    void trackReceived();

    public default void onRichAction(String type, String value) {
        // Example: type "a" with value "3" opens "a&seq=3"; a null or empty value opens "a" alone.
        openDeepLink(value == null || value.isEmpty() ? type : type + "&seq=" + value);
    }

    public default void onRichError() {
        trackReceived();
    }

    public default void onRichData(Map<String, Object> richDataMap) {
        // The map is copied into a new HashMap because trackActionEvent takes a HashMap rather
        // than any Map.
        trackActionEvent(new HashMap<>(richDataMap));
    }

    public default void onRichContentReady() {
        onImagesFailed();
    }
}
