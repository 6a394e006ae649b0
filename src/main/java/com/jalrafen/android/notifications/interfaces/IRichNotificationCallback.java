package com.jalrafen.android.notifications.interfaces;

import java.util.Map;

/**
 * Callbacks raised while a rich notification's content is prepared, reporting actions, errors,
 * data and readiness.
 */
public interface IRichNotificationCallback {

    public void onRichAction(String type, String value);

    public void onRichError();

    public void onRichData(Map<String, Object> richDataMap);

    public void onRichContentReady();
}
