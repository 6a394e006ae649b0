/*
 * Runs as a background worker that reports a push notification as read to the notification
 * service, using the notification id and publish time stored in its input data. scheduleMarkAsRead
 * packs those two values under the same keys the worker reads. It then calls requireNetwork and
 * setReplaceCurrent(true) on the dispatcher helper before scheduling the worker class.
 */
package com.jalrafen.android.misc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonObject;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.notificationcenter.network.RequestListener;
import com.jalrafen.android.notificationcenter.services.NotificationService;
import com.jalrafen.job.scheduler.FirebaseDispatcherHelper;

public class PushMarkNotificationAsReadJob extends ListenableWorker {

    /**
     * Input keys shared by scheduleMarkAsRead and resolveMarkAsRead; both sides must use the same
     * strings.
     */
    private static final String NOTIFICATION_ID_BUNDLE_KEY = "notificationId";

    private static final String NOTIFICATION_PUBLISH_TIME_BUNDLE_KEY =
        "notificationPublishTime";

    /**
     * Creator function for our job class.
     */
    public PushMarkNotificationAsReadJob(@NonNull Context appContext,
        @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public final ListenableFuture<Result> startWork() {
        // CallbackToFutureAdapter hands the completer to resolveMarkAsRead, which sets it before
        // returning, so the future is already complete when startWork returns. The resolver's
        // return value only labels the future for debugging.
        return CallbackToFutureAdapter.getFuture(completer -> resolveMarkAsRead(this, completer));
    }

    @Override
    public final void onStopped() {
        TextUtils.isEmpty(getInputData().getString(NOTIFICATION_ID_BUNDLE_KEY));
    }

    /**
     * Sends the mark-read request only when the id is non-empty and the publish time is a nonzero
     * Long; a missing or non-Long time counts as 0. Every path sets Success without waiting for
     * the response, so a failed request is not retried by the worker. Example: id "n1" with no
     * publish time returns Boolean.FALSE after reporting success.
     */
    public static Object resolveMarkAsRead(PushMarkNotificationAsReadJob jobService,
        CallbackToFutureAdapter.Completer completer) {
        String notificationId =
            jobService.getInputData().getString(NOTIFICATION_ID_BUNDLE_KEY);
        if (!TextUtils.isEmpty(notificationId)) {
            Object publishTimeObj = jobService.getInputData().getKeyValueMap().get(NOTIFICATION_PUBLISH_TIME_BUNDLE_KEY);
            Long publishTime = 0L;
            if (publishTimeObj instanceof Long) {
                publishTime = (Long) publishTimeObj;
            }
            if (!TextUtils.isEmpty(notificationId) && publishTime != 0) {
                try {
                    NotificationService notificationService = new NotificationService();
                    notificationService.markNotificationRead(notificationId, publishTime, new RequestListener() {
                        @Override
                        public void onResult(Object response) {
                            JsonObject jsonResponse = (JsonObject) response;
                        }
                    });
                } catch (Exception exception) {
                    // Errors raised while starting the request go to L.logThrowable, and the job
                    // still reports success.
                    L.logThrowable(exception);
                }
                completer.set(new Result.Success());
                return "PushMarkNotificationAsReadJob";
            } else {
                completer.set(new Result.Success());
                return Boolean.FALSE;
            }

        }
        completer.set(new Result.Success());
        return new Result.Success();
    }

    /**
     * Schedules the job that marks the given notification as read.
     */
    public static void scheduleMarkAsRead(String notificationId, Long publishTime) {
        Bundle extrasBundle = new Bundle();
        extrasBundle.putString(NOTIFICATION_ID_BUNDLE_KEY, notificationId);
        extrasBundle.putLong(NOTIFICATION_PUBLISH_TIME_BUNDLE_KEY, publishTime);

        FirebaseDispatcherHelper firebaseDispatcherHelper = FirebaseDispatcherHelper.create(
            MyntraApplication.getInstance().getApplicationContext(),
            PushMarkNotificationAsReadJob.class, notificationId);
        firebaseDispatcherHelper.requireNetwork();
        firebaseDispatcherHelper.setReplaceCurrent(true);
        firebaseDispatcherHelper.setBundle(extrasBundle);
        firebaseDispatcherHelper.schedule();
    }
}
