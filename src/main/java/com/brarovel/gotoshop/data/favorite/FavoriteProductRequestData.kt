/*
 * Describes one favorites query: the force flag, an optional paging step, the required city and an
 * optional shop.
 */
package com.brarovel.gotoshop.data.favorite

import com.brarovel.gotoshop.api.model.cities.City
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.data.Step
import java.io.Serializable

data class FavoriteProductRequestData(
	val force: Boolean,
	val step: Step? = null,
	val city: City,
	val shop: Shop? = null
) : Serializable
