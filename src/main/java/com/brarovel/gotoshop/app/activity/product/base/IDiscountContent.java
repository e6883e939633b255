package com.brarovel.gotoshop.app.activity.product.base;

import com.brarovel.gotoshop.app.activity.product.ProductContentFragment;

/**
 * A screen of the deal lists that keeps the state of the filter fragments it shows.
 */
public interface IDiscountContent {
    /**
     * Returns the same instance on every call of a screen.
     */
    ProductContentFragment getDiscountContent();
}
