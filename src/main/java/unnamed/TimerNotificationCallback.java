/*
 * One object serving two unrelated callbacks: a critical section for the transport uploader and a
 * notification-initialized callback for the timer notification job. The two untyped fields change
 * meaning with the use, so each instance must be built with arguments matching the one callback it
 * serves. The other cast would throw ClassCastException.
 */
package unnamed;

import androidx.core.app.NotificationCompat;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.jalrafen.android.notifications.MyntraNotificationManager;
import com.jalrafen.android.notifications.model.MyntraNotification;
import com.jalrafen.android.notifications.services.MyntraTimerNotificationJob;

public final class TimerNotificationCallback implements SynchronizationGuard.CriticalSection,
        MyntraNotificationManager.NotificationInitializedCallback {
    public final Object uploader;
    public final Object transportContext;
    public final long delayMs;

    public TimerNotificationCallback(long delayMs, Object uploader, Object transportContext) {
        this.uploader = uploader;
        this.transportContext = transportContext;
        this.delayMs = delayMs;
    }

    @Override
    public final Object execute() {
        Uploader uploader = (Uploader)this.uploader;
        TransportContext context = (TransportContext)this.transportContext;
        // The value passed on is uploader.g.a() plus the delay, so 1000 plus a delay of 500 gives
        // 1500.
        long l = uploader.g.a() + this.delayMs;
        uploader.c.v1(l, context);
        return null;
    }

    @Override
    public final void onInitialized(NotificationCompat.Builder builder) {
        // Here the first field must be the timer notification job and the second the notification
        // model.
        MyntraTimerNotificationJob.onNotificationInitialized((MyntraTimerNotificationJob)this.uploader, (MyntraNotification)this.transportContext, this.delayMs, builder);
    }
}
