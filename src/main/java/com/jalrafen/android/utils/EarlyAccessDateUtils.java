/*
 * Turns an AdmissionControl.Slot's start and end times, read as epoch milliseconds by new
 * Date(long), into display strings using the default locale and time zone, and returns null when
 * the slot is null.
 */
package com.jalrafen.android.utils;

import androidx.annotation.Nullable;

import com.jalrafen.android.helpers.AdmissionControl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EarlyAccessDateUtils {

    public static String formatSlotTime(@Nullable AdmissionControl.Slot slot) {
        String time = null;
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        if (slot != null) {
            Date startTime = new Date(slot.startTime);
            Date endTime = new Date(slot.endTime);
            // The hh pattern is 12-hour with a leading zero, so a slot from 09:05 to 13:30 local
            // time gives "09:05 AM - 01:30 PM" in an English locale.
            time = String.format("%s - %s", format.format(startTime), format.format(endTime));
        }
        return time;
    }

    public static String formatSlotDate(@Nullable AdmissionControl.Slot slot) {
        String date = null;
        SimpleDateFormat format = new SimpleDateFormat("d MMMM yyyy");
        if (slot != null) {
            Date startTime = new Date(slot.startTime);
            // Only the start time is used, and d prints the day without a leading zero.
            date = format.format(startTime);
        }
        return date;
    }
}
