/*
 * Describes a countdown shown in a notification: its titles, end time, colors and background
 * image, kept serializable. isActive decides whether the countdown should still be shown. equals
 * and hashCode work from the same five fields, so they stay consistent.
 */
package com.jalrafen.android.notifications.model;

import android.text.TextUtils;

import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class Timer implements Serializable {
    /**
     * A title must contain this token for the timer to count as active.
     */
    public static final String TIMER_TEXT_TEMPLATE = "{{timer_duration}}";
    private static final long serialVersionUID = -1222863705931904022L;
    public String timerTitle;
    public String expandedTimerTitle;
    public String dismissActionTitle = "Dismiss";
    public boolean showProgress;
    /**
     * It is compared against System.currentTimeMillis, so it holds epoch milliseconds.
     */
    public long endTime;
    public String bgImageUrl;
    public String timerTextColor = "#FFFFFF";
    public String bgColor = "#FFFFFF";

    public final boolean isActive() {
        // All three conditions must hold. With endTime one minute after now and the title "Ends in
        // {{timer_duration}}" it returns true, but a title "Sale" or an endTime already past
        // returns false. The emptiness check guards the contains call against a null title.
        return (endTime > System.currentTimeMillis()) && !TextUtils.isEmpty(timerTitle) && timerTitle.contains(TIMER_TEXT_TEMPLATE);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Timer timer = (Timer) o;
        // Compares the same fields that hashCode hashes; bgImageUrl and timerTextColor are not part
        // of equality.
        return showProgress == timer.showProgress &&
                endTime == timer.endTime &&
                Objects.equals(timerTitle, timer.timerTitle) &&
                Objects.equals(expandedTimerTitle, timer.expandedTimerTitle) &&
                Objects.equals(dismissActionTitle, timer.dismissActionTitle);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(timerTitle, expandedTimerTitle, dismissActionTitle, showProgress, endTime);
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper stringHelper = MoreObjects.toStringHelper(this);
        stringHelper.add("timerTitle", timerTitle);
        stringHelper.add("expandedTimerTitle", expandedTimerTitle);
        stringHelper.add("dismissActionTitle", dismissActionTitle);
        stringHelper.add("showProgress", showProgress);
        stringHelper.add("endTime", endTime);
        stringHelper.add("bgImageUrl", bgImageUrl);
        stringHelper.add("timerTextColor", timerTextColor);
        return stringHelper.toString();
    }
}
