/*
 * Fetches one page of shops from ServiceApi, passing the step's limit and offset, the search text,
 * the optional coordinates, the category, the city id and a fixed field list. The call object from
 * enqueueWith is returned so the caller can cancel the request. Writing and removal go to
 * notSupported.
 */
package com.brarovel.gotoshop.data.shop

import com.brarovel.gotoshop.api.model.shop.ShopsWrapper
import com.brarovel.gotoshop.api.service.ServiceApi
import com.brarovel.gotoshop.data.city.ShopsDataSource
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.enqueueWith
import com.brarovel.gotoshop.data.notSupported

/**
 * A comma-separated list of the shop fields asked of the service.
 */
private const val FIELDS = "id,name,categories_id,image100,image50,image25,imagemap,discounts,distance"

class RemoteShopsDataSource(val api: ServiceApi) : ShopsDataSource {
  override fun get(
    data: ShopsRequestData,
    callback: IDataCallback<ShopsWrapper, String?>
  ): IDataCancelable {
    val step = data.step
    return api
      .getShops(
        step.limit,
        data.search,
        data.location?.latitude,
        data.location?.longitude,
        data.categoryId,
        data.city.id,
        FIELDS,
        step.offset
      )
      .enqueueWith(callback)
  }

  override fun set(data: ShopsSaveData, callback: IDataCallback<Unit, String?>): IDataCancelable {
    notSupported(javaClass, "set")
  }

  override fun remove(callback: IDataCallback<Unit, String?>): IDataCancelable {
    notSupported(javaClass, "remove")
  }
}
