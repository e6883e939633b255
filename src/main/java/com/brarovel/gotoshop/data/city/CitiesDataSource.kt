/*
 * Contract for cities storage shared by the repository and its local and remote sources: every
 * call reports through an IDataCallback with String errors and returns an IDataCancelable handle.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.api.model.cities.CitiesWrapper
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable

interface CitiesDataSource {
    operator fun get(
        data: CitiesRequestData,
        callback: IDataCallback<CitiesWrapper, String>
    ): IDataCancelable

    operator fun set(
        data: CitiesSaveData,
        callback: IDataCallback<Unit, String>
    ): IDataCancelable

    infix fun remove(callback: IDataCallback<Unit, String>): IDataCancelable
}
