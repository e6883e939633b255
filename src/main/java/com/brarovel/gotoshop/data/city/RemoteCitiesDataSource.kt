/*
 * Fetches one page of cities from the service API for the search text. It passes the step's offset
 * and limit, a fixed have-shops value of 1 and a field list. Saving and removing are not
 * supported.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.api.model.cities.CitiesWrapper
import com.brarovel.gotoshop.api.service.ServiceApi
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.enqueueWith
import com.brarovel.gotoshop.data.notSupported

/**
 * Comma-separated names of the city fields requested from the server.
 */
private const val FIELDS = "name,name2,name3,state,region,lat,lng,diff"
private const val HAVE_SHOPS_OK = 1

class RemoteCitiesDataSource(private val api: ServiceApi): CitiesDataSource {

    override fun get(data: CitiesRequestData, callback: IDataCallback<CitiesWrapper, String>): IDataCancelable {
        return api.getCities(
            data.search,
            HAVE_SHOPS_OK,
            data.step.offset,
            data.step.limit,
            FIELDS
        ).enqueueWith(callback)
    }

    /**
     * Neither write operation is served remotely. Both return Nothing, so they never return
     * normally.
     */
    override fun set(data: CitiesSaveData, callback: IDataCallback<Unit, String>): Nothing = notSupported(javaClass, "set")

    override fun remove(callback: IDataCallback<Unit, String>): Nothing = notSupported(javaClass, "remove")
}
