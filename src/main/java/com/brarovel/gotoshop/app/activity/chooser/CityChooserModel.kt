/*
 * Holds observable state for the city chooser: search text, progress flag, city list and total
 * count.
 */
package com.brarovel.gotoshop.app.activity.chooser

import androidx.databinding.BaseObservable
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.brarovel.gotoshop.api.model.cities.City

class CityChooserModel(search: String, progress: Boolean): BaseObservable(){
    val progress = ObservableBoolean(progress)
    var search = ObservableField<String>(search)
    /**
     * The list is typed as read-only List, so changes must go through the backing
     * ObservableArrayList.
     */
    val cities: List<City> = ObservableArrayList<City>()
    /**
     * Starts at 0 and is not derived from the size of cities.
     */
    val totalCount = ObservableInt(0)
}
