/*
 * Payload the repository passes to the local source after an unfiltered remote fetch.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.api.model.cities.CitiesWrapper
import com.brarovel.gotoshop.data.Step

class CitiesSaveData(
    val step: Step,
    val search: String?,
    val citiesWrapper: CitiesWrapper
)
