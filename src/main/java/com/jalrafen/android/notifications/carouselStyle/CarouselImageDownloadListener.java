/*
 * Takes the result of one carousel image prefetch and, once every image of the notification has
 * answered, picks the notification format. downloadImages creates one listener per image. All of
 * them share the success and fail counters kept on the same notification, so whichever callback
 * arrives last makes the decision. That callback drops items whose image is not in the cache. It
 * then either shows the first three items as a carousel or switches to the fallback format, and it
 * sends a tracking event either way.
 */
package com.jalrafen.android.notifications.carouselStyle;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fresco.utils.IBitmapDownloader;

import java.util.HashMap;

class CarouselImageDownloadListener implements IBitmapDownloader {

    /**
     * The notification shared by every listener of one download round; the counters and item list
     * read below live on it.
     */
    public final CarouselStyleNotification notification;

    @Override
    public final void onBitmapLoaded(CloseableReference<CloseableImage> result) {

        CarouselStyleNotification.incrementSuccessCount(notification);
        chooseFormatOnceAllAnswered();
    }

    @Override
    public final void onDataSourceReady(AbstractDataSource dataSource) {
        // A ready data source here is counted as a failure, so the combined count still reaches
        // the image count.
        CarouselStyleNotification.incrementFailCount(notification);
        chooseFormatOnceAllAnswered();
    }

    // The last callback to arrive, success or failure, chooses the format from the usable items.
    private void chooseFormatOnceAllAnswered() {

        CarouselStyleNotification carouselstylenotification = notification;

        int successCount = CarouselStyleNotification.getSuccessCount(carouselstylenotification);

        // Earlier callbacks only bump a counter. For example, with 5 images, the fifth callback
        // sees 3 + 2 >= 5 and goes on to decide.
        if (CarouselStyleNotification.getFailCount(carouselstylenotification) + successCount >= CarouselStyleNotification.getNumberOfImages(carouselstylenotification)) {

            CarouselStyleNotification.removeItemsWithoutImages(carouselstylenotification);

            // More than two usable items are needed for the carousel: with 5 images and 3 cached
            // it shows, with 2 cached it falls back. showInitialItems renders the notification
            // before the format is set and the receipt is tracked.
            if (CarouselStyleNotification.getItems(carouselstylenotification).size() > 2) {

                CarouselStyleNotification.showInitialItems(carouselstylenotification);

                carouselstylenotification.getRichNotificationCallback().setNotificationFormat("potraitCarousel");

                carouselstylenotification.getRichNotificationCallback().trackReceived();

                // The success event depends on a config flag, while the failure event below is
                // always sent.
                if (Configurator.getInstance().eventPushHelperConfig.pnMediaLoadSuccessEventEnabled) {

                    HashMap eventParams = notification.buildDefaultEventParams(
                            "media load success",
                            "&count=" + CarouselStyleNotification.getSuccessCount(carouselstylenotification),
                            "rich_notification_media_download_success",
                            (String) null,
                            (String) null
                    );
                    carouselstylenotification.getRichNotificationCallback().trackActionEvent(eventParams);
                }
            } else {
                carouselstylenotification.getRichNotificationCallback().setNotificationFormat("potraitCarouselFallback");
                carouselstylenotification.getRichNotificationCallback().onImagesFailed();

                HashMap eventParams = notification.buildDefaultEventParams(
                        "media load fail",
                        "&count=" + CarouselStyleNotification.getFailCount(carouselstylenotification),
                        "rich_notification_media_download_failure",
                        (String) null,
                        (String) null
                );

                carouselstylenotification.getRichNotificationCallback().trackActionEvent(eventParams);
            }
        }

    }

    public CarouselImageDownloadListener(CarouselStyleNotification carouselStyleNotification) {
        notification = carouselStyleNotification;
    }
}
