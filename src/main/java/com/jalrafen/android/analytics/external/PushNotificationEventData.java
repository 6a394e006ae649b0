/*
 * Push-notification event carrying notification ids and a JSON payload, with the type fixed to
 * "push-notification" at construction. hashCode and toString use only the two ids.
 */
package com.jalrafen.android.analytics.external;

import com.google.common.base.MoreObjects;
import com.google.gson.JsonObject;

import java.util.Arrays;

public class PushNotificationEventData extends EventData {

    private String mNotificationId;
    private String mNotificationMasterId;

    private JsonObject pushNotificationObject;


    public PushNotificationEventData() {
        // Ids default to "" so hashCode and toString start from empty strings rather than null;
        // the setters accept any value, null included.
        mNotificationId = "";
        mNotificationMasterId = "";
        mType = "push-notification";
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{mNotificationId, mNotificationMasterId});
    }

    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this).addValue(mNotificationId).addValue(mNotificationMasterId).toString();
    }

    public final void setNotificationId(String notificationId) {
        mNotificationId = notificationId;
    }

    public final void setNotificationMasterId(String notificationMasterId) {
        mNotificationMasterId = notificationMasterId;
    }

    public final void setPushNotificationObject(JsonObject pushNotificationObject) {
        this.pushNotificationObject = pushNotificationObject;
    }
}
