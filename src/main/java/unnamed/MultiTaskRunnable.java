/*
 * One object serves as three unrelated callback types, casting target, firstArg and secondArg to
 * whatever each entry point needs. As a synchronization critical section, it passes a transport
 * context and an event to two members of a DefaultScheduler. As an Rx Action, it either replaces
 * or puts an installation on the target, chosen by kind. As a device id listener, it adds device
 * id headers to a map and hands the map to a callback. Each entry point works only when the
 * constructor received the types it casts to.
 */
package unnamed;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.jalrafen.android.platform.magasin.Installation;
import com.jalrafen.android.platform.magasin.Magasin;
import com.valdano.intent.sdk.contracts.DeviceIdListener;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;

import java.util.Map;

import network.ConfigService;

public final class MultiTaskRunnable implements SynchronizationGuard.CriticalSection, Action, ObservableOnSubscribe, DeviceIdListener {
    public final int kind;
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;

    public MultiTaskRunnable(int kind, Object target, Object firstArg, Object secondArg) {
        this.kind = kind;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        // These three casts require the constructor to have received a DefaultScheduler, a
        // TransportContext and an EventInternal, in that order.
        DefaultScheduler scheduler = (DefaultScheduler) this.target;
        TransportContext transportContext = (TransportContext) this.firstArg;
        EventInternal eventInternal = (EventInternal) this.secondArg;
        scheduler.d.E1(transportContext, eventInternal);
        // Both calls run inside the same critical section, so they happen together under the
        // guard.
        scheduler.a.a(transportContext, 1);
        return null;
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        switch (this.kind) {
            // Kind 1 replaces one installation with another; every other kind puts an installation
            // under the String key held in firstArg.
            case 1:
                Magasin.replaceInstallation((Magasin) this.target, (Installation) this.firstArg, (Installation) this.secondArg);
                return;
            default:
                Magasin.putInstallation((Magasin) this.target, (String) this.firstArg, (Installation) this.secondArg);
                return;
        }
    }

    @Override // com.valdano.intent.sdk.contracts.DeviceIdListener
    public final void onDeviceIdAvailable(String deviceId) {
        ConfigService configService = (ConfigService) this.target;
        Map headers = (Map) this.firstArg;
        ConfigService.HeadersCallback callback = (ConfigService.HeadersCallback) this.secondArg;
        configService.getClass();
        // A null or empty id skips both headers, but the callback still runs with the map
        // unchanged.
        if (deviceId != null && !deviceId.isEmpty()) {
            headers.put("X-DEVICE-ID", deviceId);
            // The UPI device id is limited to 35 characters
            if (deviceId.length() > 35) {
                // Example: a 36-character id with four hyphens becomes 32 upper-case characters
                // and then fits. Ids of 35 characters or fewer keep their hyphens and case.
                deviceId = deviceId.replace("-", "").toUpperCase();
            }
            // Cuts the value to at most 35 characters in case removing hyphens was not enough;
            // shorter ids pass through whole.
            headers.put("X-DEVICE-UPI-ID", deviceId.substring(0, Math.min(35, deviceId.length())));
        }
        callback.onHeaders(headers);
    }
}
