/*
 * Serves the favorite products list from three tiers: an in-memory cache shared by the process,
 * the local data source and the remote one. A non-forced read tries the memory cache, then local,
 * and falls back to remote on local errors. A forced read goes straight to remote. Every remote
 * result is saved to local first, then to the memory cache, before the caller receives it. The
 * change operations add, delete, removeAll and setAll are not supported here.
 */
package com.brarovel.gotoshop.data.favorite

import com.brarovel.gotoshop.api.model.base.toErrorData
import com.brarovel.gotoshop.api.model.products.ProductsWrapper
import com.brarovel.gotoshop.data.core.BaseError
import com.brarovel.gotoshop.data.core.DataCallbackAdapter
import com.brarovel.gotoshop.data.core.DataCancelableProvider
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.NoCancelable
import com.brarovel.gotoshop.data.core.SuccessDataCallbackWrapper
import com.brarovel.gotoshop.data.notSupported

/**
 * Избранные продукты
 *
 * Выступает в роли моста между внутренним хранилищем продуктов и сервером
 */
class FavoriteProductRepository(
    private val local: FavoriteDataSource,
    private val remote: FavoriteDataSource
) : FavoriteDataSource {

    /**
     * A companion object, so the cache is shared by every repository instance; only
     * updateLocalCache writes it.
     */
    companion object Cache {

        /**
         * Null until a remote load has been saved; after that, a non-forced getAll answers from it
         * without touching local or remote.
         */
        private var favoriteProductsCache: ProductsWrapper? = null

    }

    override fun getAll(
        data: FavoriteProductRequestData, callback: IDataCallback<ProductsWrapper, String>
    ): IDataCancelable {
        // Force skips both caches for the read, but still refreshes them when the load succeeds.
        return if (data.force) {
            return remote.getAll(
                data,
                SuccessDataCallbackWrapper(callback) { wrapper ->
                    local.setAll(wrapper!!, DataCallbackAdapter({ callback.onError(it) }) {
                        callback.onSuccess(updateLocalCache(wrapper))
                    })
                }
            )
        } else {
            val cache = favoriteProductsCache
            if (cache != null) {
                // The callback runs synchronously, and NoCancelable is returned because no work is
                // left to cancel.
                return callback.onSuccess(cache).let {
                    NoCancelable
                }
            }
            // The provider is returned at once and receives its cancelable only after the local
            // read fails and the next load starts.
            val provider = DataCancelableProvider()
            local.getAll(
                data,
                DataCallbackAdapter(
                    {
                        provider.cancelable = loadFromStorage(data, callback)
                    },
                    {
                        // Local results reach the caller without filling the memory cache, so
                        // later calls read local again until a remote load succeeds.
                        callback.onSuccess(it)
                    }
                )
            )
            provider
        }
    }

    private fun loadFromStorage(
        data: FavoriteProductRequestData,
        callback: IDataCallback<ProductsWrapper, String>
    ): IDataCancelable {
        val provider = DataCancelableProvider()
        local.getAll(
            data,
            DataCallbackAdapter(
                {
                    // When local reports an error, loading falls back to the server.
                    provider.cancelable = getAllFromServer(data, callback)
                },
                {
                    callback.onSuccess(it)
                }
            )
        )
        return provider
    }

    private fun getAllFromServer(
        data: FavoriteProductRequestData,
        callback: IDataCallback<ProductsWrapper, String>
    ): IDataCancelable =
        remote.getAll(
            data,
            SuccessDataCallbackWrapper(callback) { remoteProducts ->
                if (remoteProducts == null) {
                    // A null server result is reported as BaseError with code -4 and is not stored
                    // anywhere.
                    callback.onError(BaseError(-4, "Data from server can't be null".toErrorData()))
                } else {
                    local.setAll(
                        remoteProducts,
                        SuccessDataCallbackWrapper(
                            callback, { callback.onSuccess(updateLocalCache(remoteProducts)) }
                        )
                    )
                }
            }
        )

    /**
     * Returns its argument so callers can cache and deliver the data in one expression; callers
     * pass non-null data, since the !! would otherwise throw.
     */
    private fun updateLocalCache(remoteProducts: ProductsWrapper?): ProductsWrapper {
        favoriteProductsCache = remoteProducts
        return remoteProducts!!
    }

    /**
     * The return type Nothing narrows the interface's IDataCancelable. Because notSupported
     * returns Nothing, none of these four methods ever completes normally.
     */
    override fun add(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): Nothing {
        notSupported(javaClass, "add")
    }

    override fun delete(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): Nothing {
        notSupported(javaClass, "delete")
    }

    override fun removeAll(data: FavoriteProductChangeRequestData, callback: IDataCallback<Unit, String>): Nothing {
        notSupported(javaClass, "removeAll")
    }

    override fun setAll(data: ProductsWrapper, callback: IDataCallback<Unit, String>): Nothing {
        notSupported(javaClass, "setAll")
    }

}
