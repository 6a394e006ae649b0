/*
 * Push payload carrying a list of scheduled notifications under one JSON key.
 * findScheduledNotification looks up an entry by the id of its inner notification. Equality and
 * hashing cover only that list, not the inherited id and action.
 */
package com.jalrafen.android.notifications.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class NotificationSchedule extends BaseNotification {

    @SerializedName("com.jalrafen.notification.schedule")
    public List<ScheduledNotification> scheduledNotificationList = new ArrayList<>();

    public final ScheduledNotification findScheduledNotification(final String notificationId) {

        // Returns the first matching entry, or null if none matches. Ids compare
        // case-insensitively, so "AB1" finds "ab1"; a null argument never matches because
        // equalsIgnoreCase(null) is false.
        return (ScheduledNotification) CollectionUtils.find(scheduledNotificationList, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                // Skips null entries and objects of other types, since the raw Predicate receives
                // plain Objects.
                if (object == null || !(object instanceof ScheduledNotification)) {
                    return false;
                }
                ScheduledNotification scheduledNotification = (ScheduledNotification)object;
                // Entries without a notification or an id are skipped, so the equalsIgnoreCase
                // call below never runs on null.
                if (scheduledNotification.notification == null || scheduledNotification.notification.notificationId == null) {
                    return false;
                }
                return scheduledNotification.notification.notificationId.equalsIgnoreCase(notificationId);
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationSchedule that = (NotificationSchedule) o;
        // The inherited notificationId and action are not compared, so two schedules with the same
        // list are equal.
        return Objects.equal(scheduledNotificationList, that.scheduledNotificationList);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(scheduledNotificationList);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("scheduledNotificationList", scheduledNotificationList)
                .toString();
    }
}
