package com.jalrafen.android.notifications.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds a notification together with its schedule.
 */
public class ScheduledNotification implements Serializable {

    /**
     * Boxed, so a payload without "schedule" leaves this null instead of 0.
     */
    @SerializedName("schedule")
    public Long scheduledTimeInMillis;

    /**
     * The window within which we can allow a notification to show outside the scheduled time
     */
    @SerializedName("scheduleWindow")
    public Integer scheduledWindowInMillis;

    /**
     * The time to discard a notification if it's not shown within a certain time
     */
    @SerializedName("expiry")
    public long expiryTimeInMillis;

    /**
     * The action to perform when a notification is scheduled.
     */
    public String action;

    /**
     * The nested notification is compared in equals, so its own equality rules apply here too.
     */
    public MyntraNotification notification;

    /**
     * Not read from a payload key of its own and not part of equals or hashCode, though toString
     * prints it.
     */
    public Long actualScheduleTime;

    /**
     * Defaults to false when the payload omits it; it is left out of equals, hashCode and
     * toString.
     */
    public boolean disableTimeCorrection = false;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ScheduledNotification that = (ScheduledNotification) o;
        // A primitive expiry of 0 is compared like any other value, so an absent expiry equals an
        // explicit 0.
        return Objects.equal(scheduledTimeInMillis, that.scheduledTimeInMillis) &&
                Objects.equal(scheduledWindowInMillis, that.scheduledWindowInMillis) &&
                Objects.equal(expiryTimeInMillis, that.expiryTimeInMillis) &&
                Objects.equal(action, that.action) &&
                Objects.equal(notification, that.notification);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(scheduledTimeInMillis, scheduledWindowInMillis, expiryTimeInMillis,
                action, notification);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("scheduledTimeInMillis", scheduledTimeInMillis)
                .add("actualScheduleTime", actualScheduleTime)
                .add("scheduledWindowInMillis", scheduledWindowInMillis)
                .add("expiryTimeInMillis", expiryTimeInMillis)
                .add("action", action)
                .add("notification", notification)
                .toString();
    }
}
