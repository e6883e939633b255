/*
 * Callback that receives the index of the currently selected page.
 */
package com.brarovel.gotoshop.app.fragment.action;

public interface DiscountSelectedController {
    void setSelected(int currentPage);
}
