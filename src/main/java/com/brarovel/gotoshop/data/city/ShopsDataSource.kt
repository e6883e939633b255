/*
 * Declares the shop get, set and remove contract. Because get and set are operators, callers may
 * write source[data, callback] and source[data] = callback, and errors carry a nullable String.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.api.model.shop.ShopsWrapper
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.shop.ShopsRequestData
import com.brarovel.gotoshop.data.shop.ShopsSaveData

interface ShopsDataSource {

    operator fun get(data: ShopsRequestData, callback: IDataCallback<ShopsWrapper, String?>): IDataCancelable
    operator fun set(data: ShopsSaveData, callback: IDataCallback<Unit, String?>): IDataCancelable
    fun remove(callback: IDataCallback<Unit, String?>): IDataCancelable
}
