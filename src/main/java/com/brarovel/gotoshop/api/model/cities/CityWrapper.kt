/*
 * Gson target for a response carrying one possibly null city.
 */
package com.brarovel.gotoshop.api.model.cities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CityWrapper(
    @Expose
    @SerializedName("city")
    val city: City?
)
