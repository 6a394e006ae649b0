package unnamed;

import android.content.Context;

import com.jalrafen.android.notifications.NotificationPayloadHandler;
import com.jalrafen.android.notifications.model.BaseNotification;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Runs the handler's dispatch once the payload's sounds are prepared, on completion and on error
 * alike, so a failed sound download does not hold the notification back.
 */
public final class NotificationDispatchCallback implements Action, Consumer<Throwable> {
    public final int requestId;
    public final NotificationPayloadHandler handler;
    public final Context context;
    public final BaseNotification notification;

    public NotificationDispatchCallback(int requestId, NotificationPayloadHandler handler,
            Context context, BaseNotification notification) {
        this.requestId = requestId;
        this.handler = handler;
        this.context = context;
        this.notification = notification;
    }

    @Override
    public void run() {
        handler.dispatchAction(context, notification, requestId);
    }

    @Override
    public void accept(Throwable throwable) {
        handler.dispatchAction(context, notification, requestId);
    }
}
