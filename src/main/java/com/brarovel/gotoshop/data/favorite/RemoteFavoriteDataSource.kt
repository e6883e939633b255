/*
 * Sends favorite-product calls to the server for the current user. Each supported call first asks
 * userDataSource for the user, and only inside that success callback builds the API request with
 * the user's id. The request therefore starts only after the user lookup has finished. A
 * DataCancelableProvider is returned at once and receives the request's cancelable once the
 * request is enqueued. The removeAll and setAll methods are routed to notSupported.
 */
package com.brarovel.gotoshop.data.favorite

import com.brarovel.gotoshop.api.model.products.ProductsWrapper
import com.brarovel.gotoshop.api.service.FavoriteProductsApi
import com.brarovel.gotoshop.data.core.DataCancelableProvider
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.SuccessDataCallbackWrapper
import com.brarovel.gotoshop.data.enqueueWith
import com.brarovel.gotoshop.data.notSupported
import com.brarovel.gotoshop.data.user.UserDataSource

/**
 * This comma-separated list of product fields is passed as the fields argument in getAll.
 */
internal const val FIELDS = "id,name,image336,imagefull,countPlus,countMinus,discounts_id,shops_ids,comments,daystitle,noted,date,discount_name" +
		",color,url,notalladdr,liked,priceafter,pricebefore,units"

class RemoteFavoriteDataSource(
		val userDataSource: UserDataSource,
		val productsApi: FavoriteProductsApi
) : FavoriteDataSource {

	override fun getAll(data: FavoriteProductRequestData,
				   		callback: IDataCallback<ProductsWrapper, String>): IDataCancelable {
		// Returned right away; its cancelable is assigned only when the user lookup succeeds and
		// the request is enqueued.
		val wrapper = DataCancelableProvider()
		userDataSource.get(SuccessDataCallbackWrapper(callback, { userWrapper ->
			val (_, step, city, shop) = data
			// The step must be non-null here, as must the user and its id. The force flag is
			// ignored by this source, and shop may be null.
			wrapper.cancelable =
					productsApi.getAll(
							userId = userWrapper!!.id!!,
							cityId = city.id,
							shopId = shop?.id,
							fields = FIELDS,
							limit = step!!.limit,
							offset = step.offset
					)
							.enqueueWith(userDataSource, callback) { it }
		}))
		return wrapper
	}

	override fun add(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): IDataCancelable {
		val wrapper = DataCancelableProvider()
		// Adds data.product to the user's favorites for data.city; the empty mapper reports plain
		// Unit.
		userDataSource.get(SuccessDataCallbackWrapper(callback, { userWrapper ->
			wrapper.cancelable =
					productsApi.add(
							userId = userWrapper!!.id!!,
							cityId = data.city.id,
							productId = data.product.id
					)
							.enqueueWith(userDataSource, callback) {}
		}))
		return wrapper
	}

	override fun delete(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): IDataCancelable {
		val wrapper = DataCancelableProvider()
		// Removes data.product from the user's favorites for data.city, in the same way as add.
		userDataSource.get(SuccessDataCallbackWrapper(callback, { userWrapper ->
			wrapper.cancelable =
					productsApi.delete(
							userId = userWrapper!!.id!!,
							cityId = data.city.id,
							productId = data.product.id
					)
							.enqueueWith(userDataSource, callback) {}
		}))
		return wrapper
	}

	override fun removeAll(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>) = notSupported(javaClass, "removeAll")
	override fun setAll(data: ProductsWrapper, callback: IDataCallback<Unit, String>) = notSupported(javaClass, "setAll")
}
