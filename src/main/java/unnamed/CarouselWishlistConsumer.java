/*
 * RxJava consumer that finishes a wishlist action started from one carousel notification item.
 * Kind 0 handles the success value and any other kind handles the error. Both paths clear the
 * item's inProgress flag and re-render the notification before reporting an analytics event
 * through the notification's callback, so the rendered item no longer shows the pending state. The
 * action string given at construction is reported as the wishlistAction parameter.
 */
package unnamed;

import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.carouselStyle.CarouselStyleNotification;
import com.jalrafen.android.notifications.model.NotificationItem;

import io.reactivex.functions.Consumer;

import java.util.Set;

public final class CarouselWishlistConsumer implements Consumer {
    public final int kind;
    public final CarouselStyleNotification notification;
    public final NotificationItem item;
    public final String action;

    public CarouselWishlistConsumer(CarouselStyleNotification carouselStyleNotification, NotificationItem notificationItem, String action, int kind) {
        this.kind = kind;
        this.notification = carouselStyleNotification;
        this.item = notificationItem;
        this.action = action;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                String wishlistAction = this.action;
                // The emitted set is never read; only the arrival of a success value matters.
                Set set = (Set) obj;
                CarouselStyleNotification carouselStyleNotification = this.notification;
                carouselStyleNotification.getClass();
                NotificationItem notificationItem = this.item;
                // The flag is toggled rather than set, so one success turns false into true and
                // the next turns it back to false.
                notificationItem.wishlisted = !notificationItem.wishlisted;
                notificationItem.inProgress = false;
                carouselStyleNotification.renderNotification();
                // After the first three arguments, the parameters come as value-then-key pairs:
                // "success" for status, the item's styleId for styleId, and the action for
                // wishlistAction.
                carouselStyleNotification.getRichNotificationCallback().trackActionEvent(carouselStyleNotification.buildEventParams("carousel wishlist", "&action=wishlist", "rich_notification_carousel_wishlist", "success", "status", notificationItem.styleId, "styleId", wishlistAction, "wishlistAction"));
                return;
            default:
                String failedAction = this.action;
                Throwable error = (Throwable) obj;
                CarouselStyleNotification carouselStyleNotification2 = this.notification;
                carouselStyleNotification2.getClass();
                // The wishlisted flag is not changed on failure, so re-rendering shows the item as
                // it was before the attempt.
                this.item.inProgress = false;
                carouselStyleNotification2.renderNotification();
                // getMessage can return null, and that value is passed on unchanged as the error
                // parameter.
                String message = error.getMessage();
                carouselStyleNotification2.getRichNotificationCallback().trackActionEvent(carouselStyleNotification2.buildEventParams("carousel wishlist", "&action=wishlist", "rich_notification_carousel_wishlist", "failure", "status", message, "error", failedAction, "wishlistAction"));
                L.e("Error in wishlistAction(" + failedAction + ") in carousel notification", error);
                return;
        }
    }
}
