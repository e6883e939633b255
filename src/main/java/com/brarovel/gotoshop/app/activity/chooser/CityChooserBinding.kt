/*
 * Binds the "cities" and "cityClick" layout attributes to a RecyclerView. The first bind sets up a
 * linear list that uses city_list_item bound through BR.model and sends item clicks to the
 * controller. Later binds only replace the items.
 */
package com.brarovel.gotoshop.app.activity.chooser

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarovel.gotoshop.BR
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.model.cities.City
import com.brarovel.gotoshop.utils.adapter.BindingRecyclerViewAdapter
import com.brarovel.gotoshop.utils.adapter.ClickHandler
import com.brarovel.gotoshop.utils.adapter.binder.ItemBinderBase

@BindingAdapter("cities", "cityClick")
fun setCities(rv: RecyclerView, list: List<City>, clickHandler: CityChooserController) {
    when {
        rv.adapter == null -> {
            rv.layoutManager = LinearLayoutManager(rv.context)
            rv.adapter = BindingRecyclerViewAdapter<City>(
                ItemBinderBase<City>(BR.model, R.layout.city_list_item),
                list
            ).apply {
                // The controller is captured on the first bind only, so a different controller
                // passed later is not used.
                setClickHandler(object : ClickHandler<City> {
                    override fun onClick(given: City) {
                        clickHandler.onClick(given)
                    }
                })
            }
        }
        else -> (rv.adapter as BindingRecyclerViewAdapter<City>).setItems(list)
    }
}
