/*
 * Keeps shops in a process-wide in-memory set backed by a Room table and serves them in paged
 * slices. get fills an empty memory cache from the table on a background thread and answers on the
 * UI thread. Once the cache is filled, get slices memory directly. set accepts only a first page,
 * which replaces memory and table, or the page that continues exactly where the cache ends. remove
 * empties both. Every method returns NoCancelable, so work it starts cannot be aborted.
 */
package com.brarovel.gotoshop.data.shop

import com.brarovel.gotoshop.App
import com.brarovel.gotoshop.doAsync
import com.brarovel.gotoshop.onUI
import com.brarovel.gotoshop.api.model.base.toErrorData
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.api.model.shop.ShopsWrapper
import com.brarovel.gotoshop.data.city.ShopsDataSource
import com.brarovel.gotoshop.data.core.BaseError
import com.brarovel.gotoshop.data.core.ErrorCode
import com.brarovel.gotoshop.data.core.IDataCallback
import com.brarovel.gotoshop.data.core.IDataCancelable
import com.brarovel.gotoshop.data.core.NoCancelable
import com.brarovel.gotoshop.data.size
import kotlin.math.min

class LocalShopsDataSource : ShopsDataSource {
  /**
   * A companion object, so every instance shares one cache. mutableSetOf keeps insertion order, so
   * toList yields shops in the order pages were added, and equal shops are stored once.
   */
  private companion object Cache {
    @Deprecated(message = "Do not use directly")
    private var cache: MutableSet<Shop> = mutableSetOf()
  }

  override fun get(
    data: ShopsRequestData,
    callback: IDataCallback<ShopsWrapper, String?>
  ): IDataCancelable {
    val step = data.step
    when {
      cache.isEmpty() -> doAsync {
        val cacheData = App.get().db.shopDao().getAll()
        onUI {
          when {
            cacheData.isEmpty() -> {
              callback.onError(BaseError(ErrorCode.SHOPS_STORAGE_EMPTY_CACHE, "No items in cache".toErrorData()))
            }
            // An offset past the stored rows cannot start a page. This error, like the empty case,
            // lets ShopsRepository fall back to the remote source.
            cacheData.size < step.offset -> {
              callback.onError(BaseError(ErrorCode.SHOPS_STORAGE_BAD_CACHED_SIZE, "Invalid cache size".toErrorData()))
            }
            else -> {
              cache.clear()
              cache.addAll(cacheData)
              callback.onSuccess(ShopsWrapper().apply {
                // The end is capped at the cache size, so a short last page returns what remains.
                // For example, with 25 cached, offset 20 and step.size() giving 40, the slice is
                // 20 until 25.
                shops = cache.toList().subList(step.offset, min(cache.size, step.size()))
                totalCount = cache.size
              })
            }
          }
        }
      }
      // Offset equal to the cache size passes this check and succeeds with an empty page, since
      // subList(offset, offset) is empty.
      cache.size < step.offset -> {
        callback.onError(BaseError(ErrorCode.SHOPS_MEMORY_BAD_CACHED_SIZE, "Invalid memory cache size".toErrorData()))
      }
      else -> {
        callback.onSuccess(ShopsWrapper().apply {
          shops = cache.toList().subList(step.offset, min(cache.size, step.size()))
          totalCount = cache.size
        })
      }
    }
    return NoCancelable
  }

  override fun set(
    data: ShopsSaveData,
    callback: IDataCallback<Unit, String?>
  ): IDataCancelable {
    val step = data.step
    when {
      // A first page starts the list over, so memory is replaced now and the table is rewritten in
      // the background.
      step.offset == 0 -> {
        cache.clear()
        data.shopsWrapper.shops?.let { cache.addAll(it) }
        // Room refuses the main thread; one task: the clearing must come before the first page's rows
        doAsync { App.get().db.shopDao().run { deleteAll(); data.shopsWrapper.shops?.let { insert(it) } } }
        // Success is reported before the database write finishes; only memory is up to date at
        // this point.
        callback.onSuccess(Unit)
      }
      // Only the next contiguous page is appended. For example, with 20 cached, offset 20 appends,
      // while offset 40 falls to the error.
      step.offset == cache.size -> {
        // A page with null shops stores nothing but still reports success.
        data.shopsWrapper.shops?.let {
          cache.addAll(it)
          doAsync { App.get().db.shopDao().insert(it) }
        }
        callback.onSuccess(Unit)
      }
      else -> {
        callback.onError(BaseError(ErrorCode.SHOPS_STORAGE_BAD_CACHED_SIZE, "Invalid cache size".toErrorData()))
      }
    }
    return NoCancelable
  }

  override fun remove(callback: IDataCallback<Unit, String?>): IDataCancelable {
    doAsync { App.get().db.shopDao().deleteAll() }
    cache.clear()
    callback.onSuccess(Unit)
    return NoCancelable
  }
}
