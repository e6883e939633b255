/*
 * Wraps a nested object whose countnew value is read as getNotifications().getCountnew();
 * getNotifications returns null until the field is set.
 */
package com.brarovel.gotoshop.api.model.notification;

public class NotificationInfo {

    public class Notification {

        private int countnew;

        public int getCountnew() {
            return countnew;
        }
    }

    private Notification notifications;

    public Notification getNotifications() {
        return notifications;
    }
}
