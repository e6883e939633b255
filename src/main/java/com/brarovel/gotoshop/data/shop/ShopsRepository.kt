/*
 * Combines the local and remote shop sources. Forced requests and requests with search text go
 * straight to remote. Other requests try local first and turn to remote on any local error. Remote
 * results for requests without search text are stored through set before they are delivered, so
 * later unforced pages can come from cache. Search results are never stored. set and remove act on
 * the local source only.
 */
package com.brarovel.gotoshop.data.shop

import com.brarovel.gotoshop.api.model.shop.ShopsWrapper
import com.brarovel.gotoshop.data.city.ShopsDataSource
import com.brarovel.gotoshop.data.core.DataCallbackAdapter
import com.brarovel.gotoshop.data.core.DataCancelableProvider
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.SuccessDataCallbackWrapper

class ShopsRepository(private val local: ShopsDataSource, private val remote: ShopsDataSource) : ShopsDataSource {
  override fun get(
    data: ShopsRequestData,
    callback: IDataCallback<ShopsWrapper, String?>
  ): IDataCancelable {
    // With force false and search null or empty, the request takes the local path. A forced
    // request without search still has its result saved, and offset 0 resets the cache.
    return if (data.force || !data.search.isNullOrEmpty()) {
      remote.get(
        data = data,
        callback = this.newRemoteSuccessDataCallbackWrapper(callback, data)
      )
    } else {
      // Local lookup first; falls back to the remote source on error
      DataCancelableProvider().also { cancelableProvider ->
        local.get(data, DataCallbackAdapter(
          onError = {
            cancelableProvider.cancelable = remote.get(
              data = data,
              callback = this.newRemoteSuccessDataCallbackWrapper(callback, data)
            )
          },
          onSuccess = {
            callback.onSuccess(it)
          }
        ))
      }
    }
  }

  private fun newRemoteSuccessDataCallbackWrapper(
    callback: IDataCallback<ShopsWrapper, String?>,
    data: ShopsRequestData
  ): SuccessDataCallbackWrapper<ShopsWrapper, String?> {
    return SuccessDataCallbackWrapper(callback) {
      // The success block assumes the remote body is non-null.
      val shopsWrapper = it!!
      // Only plain listings are cached. The page reaches the caller only after local set reports
      // success, and set accepts it only at offset 0 or at the current cache size.
      if (data.search.isNullOrEmpty()) {
        set(
          data = ShopsSaveData(data.step, data.search, shopsWrapper),
          callback = SuccessDataCallbackWrapper(callback) {
            callback.onSuccess(shopsWrapper)
          }
        )
      } else {
        callback.onSuccess(shopsWrapper)
      }
    }
  }

  override fun set(
    data: ShopsSaveData,
    callback: IDataCallback<Unit, String?>
  ): IDataCancelable {
    return local.set(data, callback)
  }

  override fun remove(callback: IDataCallback<Unit, String?>): IDataCancelable {
    return local.remove(callback)
  }
}
