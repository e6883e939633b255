/*
 * Serves city lists by combining a local and a remote CitiesDataSource. get chooses between a
 * local-first path and a remote-only path. Remote results for an empty search are written back
 * through set before the caller hears success. set and remove touch only the local source.
 */
package com.brarovel.gotoshop.data.city

import com.brarovel.gotoshop.api.model.cities.CitiesWrapper
import com.brarovel.gotoshop.data.core.DataCallbackAdapter
import com.brarovel.gotoshop.data.core.DataCancelableProvider
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.SuccessDataCallbackWrapper

class CitiesRepository(
    private val local: CitiesDataSource,
    private val remote: CitiesDataSource
) : CitiesDataSource {

    /**
     * Example: force=false with search=null reads local first. force=true, or search="ab", goes
     * straight to remote, so a search never reads the local copy.
     */
    override fun get(
        data: CitiesRequestData,
        callback: IDataCallback<CitiesWrapper, String>
    ): IDataCancelable =
        when (!data.force && data.search.isNullOrEmpty()) {
            // try the local cache first, fall back to remote on error
            true -> {
                // The local call's own cancelable is dropped; provider only receives the remote
                // handle once the fallback request starts.
                val provider = DataCancelableProvider()
                local.get(data, DataCallbackAdapter({
                    provider.cancelable =
                        remote.get(
                            data,
                            newRemoteSuccessDataCallbackWrapper(callback, data)
                        )
                }) {
                    callback.onSuccess(it)
                })
                provider
            }
            else -> remote.get(data, newRemoteSuccessDataCallbackWrapper(callback, data))
        }

    private fun newRemoteSuccessDataCallbackWrapper(
        callback: IDataCallback<CitiesWrapper, String>,
        data: CitiesRequestData
    ): SuccessDataCallbackWrapper<CitiesWrapper, String> =
        SuccessDataCallbackWrapper(callback, {
            // The non-null assertion throws if the remote source reports success with null data.
            val citiesWrapper = it!!
            // Only unfiltered results are passed to set, and the caller is told only after the
            // save succeeds. Filtered results go to the caller directly.
            when (data.search.isNullOrEmpty()) {
                true -> {
                    // store the unfiltered result locally before reporting it
                    set(
                        CitiesSaveData(data.step, data.search, citiesWrapper),
                        SuccessDataCallbackWrapper(callback, {
                            // propagate only final result to callback
                            callback.onSuccess(citiesWrapper)
                        })
                    )
                }
                else -> {
                    callback.onSuccess(citiesWrapper)
                }
            }
        })

    /**
     * Both writes and removal go only to local; the remote source is never written through this
     * repository.
     */
    override fun set(data: CitiesSaveData, callback: IDataCallback<Unit, String>): IDataCancelable =
        local.set(data, callback)

    override fun remove(callback: IDataCallback<Unit, String>): IDataCancelable =
        local.remove(callback)
}
