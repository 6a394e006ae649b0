/*
 * RxJava consumer for the result of a wishlist action started from a notification. Kind 0 reports
 * success to the handler service and ignores the emitted set. Any other kind reports the failure
 * with its Throwable.
 */
package unnamed;

import com.jalrafen.android.notifications.services.MyntraNotificationActionHandlerService;

import io.reactivex.functions.Consumer;

import java.util.Set;

public final class NotificationActionConsumer implements Consumer {
    public final int kind;
    public final MyntraNotificationActionHandlerService service;

    public NotificationActionConsumer(MyntraNotificationActionHandlerService myntraNotificationActionHandlerService, int kind) {
        this.kind = kind;
        this.service = myntraNotificationActionHandlerService;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Set set = (Set) obj;
                MyntraNotificationActionHandlerService.notifyWishlistSuccess(this.service);
                return;
            default:
                // The cast requires that the error consumer was built with a kind other than 0; a
                // Throwable arriving at kind 0 would fail the Set cast instead.
                MyntraNotificationActionHandlerService.notifyWishlistFailure(this.service, (Throwable) obj);
                return;
        }
    }
}
