package com.jalrafen.android.notifications.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.jalrafen.android.misc.ParseUtils;
import com.jalrafen.android.notifications.services.MyntraPushNotificationService;

import java.util.HashMap;
import java.util.Map;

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

            // The push service is a worker now: the extras become its input data.
            Map<String, Object> extras = new HashMap<>();
            for (String key : intent.getExtras().keySet()) extras.put(key, intent.getExtras().get(key));
            WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(MyntraPushNotificationService.class)
                    .setInputData(new Data.Builder().putAll(extras).build()).build());
        }
    }
}
