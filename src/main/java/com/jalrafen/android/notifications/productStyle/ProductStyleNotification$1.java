/*
 * Receives the outcome of an image download for one ProductStyleNotification and reports it
 * through that notification's iRichNotificationCallback. A usable bitmap is stored on the
 * notification, which is then shown, and a success event is sent. An unusable bitmap or a failed
 * download sends a failure event instead.
 */
package com.jalrafen.android.notifications.productStyle;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.jalrafen.android.fresco.utils.IBitmapDownloader;

public class ProductStyleNotification$1 implements IBitmapDownloader {
  /**
   * This notification's imageBitmap is written on success, and its callback receives every report.
   */
  final ProductStyleNotification notification;

  public ProductStyleNotification$1(ProductStyleNotification notification) {
    this.notification = notification;
  }

  @Override
  public final void onBitmapReady(CloseableReference<CloseableImage> reference) {
    // A null reference triggers no callback at all, neither success nor failure.
    if(reference != null) {
      // The casts assume the image is a CloseableBitmap. Any other image type throws
      // ClassCastException here.
      Bitmap bitmap = ((CloseableBitmap) (CloseableImage) reference.b().a()).f();
      // A recycled bitmap can no longer be drawn, so it is treated the same as a missing one.
      if(bitmap != null && !bitmap.isRecycled()) {
        this.notification.imageBitmap = bitmap;
        ProductStyleNotification.showNotification(this.notification);
        this.notification.iRichNotificationCallback.onRichError();
        this.notification.iRichNotificationCallback.onRichData(ProductStyleNotification.buildMediaEventData(this.notification,
            "media load success", "&count=1", "rich_notification_media_download_success"));
        // Returning here keeps the failure reporting below from also running after a success.
        return;
      }

      this.notification.iRichNotificationCallback.onRichContentReady();
      this.notification.iRichNotificationCallback.onRichData(ProductStyleNotification.buildMediaEventData(this.notification,
          "media load fail", "&count=1", "rich_notification_media_download_failure"));
    }
  }

  @Override
  public final void onDownloadFailure() {
    // Follows the same steps as the unusable-bitmap branch of onBitmapReady.
    this.notification.iRichNotificationCallback.onRichContentReady();
    this.notification.iRichNotificationCallback.onRichData(ProductStyleNotification.buildMediaEventData(this.notification,
        "media load fail", "&count=1", "rich_notification_media_download_failure"));
  }
}
