/*
 * Holds an active-notification count, exposed by a getter, and a raw list of notification objects
 * that has no accessor.
 */
package com.jalrafen.retail.sdk.model.notificationcenter;

import java.util.List;

public class Notifications {

    public Integer getNumberOfActiveNotifications() {
        return numberOfActiveNotifications;
    }

    private Integer numberOfActiveNotifications;
    private List<Object> notifications;



    public Notifications() {
    }
}
