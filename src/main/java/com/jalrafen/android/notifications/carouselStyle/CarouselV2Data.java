/*
 * Serializable snapshot of one carousel notification's content, styling and position, so that the
 * state can travel inside notification click intents and be restored from them.
 */
package com.jalrafen.android.notifications.carouselStyle;

import com.jalrafen.android.notifications.model.NotificationAction;
import com.jalrafen.android.notifications.model.NotificationItem;

import java.io.Serializable;
import java.util.List;

public class CarouselV2Data implements Serializable {

    private static final long serialVersionUID = -5947005764400505461L;
    public List<NotificationAction> actions;

    public List<NotificationItem> carouselV2Items;

    public String contentTitle;

    public String contentText;

    public int notificationId = 999;

    public int notifOrdinal;

    public String placeholderImage;

    /**
     * Index into carouselV2Items of the item that was shown when the snapshot was taken.
     */
    public int currentIndex;

    public String query;

    public int notifColor;

    public String subText;

    public String channelId;

    public String notifStyle;

    public int notificationPriority;
}
