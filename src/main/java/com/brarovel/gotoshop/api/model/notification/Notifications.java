/*
 * Holds one page of notifications with paging counts. The list starts empty rather than null, and
 * currentPage is a double while the other counts are ints.
 */
package com.brarovel.gotoshop.api.model.notification;

import java.util.ArrayList;
import java.util.List;

public class Notifications {

    public List<Notification> notifications = new ArrayList<>();
    public int totalCount, countPerPage;
    public double currentPage;

    // Геттеры
    public List<Notification> getNotifications() {
        return notifications;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public double getCurrentPage() { return currentPage; }

    public int getCountPerPage() {
        return countPerPage;
    }
}
