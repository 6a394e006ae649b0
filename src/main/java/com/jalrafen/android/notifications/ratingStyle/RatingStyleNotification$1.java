/*
 * Handles the outcome of the product-image download that show() starts. A usable bitmap is stored
 * on the shared notification, which is then posted again with the image; a download failure, or a
 * null or recycled bitmap, is reported instead. Each handled outcome ends with an analytics event
 * sent through the notification's callback.
 */
package com.jalrafen.android.notifications.ratingStyle;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.jalrafen.android.fresco.utils.IBitmapDownloader;

public class RatingStyleNotification$1 implements IBitmapDownloader {

  final RatingStyleNotification notification;

  public RatingStyleNotification$1(RatingStyleNotification notification) {
    this.notification = notification;
  }

  @Override
  public final void onBitmapReady(CloseableReference<CloseableImage> bitmap) {
    // A null reference is ignored, so no callback and no analytics event fire.
    if (bitmap != null) {
      Bitmap image = null;

      image = ((CloseableBitmap) bitmap.clone().get()).getUnderlyingBitmap();

      if (image == null || image.isRecycled()) {
        notification.iRichNotificationCallback.onRichContentReady();
        notification.iRichNotificationCallback.onRichData(RatingStyleNotification.buildAnalyticsEvent("media load fail",
            "&count=1", "rich_notification_media_download_failure", null));
        return;
      }
      notification.imageBitmap = image;
      // Passing null makes showNotification build a fresh layout that picks up imageBitmap, and
      // false places that layout as the expanded view.
      notification.showNotification(null, false);
      notification.iRichNotificationCallback.onRichError();
      notification.iRichNotificationCallback.onRichData(RatingStyleNotification.buildAnalyticsEvent("media load success",
          "&count=1", "rich_notification_media_download_success", null));
    }
  }

  @Override
  public final void onDownloadFailure() {
    notification.iRichNotificationCallback.onRichContentReady();
    notification.iRichNotificationCallback.onRichData(RatingStyleNotification.buildAnalyticsEvent("media load fail",
        "&count=1", "rich_notification_media_download_failure", null));
  }
}
