package com.brarovel.gotoshop.app.fragment.action;

/**
 * One row of a deal list: its view type ({@code 545} a product, {@code 525} the discounts header,
 * {@code 451} the "in other shops" title, {@code 455} an ad) and the data the row shows
 * ({@code Product}, {@code Discount}, {@code String} or {@code AdsDataDelegate}).
 */
public class DiscountItem {

    private final int type;
    private final Object data;

    /**
     * type and data must match as listed above; readers cast data according to the type.
     */
    public DiscountItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
