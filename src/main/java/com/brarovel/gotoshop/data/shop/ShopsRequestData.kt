package com.brarovel.gotoshop.data.shop

import com.brarovel.gotoshop.api.model.cities.City
import com.brarovel.gotoshop.data.Step

/**
 * categoryId defaults to -1 and is sent to the API unchanged.
 */
class ShopsRequestData(
  val force: Boolean,
  val step: Step,
  val search: String?,
  val city: City,
  val categoryId: Int? = -1,
  val location: LocationString? = null,
)
