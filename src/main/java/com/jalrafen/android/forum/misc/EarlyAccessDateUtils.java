/*
 * Formats an admission-control slot's millisecond start and end times as display strings with
 * SimpleDateFormat, in the device's default locale and time zone. Both methods return null when
 * the slot is null.
 */
package com.jalrafen.android.forum.misc;

import com.jalrafen.android.helpers.AdmissionControl;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static class to keep date and time utils related to early access
 */

public class EarlyAccessDateUtils {

    /**
     * Builds a 12-hour range such as "09:30 AM - 11:00 AM" from the slot's start and end. A new
     * formatter is made on each call, so no SimpleDateFormat instance is shared between threads.
     */
    public static String getTimeSlotInfoString(AdmissionControl.Slot slot) {
        SimpleDateFormat sdfTime= new SimpleDateFormat("hh:mm a");
        String slotTimeString =  null;

        if (slot != null) {
            Date startTime = new Date(slot.startTime);
            Date endTime = new Date(slot.endTime);
            slotTimeString = String.format("%s - %s",sdfTime.format(startTime), sdfTime.format(endTime));
        }
        return slotTimeString;
    }

    public static String getDateInfoString(AdmissionControl.Slot slot) {
        SimpleDateFormat sdfDate= new SimpleDateFormat("d MMMM yyyy");
        String dateString = null;
        if (slot != null) {
            Date startTime = new Date(slot.startTime);
            dateString = sdfDate.format(startTime);
        }
        return dateString;
    }
}
