/*
 * Holds a like and dislike tally together with the caller's own vote as a success response. It is
 * built either from three explicit numbers or by copying them from a product.
 */
package com.brarovel.gotoshop.api.model.base;

import com.brarovel.gotoshop.api.model.products.Product;

public class Like extends SuccessResponse {

    private int countPlus;
    private int countMinus;
    private int liked;

    public static final int UNKNOWN = 0;
    public static final int DISLIKED = -1;
    public static final transient int LIKED = 1;

    private int count;


    public Like(int countPlus, int countMinus, int liked){
        this.countPlus = countPlus;
        this.countMinus = countMinus;
        this.liked = liked;
    }

    /**
     * Copies the product's three counters once, when constructed; later changes to the product do
     * not show up in this object.
     */
    public Like(Product product){
        this(product.getCountPlus(), product.getCountMinus(), product.getLiked());
    }

    public int getCountPlus() {
        return countPlus;
    }

    public int getCountMinus() {
        return countMinus;
    }

    public int getLiked() {
        return liked;
    }

    public int getCount(){
        return count;
    }
}
