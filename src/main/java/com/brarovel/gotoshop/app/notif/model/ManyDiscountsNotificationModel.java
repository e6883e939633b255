package com.brarovel.gotoshop.app.notif.model;

/**
 * "content" of a push of type 2: the number of new discounts.
 */
public class ManyDiscountsNotificationModel {

    private int discounts;

    public int getDiscounts() {
        return discounts;
    }
}
