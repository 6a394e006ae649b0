package com.jalrafen.android.notifications.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrafen.android.misc.ParseUtils;
import com.jalrafen.android.notifications.services.MyntraPushNotificationService;

/**
 * On clicking an action push button - start the push service for processing the requests
 */
public class MyntraPushActionsReceiver extends BroadcastReceiver {
    /**
     * Forwards the action button's extras to the push service, which does the real work for the
     * chosen action.
     */
    @Override
    public void onReceive(Context context, Intent resultIntent) {
        if (resultIntent != null) {

            // For tracking purposes
            ParseUtils.trackAppOpened(resultIntent);

            Intent intent = new Intent(context, MyntraPushNotificationService.class);
            // Copies every extra from the clicked intent so the service sees the same action data
            // the notification carried.
            intent.putExtras(resultIntent.getExtras());

            context.startService(intent);
        }
    }
}
