/*
 * Serves favorite products from the local database. Both getAll and setAll do their database work
 * inside doAsync, then report success through onUI. The add, delete and removeAll methods do no
 * work and never invoke their callback.
 */
package com.brarovel.gotoshop.data.favorite

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.model.products.ProductsWrapper
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.NoCancelable
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.onUI

class LocalFavoriteDataSource : FavoriteDataSource {

	override fun getAll(data: FavoriteProductRequestData,
						callback: IDataCallback<ProductsWrapper, String>): IDataCancelable {
		doAsync {
			// Every stored product is returned, so totalCount is simply the size of that list.
			val all = App.get().db.productDao().getAll()
			val wrapper = ProductsWrapper().apply {
				products = all
				totalCount = all.size
			}
			onUI { callback.onSuccess(wrapper) }
		}
		// The returned NoCancelable gives the caller no way to stop the pending database work.
		return NoCancelable
	}

	override fun add(data: FavoriteProductChangeRequestData,
					 callback: IDataCallback<Unit, String>) = NoCancelable

	override fun delete(data: FavoriteProductChangeRequestData,
						callback: IDataCallback<Unit, String>) = NoCancelable

	override fun removeAll(data: FavoriteProductChangeRequestData,
						   callback: IDataCallback<Unit, String>) = NoCancelable

	override fun setAll(data: ProductsWrapper, callback: IDataCallback<Unit, String>): IDataCancelable {
		doAsync {
			App.get().db.productDao().run {
				// Clearing first means the table ends up holding exactly the given products,
				// replacing any earlier set.
				deleteAll()
				insert(data.products!!)
			}
			onUI { callback.onSuccess(Unit) }
		}
		return NoCancelable
	}
}
