/*
 * Runs housekeeping actions for push notifications in the background: clearing shown
 * notifications, resetting the configurator's update time, updating configurator keys, or deleting
 * a notification channel. enqueue packs the notification's type, configurator keys and channel id
 * into work input and enqueues unique work for each type. startWork hands the worker to
 * handleNotificationAction. That method reads the type back, runs the matching action, and
 * completes the future with success.
 */
package com.jalrafen.android.notifications.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.google.common.util.concurrent.ListenableFuture;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.analytics.external.AppPerformanceManager;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.MyntraNotificationManager;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.model.PushNotificationType;

/**
 * worker that is setup to perform certain operations around components of the push notifications
 * setup
 */
public class MyntraPushNotificationService extends ListenableWorker {

    /**
     * Used in log messages and as the prefix of each unique work name.
     */
    final private static String TAG = "PushNotificationService";

    /**
     * Input key for the PushNotificationType name that chooses the action.
     */
    final private static String NOTIFICATION_TYPE_BUNDLE_KEY = "notificationType";

    //configurator keys to use when updating from push notification
    final private static String CONFIGURATIONS_KEYS_BUNDLE_KEY = "configuratorKeys";

    //channelID of the channel to delete
    final private static String CHANNEL_ID = "CHANNEL_ID";

    public MyntraPushNotificationService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final void onStopped() {
        L.d(TAG + ": job stopped");
    }

    /**
     * Runs the action named by the work input and completes callback2 with success whether the
     * type is missing, unknown, or the action throws an Exception, so a failed action is not
     * retried.
     */
    public static void handleNotificationAction(MyntraPushNotificationService pushNotificationService, CallbackToFutureAdapter.Completer callback2) {
        AppPerformanceManager.getInstance().discardAppLaunchTrace();
        final Context context = pushNotificationService.getApplicationContext();
        final String taskType = pushNotificationService.getInputData().getString(NOTIFICATION_TYPE_BUNDLE_KEY);
        if (taskType != null) {
            try {
                // valueOf needs the exact constant name that enqueue wrote; an unmatched name such
                // as "clear_all_notifications" throws IllegalArgumentException, which the catch
                // below swallows.
                final PushNotificationType notificationType = PushNotificationType.valueOf(taskType);
                switch (notificationType) {
                    case CLEAR_ALL_NOTIFICATIONS:
                        new MyntraNotificationManager().clearNotifications(context);
                        break;
                    case CLEAR_CONFIG_CACHE:
                        new MyntraNotificationManager();
                        // reset the configurator's last update time
                        synchronized (Configurator.class) {
                            SharedPreferences.Editor editor = MyntraApplication.getInstance()
                                    .getSharedPreferences("com.jalrafen.configurator", Context.MODE_PRIVATE).edit();
                            editor.putLong("LAST_UPDATED", 0L);
                            // apply changes the in-memory preferences at once and writes to disk
                            // asynchronously.
                            editor.apply();
                        }
                        break;
                    case UPDATE_CONFIGURATOR_KEY:
                        // A null or absent keys string is passed straight on to
                        // updateConfiguratorFromJson.
                        MyntraNotificationManager.updateConfiguratorFromJson(pushNotificationService.getInputData().getString(CONFIGURATIONS_KEYS_BUNDLE_KEY));
                        break;
                    case DELETE_NOTIFICATION_CHANNEL:
                        // Notification channels and deleteNotificationChannel exist only from
                        // Android O (API 26); on older versions this type does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            new MyntraNotificationManager();
                            String channelId = pushNotificationService.getInputData().getString(CHANNEL_ID);
                            // A null or empty channel id skips the delete.
                            if (!TextUtils.isEmpty(channelId)) {
                                NotificationManager notificationManager = (NotificationManager) context
                                        .getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) notificationManager.deleteNotificationChannel(channelId);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // nothing to do
            }
        }
        callback2.set(new ListenableWorker.Result.Success());
    }

    @NonNull
    @Override
    public final ListenableFuture<ListenableWorker.Result> startWork() {
        // getFuture runs the lambda at once on the calling thread, so the action runs
        // synchronously inside startWork, which WorkManager calls on the main thread.
        return CallbackToFutureAdapter.getFuture(completer -> {
            handleNotificationAction(this, completer);
            // The value returned from the resolver only labels the future for debugging, so null
            // is allowed.
            return null;
        });
    }

    public static void enqueue(Context context, MyntraNotification notification) {
        OneTimeWorkRequest.Builder workBuilder = new OneTimeWorkRequest.Builder(MyntraPushNotificationService.class);
        Data.Builder data = new Data.Builder();
        // The type is stored in its toString form, which handleNotificationAction turns back into
        // a constant with valueOf.
        data.putString(NOTIFICATION_TYPE_BUNDLE_KEY, notification.type.toString());
        // data for performing update from push notification
        data.putString(CONFIGURATIONS_KEYS_BUNDLE_KEY, notification.configuratorKeys);
        data.putString(CHANNEL_ID, notification.channelId);
        OneTimeWorkRequest work = workBuilder.setInputData(data.build()).build();
        // The work name is per type, for example
        // "PushNotificationService-CLEAR_ALL_NOTIFICATIONS"; REPLACE cancels unfinished work of
        // the same type, while different types run independently.
        WorkManagerImpl.getInstance(context).enqueueUniqueWork(TAG + "-" + notification.type.toString(), ExistingWorkPolicy.REPLACE, work);
    }

}
