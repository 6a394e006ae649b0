/*
 * Keeps the launcher icon's badge count in a static field that is mirrored into private shared
 * preferences, so the count outlives the process. Increment and decrement reload the stored count,
 * change it by one and pass it to the update method, which clamps it at zero, pushes it to the
 * launcher through ShortcutBadger and saves it.
 */
package com.jalrafen.android.notifications;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrafen.android.MyntraApplication;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyntraShortcutBadgeHelper
{
    /**
     * Preferences key that holds the saved badge count.
     */
    public static final String BADGE_COUNT = "BADGE_COUNT";

    public static final String TAB_BADGE_COUNT = "TAB_BADGE_COUNT";


    private static final String PREFS_NAME = "com.jalrafen.notification.badge";

    /**
     * In-memory copy of the count; the stored preference value replaces it whenever one exists.
     */
    private static int currentBadgeCount = 0;

    public static void updateNotificationBadge(int badgeCount)
    {
        try
        {
            // Zero or a negative value clears the badge; for example, a decrement from 0 gives -1,
            // which is shown and stored as 0.
            if (badgeCount <= 0)
            {
                currentBadgeCount = 0;
            }
            else
            {
                currentBadgeCount = badgeCount;
            }

            ShortcutBadger.applyCount(MyntraApplication.getInstance(), currentBadgeCount);

            // Runs only if applyCount does not throw; otherwise the catch skips it and the stored
            // count stays as it was.
            saveCurrentBadgeCount();

        }
        catch (Exception e)
        {
        }

    }

    public static void incrementNotificationBadgeCount()
    {
        // Reloads the saved count first, so a stored 3 becomes 4 even in a new process where the
        // field started at 0.
        currentBadgeCount = fetchExistingSchedule();
        ++currentBadgeCount;

        updateNotificationBadge(currentBadgeCount);

        saveCurrentBadgeCount();

    }

    public static void decrementNotificationBadgeCount()
    {
        currentBadgeCount = fetchExistingSchedule();
        --currentBadgeCount;
        updateNotificationBadge(currentBadgeCount);

        saveCurrentBadgeCount();
    }

    private static void saveCurrentBadgeCount()
    {
        SharedPreferences settings = MyntraApplication.getCurrentInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(BADGE_COUNT, currentBadgeCount);
        editor.apply();
    }

    private static int fetchExistingSchedule()
    {
        SharedPreferences settings = (MyntraApplication.getCurrentInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
        // If nothing is stored yet, the in-memory value is returned as it is, which is 0 in a
        // fresh process.
        if (settings.contains(BADGE_COUNT))
        {
            currentBadgeCount = settings.getInt(BADGE_COUNT, 0);
        }

        return currentBadgeCount;
    }


}
