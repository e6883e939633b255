/*
 * Wraps a CategoryShops as a selectable item. Both shop lists are copied into new ArrayLists, so
 * changes here leave the source lists untouched. Setting isChecked notifies data binding through
 * BR.checked.
 */
package com.brarovel.gotoshop.api.model.category

import androidx.databinding.Bindable
import com.brarovel.gotoshop.BR

class CheckedCategoryShops(src: CategoryShops) : CategoryShops(src.category) {

    init {
        shops = ArrayList(src.shops)
        shopsAll = ArrayList(src.shopsAll)
    }

    @get:Bindable
    var isChecked: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.checked)
        }
}
