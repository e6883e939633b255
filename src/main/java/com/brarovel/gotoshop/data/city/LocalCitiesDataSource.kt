/*
 * Keeps cities in a shared in-memory set backed by the app database. A forced get pages from
 * memory on the caller's thread. Otherwise every stored row loads in the background and replaces
 * the memory set on the UI thread. Save and remove change memory at once, queue the database work
 * and report success without waiting for it.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.api.model.base.toErrorData
import com.brarovel.gotoshop.api.model.cities.CitiesWrapper
import com.brarovel.gotoshop.api.model.cities.City
import com.brarovel.gotoshop.data.core.BaseError
import com.brarovel.gotoshop.data.core.ErrorCode
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.NoCancelable
import com.brarovel.gotoshop.data.size
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.onUI
import kotlin.math.min

class LocalCitiesDataSource: CitiesDataSource {

    /**
     * One set is shared by every instance, and only its getter is marked synchronized.
     */
    private companion object Cache {
        @Deprecated("")
        @get:Synchronized
        var cache: MutableSet<City> = mutableSetOf()
    }

    override fun get(data: CitiesRequestData, callback: IDataCallback<CitiesWrapper, String>): IDataCancelable {
        val cache = Cache.cache
        if (data.force) {
            val step = data.step
            // A page is served only when the cache holds more than step.offset entries and no more
            // than step.size(). Any other size empties the cache and reports an error.
            if (cache.size > step.offset && cache.size <= step.size()) {
                val list = cache.toMutableList()
                    .subList(step.offset, min(step.size() - 1, cache.size))
                    .sortedBy { it.name?.firstOrNull() }
                callback.onSuccess(CitiesWrapper(list, cache.size))
            } else {
                cache.clear()
                callback.onError(BaseError(ErrorCode.CITIES_MEMORY_INVALID_TOTAL_SIZE, "Invalid memory cache size".toErrorData()))
            }
        } else {
            doAsync {
                val all = App.get().db.cityDao().getAll()
                // The check and the cache swap run on the UI thread. For example, with totalCount
                // 40 a table of 40 rows replaces the cache, while 38 rows or an empty table give
                // the storage error and keep the old cache.
                onUI {
                    // -1 means the total count is unknown
                    if ((!all.isEmpty())
                        && (data.step.totalCount == -1 || data.step.totalCount == all.size)) {
                        cache.clear()
                        cache.addAll(all)
                        callback.onSuccess(CitiesWrapper(all, all.size))
                    } else {
                        callback.onError(BaseError(ErrorCode.CITIES_STORAGE_INVALID_TOTAL_SIZE, "Invalid storage cache size".toErrorData()))
                    }
                }
            }
        }
        return NoCancelable
    }

    override fun set(data: CitiesSaveData, callback: IDataCallback<Unit, String>): IDataCancelable {
        val citiesWrapper = data.citiesWrapper
        // Offset 0 marks a first page, so the earlier list is dropped before this page is added.
        if (data.step.offset == 0) {
            cache.clear()
        }
        doAsync { // one task: a first page's clearing must come before its rows
            if (data.step.offset == 0) App.get().db.cityDao().deleteAll()
            citiesWrapper.cities?.let { App.get().db.cityDao().insert(it) }
        }
        citiesWrapper.cities?.also { cache.addAll(it) }
        callback.onSuccess(Unit)
        return NoCancelable
    }

    override fun remove(callback: IDataCallback<Unit, String>): IDataCancelable {
        doAsync {
            App.get().db.cityDao().deleteAll()
        }
        cache.clear()
        callback.onSuccess(Unit)
        return NoCancelable
    }
}
