/*
 * Receives a notification as a JSON string from JavaScript, parses it with Gson into a
 * MyntraNotification and acts according to its type. A TRAY type is handed to a new
 * MyntraNotificationManager to be shown; CLEAR_ALL_NOTIFICATIONS clears posted notifications.
 * Empty input, a missing type or any other type does nothing, and parse or handling errors are
 * logged.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.Gson;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.MyntraNotificationManager;
import com.jalrafen.android.notifications.model.MyntraNotification;

import org.apache.commons.lang3.StringUtils;

@ReactModule(name = NotificationModule.MODULE_NAME)
public class NotificationModule extends ReactContextBaseJavaModule {

    static final String MODULE_NAME = "Notification";

    public NotificationModule(ReactApplicationContext context) {
        super(context);
    }

    @ReactMethod
    public void notification(String notificationStr) {
        // A null or empty string returns before parsing.
        if (StringUtils.isEmpty(notificationStr)) {
            return;
        }
        try {
            Gson gson = new Gson();
            MyntraNotification notification = gson.fromJson(notificationStr, MyntraNotification.class);
            // JSON without a recognised type field leaves type null, and the call ends here.
            if (notification == null || notification.type == null) {
                return;
            }

            // Types other than the two cases below fall through the switch without any action.
            switch (notification.type) {
                case TRAY:
                    // A new manager is created on each call, so no state is kept between
                    // notifications.
                    new MyntraNotificationManager().onNotificationReceived(getReactApplicationContext(), notification);
                    break;
                case CLEAR_ALL_NOTIFICATIONS:
                    // Clears every notification the app has posted.
                    new MyntraNotificationManager().clearNotifications(getReactApplicationContext());
                    break;
            }
        } catch (Exception e) {
            // Malformed JSON and errors thrown by the manager end up here and are only logged.
            L.logThrowable(e);
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
