/*
 * Gson target for a city list response, pairing the cities with a total count.
 */
package com.brarovel.gotoshop.api.model.cities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CitiesWrapper(
    @Expose
    @SerializedName("cities")
    var cities: List<City>?,
    @Expose
    @SerializedName("totalCount")
    val totalCount: Int? = 0
)
