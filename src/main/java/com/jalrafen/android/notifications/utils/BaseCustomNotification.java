/*
 * Keeps one rich notification per style: saving stores it in memory and as JSON in shared
 * preferences, and reading falls back to the stored JSON when there is no copy in memory. The
 * rich-notification callback is built once, from whatever notification getPushNotification returns
 * at that moment, and then cached until the setter replaces it. Save the notification before the
 * first call to getRichNotificationCallback, because a callback built earlier keeps the
 * notification it was built with.
 */
package com.jalrafen.android.notifications.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.MyntraNotificationManager;
import com.jalrafen.android.notifications.interfaces.IRichNotificationCallback;
import com.jalrafen.android.notifications.model.MyntraNotification;

public abstract class BaseCustomNotification {

    /**
     * Passed as the first argument of every preference read and write here; the style string is
     * the second, so each style has its own entry.
     */
    private static final String SP_PN_TAG = "com.jalrafen.pushNotifData";

    public Context context;
    public String notifStyle;
    private MyntraNotification pushNotification;
    private final Gson gson = GsonHelper.getInstance().getGenericGson();
    private IRichNotificationCallback iRichNotificationCallback;

    public BaseCustomNotification(Context context, String notifStyle) {
        this.context = context;
        this.notifStyle = notifStyle;
    }

    /**
     * Only the copy set by savePushNotification is reused from memory. A value read from
     * preferences is parsed again on each call and is not stored in the field, and any parse
     * failure is logged and returns null.
     */
    public final MyntraNotification getPushNotification() {
        if (pushNotification != null) {
            return pushNotification;
        }
        try {
            String json = SharedPreferenceHelper.getString(SP_PN_TAG, notifStyle, "");
            return gson.fromJson(json, MyntraNotification.class);
        } catch (Exception e) {
            L.e("Unable to parse notification JSON stored", e);
            return null;
        }
    }

    /**
     * Non-null function; lazily built from the current pushNotification
     */
    @NonNull
    public final IRichNotificationCallback getRichNotificationCallback() {
        // Built only on the first call; saving another notification later does not rebuild it.
        if (iRichNotificationCallback == null) {
            MyntraNotificationManager myntraNotificationManager = new MyntraNotificationManager(context);
            myntraNotificationManager.setPushNotification(getPushNotification());
            iRichNotificationCallback = myntraNotificationManager.getRichNotificationCallback();
        }
        return iRichNotificationCallback;
    }

    /**
     * Saves the notification to SharedPref and sets local pushNotification
     * @param pushNotification Pushnotification to save
     * @param notifyStyle Notification style used as the preference key
     */
    public final void savePushNotification(MyntraNotification pushNotification, String notifyStyle) {
        // The field is set before serialising, so later reads in this instance return it without
        // touching preferences. The preference key is the notifyStyle argument, not the notifStyle
        // field, so a read that falls back to preferences finds this entry only when the two
        // strings match.
        this.pushNotification = pushNotification;
        String notificationJson = gson.toJson(pushNotification);
        SharedPreferenceHelper.putString(SP_PN_TAG, notifyStyle, notificationJson, true);
    }

    public final void setRichNotificationCallback(IRichNotificationCallback iRichNotificationCallback) {
        this.iRichNotificationCallback = iRichNotificationCallback;
    }
}
