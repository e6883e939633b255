/*
 * Names the two row types of the category shop list, and marks them with a source-only IntDef so
 * lint flags any other int used as a view type.
 */
package com.brarovel.gotoshop.adapters.shops;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CategoryShopAdapterInfo {
    int VIEW_TYPE_LIST = 0;
    int VIEW_TYPE_ENABLE_GPS = 1;

    @IntDef({VIEW_TYPE_LIST, VIEW_TYPE_ENABLE_GPS})
    @Retention(RetentionPolicy.SOURCE)
    @interface ViewType {
    }
}
