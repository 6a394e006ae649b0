/*
 * Receives the result of an image download for a rich notification. It stores a usable bitmap on
 * the notification it was built with, reports a success or failure event through that
 * notification's callback, and then posts the notification.
 */
package com.jalrafen.android.notifications.customStyle;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.jalrafen.android.fresco.utils.IBitmapDownloader;

public class CustomV1StyleNotification$1 implements IBitmapDownloader {
    /**
     * The notification whose image field and callback both download outcomes act on.
     */
    final CustomV1StyleNotification notification;

    public CustomV1StyleNotification$1(CustomV1StyleNotification notification) {
        this.notification = notification;
    }

    @Override
    public final void onBitmapReady(CloseableReference<CloseableImage> closeableImageCloseableReference) {
        // A null reference does nothing here: no event is reported and the notification is not
        // posted.
        if (closeableImageCloseableReference != null) {
            Bitmap bitmap = ((CloseableBitmap) closeableImageCloseableReference.b().a()).f();
            // A missing or recycled bitmap counts as a failure, and the notification's image field
            // is left unchanged.
            if (bitmap == null || bitmap.isRecycled()) {
                notification.iRichNotificationCallback.onRichData(CustomV1StyleNotification.buildEventParams(notification, "media load fail", "&count=1", "rich_notification_media_download_failure"));
            } else {
                notification.imageBitmap = bitmap;
                notification.iRichNotificationCallback.onRichError();
                notification.iRichNotificationCallback.onRichData(CustomV1StyleNotification.buildEventParams(notification, "media load success", "&count=1", "rich_notification_media_download_success"));
            }
            // Runs after either branch, so the notification is posted whether or not the image
            // loaded.
            CustomV1StyleNotification.postNotification(notification);
        }
    }

    @Override
    public final void onDownloadFailure() {
        // Reports the same failure event as an unusable bitmap, then posts without setting an
        // image.
        notification.iRichNotificationCallback.onRichData(CustomV1StyleNotification.buildEventParams(notification, "media load fail", "&count=1", "rich_notification_media_download_failure"));
        CustomV1StyleNotification.postNotification(notification);
    }
}
