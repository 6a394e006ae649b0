/*
 * RxJava Action tied to an activity: type 0 passes the activity's Application to
 * AppEventsLogger.a, while any other value checks for and clears an admission slot that ended long
 * ago.
 */
package unnamed;

import android.content.IntentFilter;

import com.facebook.appevents.AppEventsLogger;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.helpers.AdmissionControl;

import io.reactivex.functions.Action;

import java.util.concurrent.TimeUnit;

public final class StartupTask implements Action {
    public final int type;
    public final AbstractBaseActivity activity;

    @Override // io.reactivex.functions.Action
    public final void run() {
        int i = this.type;
        AbstractBaseActivity abstractBaseActivity = this.activity;
        switch (i) {
            case 0: {
                IntentFilter intentFilter = AbstractBaseActivity.INTENT_FILTER;
                AppEventsLogger.a(abstractBaseActivity.getApplication());
                return;
            }
            default: {
                IntentFilter intentFilter = AbstractBaseActivity.INTENT_FILTER;
                // Clears the assigned slot once it ended more than 12 hours ago.
                if (SharedPreferenceHelper.getLong(0L, "com.jalrafen.android", "SLOT_UPDATED_TIME") != 0L) {
                    // The time is read once so both comparisons below use the same instant.
                    long currentTimeMillis = System.currentTimeMillis();
                    AdmissionControl.Data cachedSlotData = AdmissionControl.getCachedSlotData();
                    // Missing cached data or a missing assigned slot leaves the slot state
                    // untouched.
                    if (!(cachedSlotData == null || cachedSlotData.assignedSlot == null)) {
                        AdmissionControl.Slot slot = cachedSlotData.assignedSlot;
                        // Example: with endTime at 1,000,000 ms, a current time of 44,200,001 ms
                        // gives a gap of 43,200,001 ms, above the 43,200,000 ms of 12 hours, so
                        // the slot is cleared; a gap of exactly 12 hours is not.
                        if (slot.endTime < currentTimeMillis && currentTimeMillis - slot.endTime > TimeUnit.HOURS.toMillis(12L)) {
                            AdmissionControl.clearSlotState();
                        }
                    }
                }
                return;
            }
        }
    }

    public StartupTask(AbstractBaseActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }
}
