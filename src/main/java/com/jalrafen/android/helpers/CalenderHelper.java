/*
 * Adds an event to the device's primary visible calendar through CalendarContract, or moves an
 * existing event's start and end. The constructor fixes the four event fields. addEventToCalendar
 * looks up a calendar id, inserts the event and returns the new id, which a caller can keep and
 * pass to updateEvent. Writing needs WRITE_CALENDAR, and the calendar lookup also needs
 * READ_CALENDAR.
 */
package com.jalrafen.android.helpers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.commons.base.MyntraBaseApplication;
import com.jalrafen.android.misc.L;

import java.util.TimeZone;

public class CalenderHelper {

    /**
     * Sentinel for no calendar found. EVENT_NOT_CREATED (0) is the failure value
     * addEventToCalendar returns.
     */
    private static final int NO_CALENDER = -1;
    private static final int EVENT_NOT_CREATED = 0;
    /**
     * Epoch milliseconds, as CalendarContract expects for DTSTART and DTEND.
     */
    private final long mEventStartTime;
    private final long mEventEndTime;
    private final String mEventTitle;
    private final String mEventDescription;

    public CalenderHelper(long eventStartTime, long eventEndTime,
                          @NonNull String eventTitle,
                          @NonNull String eventDescription) {
        mEventTitle = eventTitle;
        mEventDescription = eventDescription;
        mEventStartTime = eventStartTime;
        mEventEndTime = eventEndTime;
    }

    /**
     *
     * @return Event id after creation or 0 in case failure
     */
    @SuppressLint("MissingPermission")
    public final long addEventToCalendar() {
        // Permissions are checked by hand, which is why the lint warning is suppressed. Without
        // write access nothing is queried.
        if (ContextCompat.checkSelfPermission(MyntraApplication.getInstance3().getBaseContext(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        Cursor cursor = null;
        //getCalID
        String[] projection = new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.VISIBLE};
        String selection = CalendarContract.Calendars.IS_PRIMARY + " = ?" + " AND " + CalendarContract.Calendars.VISIBLE + " = ?";
        String[] selectionArgs = new String[]{"1", "1"};
        Uri calendars = CalendarContract.Calendars.CONTENT_URI;
        boolean val = ContextCompat.checkSelfPermission(MyntraApplication.getInstance3().getBaseContext(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
        int calID = NO_CALENDER;
        // Without READ_CALENDAR the lookup is skipped and calID stays NO_CALENDER, so the method
        // returns 0 even when writing is allowed.
        if (val) {
            ContentResolver contentResolver = MyntraBaseApplication.getInstance().getBaseContext().getContentResolver();
            try {
                // When several calendars match, only the first row is used. A query exception or
                // empty cursor leaves calID at NO_CALENDER, and the cursor is closed either way.
                cursor = contentResolver.query(calendars, projection, selection, selectionArgs, null);
                calID = NO_CALENDER;
                if (cursor != null && cursor.moveToFirst()) {
                    calID = cursor.getInt(cursor.getColumnIndex(projection[0]));
                }
            } catch (Exception ignored) {
                L.logThrowable(ignored);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (calID != NO_CALENDER) {
            long eventID = EVENT_NOT_CREATED;

            // Use ContentValues to add event to calendar
            ContentValues eventValues = new ContentValues();
            eventValues.put(CalendarContract.Events.DTSTART, mEventStartTime);
            eventValues.put(CalendarContract.Events.DTEND, mEventEndTime);
            eventValues.put(CalendarContract.Events.TITLE, mEventTitle);
            eventValues.put(CalendarContract.Events.DESCRIPTION, mEventDescription);
            eventValues.put(CalendarContract.Events.CALENDAR_ID, calID);
            // The event's time zone is a fixed zone ID, not the device's. The stored instants,
            // being epoch milliseconds, are unaffected.
            eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getTimeZone("Asia/Calcutta").getID());
            ContentResolver contentResolver = MyntraApplication.getInstance3().getContentResolver();
            if (contentResolver != null) {
                Uri eventUri = null;
                try {
                    eventUri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, eventValues);
                } catch (Exception e) {
                    L.logThrowable(e);
                }
                // The provider returns the new row's URI, whose last path segment is the event id.
                // A failed insert leaves the URI null and the result 0.
                if (eventUri != null) {
                    // retrieve event ID
                    eventID = Long.parseLong(eventUri.getLastPathSegment());
                }
            }
            return eventID;
        }
        return EVENT_NOT_CREATED;
    }

    /**
     * @param id event ID
     */
    public final boolean updateEvent(long id) {
        final int numRowsUpdated;

        if (ContextCompat.checkSelfPermission(MyntraApplication.getInstance3().getBaseContext(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }


        ContentResolver contentResolver = MyntraApplication.getInstance3().getContentResolver();
        if (contentResolver != null) {
            // Use ContentValues to update event to calendar
            ContentValues eventValues = new ContentValues();
            // Only the start and end are rewritten; title and description stay as inserted.
            eventValues.put(CalendarContract.Events.DTSTART, mEventStartTime);
            eventValues.put(CalendarContract.Events.DTEND, mEventEndTime);

            Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
            try {
                numRowsUpdated = contentResolver.update(eventUri, eventValues, null, null);
            } catch (Exception ignored) {
                L.logThrowable(ignored);
                return false;
            }
            // True only when the provider reports at least one changed row. An id that no longer
            // exists gives false.
            return numRowsUpdated > 0;
        };
        return false;
    }
}
