/*
 * Filters incoming carousel items into a list while recording which text fields are missing. An
 * item with an empty title, message or label sets the matching flag on the notification, and that
 * flag hides the field in every slot. Only items whose image URL CloudinaryUtils accepts are kept.
 * Each rejected item sends its own media-load-fail event with a count of 1.
 */
package com.jalrafen.android.notifications.carouselStyle;

import android.text.TextUtils;

import com.jalrafen.android.notifications.model.NotificationItem;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;
import java.util.List;

class NotificationItemFilter extends ArrayList<NotificationItem> {

    public NotificationItemFilter(CarouselStyleNotification carouselStyleNotification, List<NotificationItem> notificationItems) {

        for (NotificationItem notificationItem : notificationItems) {

            // The flags are checked before the URL test, so a rejected item can still hide a field
            // for the kept ones.
            if (TextUtils.isEmpty(notificationItem.title)) {
                CarouselStyleNotification.markTitleMissing(carouselStyleNotification);
            }

            if (TextUtils.isEmpty(notificationItem.message)) {
                CarouselStyleNotification.markMessageMissing(carouselStyleNotification);
            }

            if (TextUtils.isEmpty(notificationItem.label)) {
                CarouselStyleNotification.markLabelMissing(carouselStyleNotification);
            }

            if (CloudinaryUtils.isValidImageUrl(notificationItem.image)) {

                this.add(notificationItem);
            } else {
                // Event sent when user didnt receive few cards or whole carousel due to invalid image url
                carouselStyleNotification.getRichNotificationCallback().trackActionEvent(
                        carouselStyleNotification.
                                buildDefaultEventParams(
                                        "media load fail",
                                        "&count=1",
                                        "rich_notification_media_download_failure",
                                        null,
                                        null
                                )
                );
            }
        }

    }
}
