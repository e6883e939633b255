/*
 * One page of a card listing that holds the cards together with the total count, the current page
 * and the page size.
 */
package com.brarovel.gotoshop.api.model.bonus_cards;

import java.util.ArrayList;
import java.util.List;

public class DiscountCards {

    public int totalCount;
    public double currentPage;
    public int countPerPage;
    /**
     * Starts as an empty list, so getDiscountCards returns an empty list rather than null unless
     * the field is reassigned.
     */
    public List<BonusCard> discountCards = new ArrayList<>();

    public List<BonusCard> getDiscountCards() {
        return discountCards;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public double getCurrentPage() {
        return currentPage;
    }

    public int getCountPerPage() {
        return countPerPage;
    }
}
