/*
 * setCities passes each tapped city to this callback.
 */
package com.brarovel.gotoshop.app.activity.chooser

import com.brarovel.gotoshop.api.model.cities.City

interface CityChooserController {
    fun onClick(city: City)
}
